/*
 * Works through the context and app inherited from ContextPresenter, so both must be set before
 * any call. Each follow, unfollow or block cancels the pending request of its own kind first, so
 * only the newest of each kind stays in flight. The action is coded in "subInter" as "1" follow,
 * "2" unfollow or "3" block, the same parameters MemberRequestPresenter sends.
 */
package com.soltelor.hiroad.ui.presenter;

import com.android.volley.Request;
import com.soltelor.hiroad.api.UserApi;
import com.soltelor.hiroad.ui.base.ContextPresenter;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.PortraitUploadResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * uploads the user portrait and sends member follow, unfollow and block requests
 * */
public class UserProfilePresenter extends ContextPresenter {
    /**
     * These handles are kept only so that a repeat call can cancel the earlier request.
     */
    private Request followRequest;
    private Request unfollowRequest;
    private Request blockRequest;
    /**
     * 更新用户头像
     */
    public void uploadPortrait(String tmpImagelPath) {
        // The path is handed straight to the community SDK, which performs the upload.
        communitySDK.updateUserProtrait(tmpImagelPath, new Listeners.SimpleFetchListener<PortraitUploadResponse>() {
            @Override
            public void onComplete(PortraitUploadResponse response) {
            }
        });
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
        followRequest = UserApi.refreshUserCarInfo(context, app.getDbManager(), params);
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
        unfollowRequest = UserApi.refreshUserMedalInfo(context, app.getDbManager(), params);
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
}
