/*
 * Loads a community user's profile into a UserProfileView, and follows or unfollows users. The
 * constructor attaches the activity, and onDestroy detaches it. All four follow methods go through
 * one private method. On success it sets the target's isFollowed, records the change in the local
 * follow table, updates the fan count on screen when the target is the profile's own user, and
 * broadcasts a type that tells that user apart from the users in the lists.
 */
package com.soltelor.hiroad.ui.presenter;

import android.app.Activity;
import android.os.Bundle;

import com.soltelor.hiroad.ui.base.ContextPresenter;
import com.soltelor.hiroad.ui.view.UserProfileView;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.ProfileResponse;
import com.umeng.comm.core.nets.responses.SimpleResponse;
import com.umeng.comm.core.nets.uitls.NetworkUtils;
import com.umeng.comm.core.utils.CommonUtils;
import com.umeng.comm.ui.utils.BroadcastUtils;
import com.umeng.comm.ui.utils.BroadcastUtils.BROADCAST_TYPE;

/**
 * A community user's profile: the user's info and counts, following the user, and following the
 * users of its followed and fans lists.
 */
public class UserInfoPresenter extends ContextPresenter {

    protected UserProfileView view;
    protected CommUser user;

    public UserInfoPresenter(Activity activity, UserProfileView view, CommUser user) {
        this.view = view;
        this.user = user;
        // attach runs in the constructor, so no separate attach call is needed before onCreate.
        attach(activity);
    }

    /**
     * Fetches the user's profile into the view.
     */
    public void onCreate(Bundle savedInstanceState) {
        // A logged-in user is required, because the logged-in id is sent along with the profile's
        // id.
        communitySDK.fetchUserProfile(CommConfig.getConfig().loginedUser.id, user.id,
                new Listeners.SimpleFetchListener<ProfileResponse>() {
                    @Override
                    public void onComplete(ProfileResponse response) {
                        if (NetworkUtils.handleResponseAll(response)) {
                            return;
                        }
                        // The fetched user replaces the one passed in, so the target == user check
                        // in follow compares against this new object.
                        user = response.result;
                        view.setupUserInfo(user);
                        view.setToggleButtonStatus(user.isFollowed);
                        view.updateFeedTextView(user.feedCount);
                        view.updateFollowTextView(user.followCount);
                        view.updateFansTextView(user.fansCount);
                    }
                });
    }

    public void onDestroy() {
        detach();
    }

    /**
     * The sizes of the followed and fans lists are the counts only on one's own profile, whose
     * lists are kept whole on the device.
     */
    public boolean canUpdateFollowCount() {
        return CommonUtils.isMyself(user);
    }

    public boolean canUpdateFansCount() {
        return CommonUtils.isMyself(user);
    }

    /**
     * Follows the user of the profile; listener hears the result code.
     */
    public void followUser(Listeners.OnResultListener listener) {
        follow(user, true, BROADCAST_TYPE.TYPE_USER_FOLLOW, listener);
    }

    public void unfollowUser(Listeners.OnResultListener listener) {
        follow(user, false, BROADCAST_TYPE.TYPE_USER_CANCEL_FOLLOW, listener);
    }

    /**
     * Follows a user of the profile's lists.
     */
    public void followOtherUser(CommUser other) {
        follow(other, true, BROADCAST_TYPE.TYPE_USER_FOLLOW_OTHER, null);
    }

    public void unfollowOtherUser(CommUser other) {
        follow(other, false, BROADCAST_TYPE.TYPE_USER_CANCEL_FOLLOW_OTHER, null);
    }

    private void follow(final CommUser target, final boolean isFollow, final BROADCAST_TYPE type,
                        final Listeners.OnResultListener listener) {
        Listeners.SimpleFetchListener<SimpleResponse> done = new Listeners.SimpleFetchListener<SimpleResponse>() {
            @Override
            public void onComplete(SimpleResponse response) {
                // State changes only when the server answers with code 0.
                if (!NetworkUtils.handleResponseComm(response) && response.errCode == 0) {
                    target.isFollowed = isFollow;
                    if (isFollow) {
                        databaseApi.getFollowDBAPI().follow(target);
                    } else {
                        databaseApi.getFollowDBAPI().unfollow(target);
                    }
                    // This compares identity, not equality: only the presenter's own user object
                    // updates the toggle and the fan count. For example, fansCount 10 becomes 11
                    // on a follow and 9 on an unfollow.
                    if (target == user) {
                        user.fansCount += isFollow ? 1 : -1;
                        view.setToggleButtonStatus(isFollow);
                        view.updateFansTextView(user.fansCount);
                    }
                    BroadcastUtils.send(context, type, target);
                }
                // The listener hears every outcome, success or not. A null response is reported as
                // -1.
                if (listener != null) {
                    listener.onResult(response == null ? -1 : response.errCode);
                }
            }
        };
        if (isFollow) {
            communitySDK.followUser(target, done);
        } else {
            communitySDK.cancelFollowUser(target, done);
        }
    }
}
