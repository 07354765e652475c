/*
 * Gson target for member data: the user record plus car and medal lists parsed from JSON.
 * saveCarToDb and saveMedalToDb sort each list in place, upsert every entry into the given
 * DbManager by id, and fill the two non-exposed JSONObject maps with unlocked ids. Those maps
 * therefore stay empty until the matching save method has run.
 */
package com.soltelor.hiroad.response;

import android.text.TextUtils;
import android.util.Log;

import com.soltelor.hiroad.model.user.CarModel;
import com.soltelor.hiroad.model.user.MedalModel;
import com.soltelor.hiroad.model.user.User;
import com.google.gson.annotations.Expose;
import com.hiroad.db.core.DbManager;
import com.hiroad.db.exception.DbException;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberInfoResponse extends BaseResponse implements Serializable {
	@Expose
	private User memberInfo;
	@Expose
	private java.util.List<CarModel> memberCarList;
	@Expose
	private java.util.List<MedalModel> memberMedalList;
	private JSONObject unLockCarModelIds = new JSONObject();// 会员拥有的车型id列表
	private JSONObject unLockMedalModelIds = new JSONObject();// 会员拥有的奖牌id列表

	public java.util.List<CarModel> getMemberCarList() {
		return memberCarList;
	}

	public User getMemberInfo() {
		return memberInfo;
	}

	public java.util.List<MedalModel> getMemberMedalList() {
		return memberMedalList;
	}

	public JSONObject getUnLockCarModelIds() {
		return unLockCarModelIds;
	}

	public JSONObject getUnLockMedalModelIds() {
		return unLockMedalModelIds;
	}

	/**
	 * For each car, one whose isUsingExt is "1" becomes the user's selected model, with the last
	 * such car in sorted order winning. Its id then maps to its pace string, and the car is
	 * updated if found by id, else saved. Database or JSON errors are logged and the loop moves
	 * on. memberInfo must be non-null whenever any car is marked in use.
	 */
	public void saveCarToDb(DbManager dbManager) {
		if (memberCarList != null) {
			Collections.sort(memberCarList);
			for (CarModel carModel : memberCarList) {
				if (!TextUtils.isEmpty(carModel.getIsUsingExt()) && carModel.getIsUsingExt().equals("1")) {
					memberInfo.setSelect_car_model_id(carModel.getCarModelId());
				}
				try {
					// A repeated id overwrites the earlier value; for example, two entries for id
					// 3 keep the later pace.
					unLockCarModelIds.put(String.valueOf(carModel.getCarModelId()),
							String.valueOf(carModel.getPaceExt()));
				} catch (JSONException e) {
					Log.d(MemberInfoResponse.class.getSimpleName(), "saveCarToDb():" + e.toString());
				}
				try {
					CarModel carModelExists = dbManager.findById(CarModel.class, carModel.getCarModelId());
					if (carModelExists != null) {
						dbManager.update(carModel);
					} else {
						dbManager.save(carModel);
					}
				} catch (DbException e) {
					Log.d(MemberInfoResponse.class.getSimpleName(), "saveCarToDb():" + e.toString());
				}

			}
		}
	}

	public void saveMedalToDb(DbManager dbManager) {
		if (memberMedalList != null) {
			Collections.sort(memberMedalList);
			for (MedalModel medalModel : memberMedalList) {
				// Only medals with a positive getMemberMedalIdExt reach the map; for example,
				// values 0 and 7 record just the second. Every medal is still stored below.
				if (medalModel.getMemberMedalIdExt() > 0) {
					try {
						unLockMedalModelIds.put(String.valueOf(medalModel.getModelId()),
								medalModel.getMemberMedalIdExt());
					} catch (JSONException e) {
						Log.d(MemberInfoResponse.class.getSimpleName(), "saveMedalToDb():" + e.toString());
					}
				}
				try {
					MedalModel medalModelExist = dbManager.findById(MedalModel.class, medalModel.getModelId());
					if (medalModelExist == null) {
						dbManager.save(medalModel);
					} else {
						dbManager.update(medalModel);
					}
				} catch (DbException e) {
					Log.d(MemberInfoResponse.class.getSimpleName(), "saveMedalToDb():" + e.toString());
				}
			}
		}
	}

	public void setMemberCarList(java.util.List<CarModel> memberCarList) {
		this.memberCarList = memberCarList;
	}

	public void setMemberInfo(User memberInfo) {
		this.memberInfo = memberInfo;
	}

	public void setMemberMedalList(java.util.List<MedalModel> memberMedalList) {
		this.memberMedalList = memberMedalList;
	}
}
