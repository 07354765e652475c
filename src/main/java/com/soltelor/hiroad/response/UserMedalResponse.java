/*
 * Holds a member's medal list, the member record and a total count from the reply. saveMedalToDb
 * stores each medal in the local database, keyed by its model id. In the same pass it collects
 * medals whose pace is exactly 1 into a JSON map from model id to member medal id, which callers
 * read afterwards.
 */
package com.soltelor.hiroad.response;

import android.util.Log;

import com.soltelor.hiroad.model.user.MedalModel;
import com.soltelor.hiroad.model.user.User;
import com.google.gson.annotations.Expose;
import com.hiroad.db.core.DbManager;
import com.hiroad.db.exception.DbException;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserMedalResponse extends BaseResponse {
    @Expose
    private User memberInfo;
    @Expose
    private List<MedalModel> memberMedalList;
    /**
     * Taken as sent in the reply; nothing here compares it with the list size.
     */
    @Expose
    private int totalSize;
    /**
     * Empty until saveMedalToDb runs, and each further call adds to this same object.
     */
    private JSONObject unLockMedalModelIds = new JSONObject();

    public User getMemberInfo() {
        return memberInfo;
    }

    public List<MedalModel> getMemberMedalList() {
        return memberMedalList;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public JSONObject getUnLockMedalModelIds() {
        return unLockMedalModelIds;
    }

    public void saveMedalToDb(DbManager db) {
        if (memberMedalList != null) {

            for (MedalModel medalModel : memberMedalList) {

                // Float compared exactly with 1.0, so only medals at exactly that pace are
                // recorded as unlocked.
                if (medalModel.getPaceExt() == 1.0f)
                    try {
                        // Key is the model id as text and value is the member medal id, e.g. model
                        // 12 maps "12" to that medal's member medal id. A later medal with the
                        // same model id replaces the entry.
                        unLockMedalModelIds.put(String.valueOf(medalModel.getModelId()), medalModel.getMemberMedalIdExt());
                    } catch (JSONException e) {
                        Log.d(UserMedalResponse.class.getSimpleName(), "saveMedalToDb():" + e.toString());
                    }

                try {
                    // An existing row found by model id decides update over insert. A DbException
                    // is logged, that medal is skipped and the loop continues.
                    MedalModel temp = db.findById(MedalModel.class, medalModel.getModelId());
                    if (temp == null) {
                        db.save(medalModel);
                    } else {
                        db.update(medalModel, new String[0]);
                    }
                } catch (DbException e) {
                    Log.d(UserMedalResponse.class.getSimpleName(), "saveMedalToDb():" + e.toString());
                }
            }
        }
    }

    public void setMemberInfo(User memberInfo) {
        this.memberInfo = memberInfo;
    }

    public void setMemberMedalList(List<MedalModel> memberMedalList) {
        this.memberMedalList = memberMedalList;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public void setUnLockMedalModelIds(JSONObject unLockMedalModelIds) {
        this.unLockMedalModelIds = unLockMedalModelIds;
    }
}
