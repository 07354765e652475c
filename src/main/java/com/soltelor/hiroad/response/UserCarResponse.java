/*
 * Holds a member's car list and member record from the reply, and saveCarToDb writes each car into
 * the local database. In the same pass it marks the member's selected car. It also gathers the ids
 * of cars whose pace value is exactly 1 into a JSON object, which callers read afterwards through
 * getUnLockCarModelIds.
 */
package com.soltelor.hiroad.response;

import android.text.TextUtils;
import android.util.Log;

import com.soltelor.hiroad.model.user.CarModel;
import com.soltelor.hiroad.model.user.User;
import com.google.gson.annotations.Expose;
import com.hiroad.db.core.DbManager;
import com.hiroad.db.exception.DbException;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCarResponse extends BaseResponse implements Serializable {
    @Expose
    private List<CarModel> memberCarList;
    @Expose
    private User memberInfo;
    /**
     * Starts empty and is filled only by saveCarToDb; it maps car model id to pace as text, e.g.
     * id 7 with pace 1.0 gives "7": "1.0".
     */
    private JSONObject unLockCarModelIds = new JSONObject();

    public List<CarModel> getMemberCarList() {
        return memberCarList;
    }

    public User getMemberInfo() {
        return memberInfo;
    }

    public JSONObject getUnLockCarModelIds() {
        return unLockCarModelIds;
    }

    public void saveCarToDb(DbManager db) {
        if (memberCarList != null) {

            for (CarModel carModel : memberCarList) {

                // Each match overwrites the selected id on memberInfo, so the last car in list
                // order with isUsingExt "1" wins.
                if (!TextUtils.isEmpty(carModel.getIsUsingExt()) && carModel.getIsUsingExt().equals("1"))
                    memberInfo.setSelect_car_model_id(carModel.getCarModelId());

                // Exact float comparison: only a pace of exactly 1.0 adds the car, and a repeated
                // id replaces its earlier entry.
                if (carModel.getPaceExt() == 1.0f)
                    try {
                        unLockCarModelIds.put(String.valueOf(carModel.getCarModelId()),
                                String.valueOf(carModel.getPaceExt()));
                    } catch (JSONException e) {
                        Log.d(UserCarResponse.class.getSimpleName(), "saveCarToDb():" + e.toString());
                    }

                try {
                    // Insert-or-update keyed by car model id: a new row is saved, and an existing
                    // one is updated. A DbException is logged and the loop goes on with the next
                    // car.
                    if (db.findById(CarModel.class, carModel.getCarModelId()) == null) {
                        db.save(carModel);
                    } else {
                        db.update(carModel, new String[0]);
                    }
                } catch (DbException e) {
                    Log.d(UserCarResponse.class.getSimpleName(), "saveCarToDb():" + e.toString());
                }
            }
        }
    }

    public void setMemberCarList(List<CarModel> memberCarList) {
        this.memberCarList = memberCarList;
    }

    public void setMemberInfo(User memberInfo) {
        this.memberInfo = memberInfo;
    }

    public void setUnLockCarModelIds(JSONObject unLockCarModelIds) {
        this.unLockCarModelIds = unLockCarModelIds;
    }
}
