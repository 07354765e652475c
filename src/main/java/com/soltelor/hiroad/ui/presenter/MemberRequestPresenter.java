/*
 * Sends member follow, unfollow and block requests and member-car deletions through UserApi,
 * keeping one handle per kind of request. Each call cancels the pending request of its own kind
 * before issuing a new one, so rapid repeats leave only the newest of each kind in flight. The
 * relation action is coded in the "subInter" parameter: "1" follow, "2" unfollow, "3" block.
 */
package com.soltelor.hiroad.ui.presenter;

import android.content.Context;

import com.android.volley.Request;
import com.soltelor.hiroad.api.UserApi;
import com.soltelor.hiroad.application.HiRoadApplication;
import com.soltelor.hiroad.ui.base.ContextHelper;

import java.util.HashMap;
import java.util.Map;

public class MemberRequestPresenter extends ContextHelper{
    private Request followRequest;
    private Request unfollowRequest;
    private Request blockRequest;
    private Request deleteCarRequest;
    private HiRoadApplication application;
    
    public MemberRequestPresenter(Context context) {
        super(context);
        // The application context must be a HiRoadApplication or this cast throws
        // ClassCastException; it supplies the database manager and the signed-in user's info.
        application = (HiRoadApplication) context.getApplicationContext();
    }
    /**
     * unfollow member
     * */
    public void unfollowMember(String memberId) {
        if (unfollowRequest != null) {
            unfollowRequest.cancel();
        }
        Map<String, String> params = new HashMap<>();
        params.put("memberId", memberId);
        params.put("subInter", "2");
        unfollowRequest = UserApi.refreshUserMedalInfo(context, application.getDbManager(), params);
    }
    /**
     * follow member
     * */
    public void followMember(String memberId, String sourceId) {
        if (followRequest != null) {
            followRequest.cancel();
        }
        Map<String, String> params = new HashMap<>();
        params.put("memberId", memberId);
        params.put("subInter", "1");
        // sourceId is sent under the key "flag" alongside the member id.
        params.put("flag", sourceId);
        followRequest = UserApi.refreshUserCarInfo(context, application.getDbManager(), params);
    }
    /**
     * block member
     * */
    public void blockMember(String memberId) {
        if (blockRequest != null) {
            blockRequest.cancel();
        }
        Map<String, String> params = new HashMap<>();
        params.put("memberId", memberId);
        params.put("subInter", "3");
        blockRequest = UserApi.refreshUserCollectInfo(context, params);
    }
    /**
     * 删除车型接口
     * */
    public void deleteMemberCar(String memberCarId) {
        if (deleteCarRequest != null) {
            deleteCarRequest.cancel();
        }
        Map<String, String> params = new HashMap<>();
        // The member id comes from the application's stored user info, which must already be set
        // when this runs.
        params.put("memberId", String.valueOf(application.getUserInfo().getMemberId()));
        params.put("memberCarId", memberCarId);
        deleteCarRequest = UserApi.changeUserCar(context, params);
    }
}
