/*
 * Fetches a user's profile through the community SDK and passes its progress to a UserInfoView:
 * the start callback tells the view that a query began, and the completion callback forwards the
 * response's error code and result unchanged.
 */
package com.soltelor.hiroad.ui.presenter;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.soltelor.hiroad.ui.view.UserInfoView;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.ProfileResponse;

public class BaseInfoPresenter {
    private CommunitySDK sdk;
    private Activity activity;
    private UserInfoView view;
    public BaseInfoPresenter(Activity activity, @NonNull UserInfoView userInfoView){
        this.activity=activity;
        this.sdk = CommunityFactory.getCommSDK(activity);
        this.view=userInfoView;
    }

    /**
     * Both ids go straight to the SDK and nothing is checked here, so the view alone decides what
     * the errCode and result mean.
     */
    public void loadUserProfile(String loginUid, String targetUid){
        sdk.fetchUserProfile(loginUid, targetUid, new Listeners.FetchListener<ProfileResponse>() {
            @Override
            public void onComplete(ProfileResponse response) {
                view.setupUserBasicInfo(response.errCode,response.result);
            }

            @Override
            public void onStart() {
                view.startQueryUserBasicInfo();
            }
        });
    }
}
