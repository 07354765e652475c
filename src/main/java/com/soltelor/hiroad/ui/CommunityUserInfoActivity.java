/*
 * Shows a community user's profile: name, avatar, posted, followed and fans counts, a follow
 * button, and three tabs that swap fragments into one container. Setup starts from a CommUser in
 * the "user" extra and runs at once. With a RouteVisitMember extra instead, the controls stay
 * disabled while BaseInfoPresenter loads the profile, and setupUserBasicInfo then runs the same
 * setup. UserInfoPresenter does follow and unfollow and reports back through the UserInfoView
 * methods. Follow actions need a login; without one, LoginActivity starts for a result, and on
 * success the activity restarts itself with the same user.
 */
package com.soltelor.hiroad.ui;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soltelor.hiroad.crypto.AppConstants;
import com.soltelor.hiroad.dialog.CommonDialogManager;
import com.soltelor.hiroad.dialog.LoadingDialogManager;
import com.soltelor.hiroad.login.LoginHelper;
import com.soltelor.hiroad.login.ToastUtil;
import com.soltelor.hiroad.model.RouteVisitMember;
import com.soltelor.hiroad.ui.view.UserInfoView;
import com.soltelor.hiroad.ui.view.UserProfileView;
import com.soltelor.hiroad.ui.presenter.UserInfoPresenter;
import com.soltelor.hiroad.ui.presenter.BaseInfoPresenter;
import com.soltelor.hiroad.ui.fragment.NewFansFragment;
import com.soltelor.hiroad.ui.fragment.FollowedUserFragment;
import com.soltelor.hiroad.ui.fragment.PostedFeedsFragment;
import com.soltelor.hiroad.widget.StickyLayout;
import com.soltelor.hiroad.zhuqingting.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.hiroad.common.UrlUtils;
import com.hiroad.common.DisplayUtils;
import com.hiroad.ioc.ViewUtils;
import com.hiroad.ioc.annotation.ContentView;
import com.hiroad.ioc.annotation.ViewInject;
import com.hiroad.ioc.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.Source;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.login.LoginListener;
import com.umeng.comm.core.utils.CommonUtils;
import com.umeng.comm.ui.utils.BroadcastUtils;

/**
 * Implementing the StickyLayout listener lets giveUpTouchEvent decide, from the current tab's list
 * scroll position, how the sticky header treats a touch.
 */
@ContentView(R.layout.activity_community_userinfo_layout)
public class CommunityUserInfoActivity extends BaseFragmentActivity implements
    View.OnClickListener, UserInfoView, UserProfileView, StickyLayout.OnGiveUpTouchEventListener {

    /**
     * Created only in the RouteVisitMember path of onCreate, to load a profile from a member id.
     */
    private BaseInfoPresenter baseInfoPresenter;
    /**
     * Built in every setup path and in onNewIntent, and rebuilt lazily by the posted tab click if
     * still null.
     */
    private PostedFeedsFragment mPostedFragment = null;
    /**
     * Created on the first followed tab tap; onNewIntent nulls it so the next tap rebuilds it with
     * the new user's id.
     */
    private FollowedUserFragment mFolloweredUserFragment;
    /**
     * Created on the first fans tab tap; onNewIntent nulls it for the same reason as the followed
     * fragment.
     */
    private NewFansFragment mFansFragment;
    /**
     * Null until a CommUser is known, which is why onDestroy checks it before use.
     */
    private UserInfoPresenter userInfoPresenter;
    /**
     * The profile shown; null in the visitor path until setupUserBasicInfo succeeds, and the
     * clickable views stay disabled until then.
     */
    private CommUser mUser;
    @ViewInject(R.id.follow_btn)
    private TextView followBtn;
    @ViewInject(R.id.posted_feeds_layout)
    private View postedLayout;
    @ViewInject(R.id.followed_layout)
    private View followedLayout;
    @ViewInject(R.id.fans_layout)
    private View fansLayout;
    @ViewInject(R.id.posted_feeds)
    private TextView postedView;
    @ViewInject(R.id.followed)
    private TextView followedView;
    @ViewInject(R.id.fans)
    private TextView fansView;
    @ViewInject(R.id.posted_feeds_count)
    private TextView postedCountView;
    @ViewInject(R.id.followed_count)
    private TextView followedCountView;
    @ViewInject(R.id.fans_count)
    private TextView fansCountView;
    @ViewInject(R.id.sticky_layout)
    private StickyLayout stickyLayout;
    private int selectColor;
    private int unSelectColor;
    @ViewInject(R.id.title_layout)
    private View titleView;
    @ViewInject(R.id.user_name)
    private TextView userNameView;
    @ViewInject(R.id.user_ico)
    private SimpleDraweeView userIcoView;
    /**
     * Status bar height in pixels, used as the title's top margin on KitKat and later.
     */
    private int statusHeight;
    private RouteVisitMember visitMember;
    /**
     * Request code for LoginActivity; onActivityResult acts only when the result carries this
     * value.
     */
    private int LOGIN_REQUEST = 100;
    /**
     * Passed to followUser and unfollowUser; re-enables the follow button that was disabled before
     * the login check, whatever value comes back.
     */
    private Listeners.OnResultListener mResultListener = new Listeners.OnResultListener() {
        @Override
        public void onResult(int post) {
            followBtn.setClickable(true);
        }
    };
    /**
     * Holds the list item's user from a follow_action_btn tap, so the later login callback or the
     * dialog's left button can act on it.
     */
    private CommUser actionCommUser;

    @Override
    @OnClick({R.id.fanhui, R.id.follow_btn, R.id.posted_feeds_layout, R.id.followed_layout,
    R.id.fans_layout})
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.fanhui:
                finish();
                break;
            case R.id.follow_btn:
                if (hiRoadApplication.isLogin()) {
                    // Disabled until mResultListener or a failed login re-enables it, so repeated
                    // taps can't start overlapping requests.
                    followBtn.setClickable(false);
                    LoginHelper.login(this, new LoginListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onComplete(int stCode, CommUser commUser) {
                            // A status code of 0 counts as success; the current mUser.isFollowed
                            // picks unfollow or follow.
                            if (stCode == 0) {
                                if (mUser.isFollowed) {
                                    userInfoPresenter.unfollowUser(mResultListener);
                                } else {
                                    userInfoPresenter.followUser(mResultListener);
                                }
                            } else {
                                followBtn.setClickable(true);
                            }
                        }
                    });
                } else {
                    // Not logged in: after LoginActivity returns RESULT_OK, onActivityResult
                    // reopens this profile.
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("next_activity", 1);
                    startActivityForResult(intent, LOGIN_REQUEST);
                }
                break;
            case R.id.posted_feeds_layout:
                if (mPostedFragment == null) {
                    mPostedFragment = PostedFeedsFragment.newInstance(mUser);
                    mPostedFragment.setCurrentUser(mUser);
                }
                // Tapping the tab that is already shown scrolls its list to the top instead of
                // showing it again.
                if (mCurrentFragment instanceof PostedFeedsFragment) {
                    mPostedFragment.executeScrollToTop();
                } else {
                    showFragment(mPostedFragment);
                }
                // Reads mCurrentFragment, so it must follow showFragment to highlight the tab just
                // shown.
                changeSelectedText();
                break;
            case R.id.followed_layout:
                if (mFolloweredUserFragment == null) {
                    mFolloweredUserFragment = FollowedUserFragment.newInstance(mUser.id);
                    mFolloweredUserFragment.setItemFollowBtnOnClickListener(this);
                    mFolloweredUserFragment.setOnResultListener(mFollowListener);
                }
                // The NewFansFragment test is excluded, so the fans tab is never treated as the
                // followed tab even when it also passes the FollowedUserFragment check.
                if (mCurrentFragment instanceof FollowedUserFragment
                        && !(mCurrentFragment instanceof NewFansFragment)) {
                    mFolloweredUserFragment.executeScrollTop();
                } else {
                    showFragment(mFolloweredUserFragment);
                }
                changeSelectedText();
                break;
            case R.id.fans_layout:
                if (mFansFragment == null) {
                    mFansFragment = NewFansFragment.newFansFragment(mUser.id);
                    mFansFragment.setOnResultListener(mFansListener);
                    mFansFragment.setItemFollowBtnOnClickListener(this);
                }
                if (mCurrentFragment instanceof NewFansFragment) {
                    mFansFragment.executeScrollTop();
                } else {
                    showFragment(mFansFragment);
                }
                changeSelectedText();
                break;
            // Left button of the dialog shown for an already-followed list item: after a
            // successful login it unfollows actionCommUser.
            case R.id.dialog_left_btn:
                CommonDialogManager.getInstance().dismiss();
                LoginHelper.login(this, new LoginListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete(int stCode, CommUser commUser) {
                        if (stCode == 0) {
                            userInfoPresenter.unfollowOtherUser(actionCommUser);
                        }
                    }
                });
                break;
            case R.id.dialog_right_btn:
                CommonDialogManager.getInstance().dismiss();
                break;
            // Follow button inside a followed or fans list row; the row's CommUser is stored in
            // the view tag under usercenter_carlist_click.
            case R.id.follow_action_btn:
                if (hiRoadApplication.isLogin()) {
                    actionCommUser = (CommUser) v.getTag(R.id.usercenter_carlist_click);
                    // A user not yet followed is followed after login; a followed one gets a
                    // two-button dialog whose buttons come back to this handler as dialog_left_btn
                    // and dialog_right_btn.
                    if (!actionCommUser.isFollowed) {
                        LoginHelper.login(this, new LoginListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onComplete(int stCode, CommUser commUser) {
                                if (stCode == 0) {
                                    userInfoPresenter.followOtherUser(actionCommUser);
                                }
                            }
                        });
                        break;
                    } else {
                        CommonDialogManager.getInstance().showTwoButtonDialog(this, this, "车不对号，停止关注", "确定", "取消", 1);
                    }
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("next_activity", 1);
                    startActivityForResult(intent, LOGIN_REQUEST);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Given to the followed fragment; the count is shown only when the presenter allows it, and
     * the write is posted to the UI thread.
     */
    private Listeners.OnResultListener mFollowListener = new Listeners.OnResultListener() {
        @Override
        public void onResult(final int count) {
            if (userInfoPresenter.canUpdateFollowCount()) {
                CommonUtils.runOnUIThread(CommunityUserInfoActivity.this, new Runnable() {
                    @Override
                    public void run() {
                        followedCountView.setText(String.valueOf(count));
                    }
                });
            }
        }
    };

    /**
     * Given to the fans fragment; same rule as mFollowListener, but for the fans count.
     */
    private Listeners.OnResultListener mFansListener = new Listeners.OnResultListener() {
        @Override
        public void onResult(final int count) {
            if (userInfoPresenter.canUpdateFansCount()) {
                CommonUtils.runOnUIThread(CommunityUserInfoActivity.this, new Runnable() {
                    @Override
                    public void run() {
                        fansCountView.setText(String.valueOf(count));
                    }
                });

            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any @ViewInject field is read; every later step uses those views.
        ViewUtils.inject(this);
        statusHeight = DisplayUtils.getStatusBarHeight(this);
        // On KitKat and later the title is pushed down by the status bar height so it sits below
        // the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) titleView
                .getLayoutParams();
            layoutParam.topMargin = statusHeight;
            titleView.setLayoutParams(layoutParam);
        }
        // getExtras() is read without a null check; a missing "user" leaves mUser null and selects
        // the visitor path.
        mUser = getIntent().getExtras().getParcelable("user");
        visitMember = (RouteVisitMember) getIntent().getSerializableExtra("VISIT_MEMBER");

        if (mUser == null) {
            if (visitMember != null) {
                followBtn.setClickable(false);
                postedLayout.setClickable(false);
                followedLayout.setClickable(false);
                // All four stay disabled until setupUserBasicInfo gets a user and re-enables them.
                fansLayout.setClickable(false);
                // put a middle dot in the middle of the name
                String member = visitMember.getMember().getAlias();
                int len = member.length();
                // Splits at len / 2: "abcd" gives "ab·cd", "abc" gives "a·bc", and an empty alias
                // gives just the dot.
                member = member.substring(0, len / 2) + "·" + member.substring(len / 2);
                userNameView.setText(getString(R.string.user_info_name, member));
                String path = visitMember.getMember().getIcon();
                // The member icon is a path joined to AppConstants.FILE_HOST to form the image
                // URI.
                Uri uri = Uri.parse(UrlUtils.join(AppConstants.FILE_HOST, path));
                userIcoView.setImageURI(uri);
                baseInfoPresenter = new BaseInfoPresenter(this, this);
                // The member id goes to the presenter as a string; this activity is passed as both
                // constructor arguments.
                baseInfoPresenter.loadUserProfile(String.valueOf(visitMember.getMemberId()),
                        Source.SELF_ACCOUNT.toString());
            }
            // Returns early in both sub-cases; with neither extra present, no presenter or
            // fragment is created.
            return;
        } else {
            // Order matters: the posted fragment must exist before initUIComponents adds it to the
            // container, and the views must be injected before setupUserInfo fills them.
            userInfoPresenter = new UserInfoPresenter(this, this, mUser);
            mPostedFragment = PostedFeedsFragment.newInstance(mUser);
            mPostedFragment.setCurrentUser(mUser);
            initUIComponents();
            changeTextColor(true, false, false);
            userInfoPresenter.onCreate(savedInstanceState);
            setupUserInfo(mUser);
            BroadcastUtils.c(getApplicationContext(), mReceiver);
            BroadcastUtils.a(getApplicationContext(), mReceiver);
        }
    }

    /**
     * Reuses this instance for another user: clears the back stack, shows a new posted fragment
     * and drops the other two tabs' fragments so they are rebuilt for the new id.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mUser = intent.getExtras().getParcelable("user");
        // An intent without a user leaves the current page as it is.
        if (mUser != null) {
            userInfoPresenter = new UserInfoPresenter(this, this, mUser);
            // popBackStackImmediate returns false once the stack is empty, which ends the empty
            // loop.
            while (mFragmentManager.popBackStackImmediate()) {
            }
            mPostedFragment = PostedFeedsFragment.newInstance(mUser);
            mPostedFragment.setCurrentUser(mUser);
            showFragment(mPostedFragment);
            mFolloweredUserFragment = null;
            mFansFragment = null;
            changeSelectedText();
            setupUserInfo(mUser);
        }
    }

    @Override
    protected void onDestroy() {
        if (userInfoPresenter != null) {
            userInfoPresenter.onDestroy();
        }
        // The same receiver is passed again, matching one of the two calls made during setup.
        BroadcastUtils.a(getApplicationContext(), (BroadcastReceiver) mReceiver);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Ignores a user whose id differs from mUser.id, so only data for the profile on screen is
     * applied.
     */
    @Override
    public void setupUserInfo(CommUser u) {
        if (u.id.equals(mUser.id)) {
            mUser = u;
            String membr = mUser.name;
            int len = membr.length();
            // Same halving split as for the visitor alias: "abcde" has len 5 and becomes "ab·cde".
            membr = membr.substring(0, len / 2) + "·" + membr.substring(len / 2);
            userNameView.setText(getString(R.string.user_info_name, membr));
            Uri uri = Uri.parse(mUser.iconUrl);
            userIcoView.setImageURI(uri);
            postedCountView.setText(String.valueOf(mUser.feedCount));
            followedCountView.setText(String.valueOf(mUser.followCount));
            fansCountView.setText(String.valueOf(mUser.fansCount));
            if (isHideFollowStatus()) {
                followBtn.setVisibility(View.GONE);
            } else {
                followBtn.setVisibility(View.VISIBLE);
                // The label reflects mUser.isFollowed; setToggleButtonStatus uses the same two
                // labels.
                String btnStr = mUser.isFollowed ? "已是车友" : "加为车友";
                followBtn.setText(btnStr);
            }
        }
    }

    /**
     * Starts hidden and shows the button only if mUser.id is non-empty, differs from the logged-in
     * user's id, and the user is not a SUPPER_ADMIN who is already followed. Example: id "5",
     * logged-in id "7", normal permission gives false, so the button shows.
     */
    private boolean isHideFollowStatus() {
        boolean hideFollowStatus = true;
        final String curUserId = mUser.id;
        if (!TextUtils.isEmpty(curUserId)) {
            // loginedUser is dereferenced without a null check.
            CommUser loginedUser = CommConfig.getConfig().loginedUser;
            if (!curUserId.equals(loginedUser.id)) {
                if (mUser.permisson != CommUser.Permisson.SUPPER_ADMIN
                        || !mUser.isFollowed) {
                    hideFollowStatus = false;
                }
            }
        }

        return hideFollowStatus;
    }

    @Override
    public void setToggleButtonStatus(boolean isFollowed) {
        // Updating mUser.isFollowed matters because the next follow_btn tap reads it to choose
        // follow or unfollow.
        mUser.isFollowed = isFollowed;
        String string = isFollowed ? "已是车友" : "加为车友";
        followBtn.setText(string);
    }

    @Override
    public void updateFeedTextView(int feedCount) {
        mUser.feedCount = feedCount;
        postedCountView.setText(String.valueOf(feedCount));
    }

    /**
     * Receiver for user and feed broadcasts; this activity keeps it for the whole of its life.
     */
    protected BroadcastUtils.a_2 mReceiver = new BroadcastUtils.a_2() {

        @Override
        public void b(Intent intent) {
            CommUser commuser = f(intent);
            BroadcastUtils.BROADCAST_TYPE type = j(intent);
            // The user from the intent is added to the fans list for a follow, or removed for a
            // cancelled follow; either way only when the fans fragment exists.
            if (type == BroadcastUtils.BROADCAST_TYPE.TYPE_USER_FOLLOW) {
                if (mFansFragment != null) {
                    mFansFragment.updateFansList(commuser.id, true);
                }
            } else if (type == BroadcastUtils.BROADCAST_TYPE.TYPE_USER_CANCEL_FOLLOW) {
                if (mFansFragment != null) {
                    mFansFragment.updateFansList(commuser.id, false);
                }
            } else if (type == BroadcastUtils.BROADCAST_TYPE.TYPE_USER_FOLLOW_OTHER
                    || type == BroadcastUtils.BROADCAST_TYPE.TYPE_USER_CANCEL_FOLLOW_OTHER) {
                if (mFansFragment != null) {
                    mFansFragment.updateFansList();
                }
                if (mFolloweredUserFragment != null) {
                    mFolloweredUserFragment.updateFansList();
                }
            }
        }

        @Override
        public void a(Intent intent) {
            // A new feed post raises the posted count only when the profile shown is the current
            // user's own.
            if (h(intent) != null && CommonUtils.isMyself(mUser)) {
                BroadcastUtils.BROADCAST_TYPE type = j(intent);
                if (BroadcastUtils.BROADCAST_TYPE.TYPE_FEED_POST == type) {
                    // The pre-increment writes mUser.feedCount first; updateFeedTextView then
                    // stores the same value and shows it, e.g. 4 becomes 5.
                    updateFeedTextView(++mUser.feedCount);
                }
            }
        }
    };


    @Override
    public void updateFollowTextView(int followCount) {
        followedCountView.setText(String.valueOf(followCount));
    }

    @Override
    public void updateFansTextView(int fanCount) {
        fansCountView.setText(String.valueOf(fanCount));
    }

    /**
     * Run once per setup path (onCreate or setupUserBasicInfo); it adds mPostedFragment, which
     * must already exist, to the container.
     */
    private void initUIComponents() {
        stickyLayout.setOnGiveUpTouchEventListener(this);
        addFragment(R.id.umeng_comm_user_info_fragment_container,
                mPostedFragment);
        // Both colors are looked up here; tab highlighting itself goes through setSelected in
        // changeTextColor.
        selectColor = getResources().getColor(R.color.accent);
        unSelectColor = getResources().getColor(R.color.primary_text);
    }

    private void changeSelectedText() {
        // NewFansFragment must be tested before FollowedUserFragment, for the same reason as the
        // exclusion in onClick.
        if (mCurrentFragment instanceof PostedFeedsFragment) {
            changeTextColor(true, false, false);
        } else if (mCurrentFragment instanceof NewFansFragment) {
            changeTextColor(false, false, true);
        } else if (mCurrentFragment instanceof FollowedUserFragment) {
            changeTextColor(false, true, false);
        }
    }

    /**
     * The flags select the posted, followed and fans tabs in that order; every call here passes
     * exactly one true.
     */
    private void changeTextColor(boolean b1, boolean b2, boolean b3) {
        postedView.setSelected(b1);
        postedCountView.setSelected(b1);
        followedView.setSelected(b2);
        followedCountView.setSelected(b2);
        fansView.setSelected(b3);
        fansCountView.setSelected(b3);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Returns true unless the current tab's list has content and its first attached child's top is
     * above the list top; a top of -20 gives false, a top of 0 gives true.
     */
    @Override
    public boolean giveUpTouchEvent(MotionEvent event) {
        boolean isIntercepted = true;
        if (mCurrentFragment instanceof PostedFeedsFragment) {
            if (mPostedFragment != null && mPostedFragment.hasContent()) {
                View view = mPostedFragment.getList().getLayoutManager().getChildAt(0);
                if (view.getTop() < 0) {
                    isIntercepted = false;
                }
            }
        } else if (mCurrentFragment instanceof FollowedUserFragment
                && !(mCurrentFragment instanceof NewFansFragment)) {
            if (mFolloweredUserFragment != null && mFolloweredUserFragment.hasContent()) {
                View view = mFolloweredUserFragment.getList().getLayoutManager().getChildAt(0);
                if (view.getTop() < 0) {
                    isIntercepted = false;
                }
            }
        } else {
            if (mFansFragment != null && mFansFragment.hasContent()) {
                View view = mFansFragment.getList().getLayoutManager().getChildAt(0);
                if (view.getTop() < 0) {
                    isIntercepted = false;
                }
            }
        }
        return isIntercepted;
    }

    @Override
    public void startQueryUserBasicInfo() {
        // Shown for the visitor-path profile query; setupUserBasicInfo dismisses it on both
        // success and failure.
        LoadingDialogManager.getInstance().show(this);
    }

    /**
     * On success, repeats onCreate's user setup with the loaded user and re-enables the views
     * disabled in the visitor path; on failure a toast is shown and the views stay disabled.
     */
    @Override
    public void setupUserBasicInfo(int stCode, CommUser user) {
        LoadingDialogManager.getInstance().dismissDialog();
        if (stCode == 0) {
            mUser = user;
            userInfoPresenter = new UserInfoPresenter(this, this, mUser);
            mPostedFragment = PostedFeedsFragment.newInstance(mUser);
            mPostedFragment.setCurrentUser(mUser);
            initUIComponents();
            changeTextColor(true, false, false);
            userInfoPresenter.onCreate((Bundle) null);
            setupUserInfo(mUser);
            BroadcastUtils.c(getApplicationContext(), mReceiver);
            BroadcastUtils.a(getApplicationContext(), mReceiver);
            followBtn.setClickable(true);
            postedLayout.setClickable(true);
            followedLayout.setClickable(true);
            fansLayout.setClickable(true);
        } else {
            ToastUtil.makeWhiteToast(this, "查询用户信息失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * After a successful login, reopens the profile as a new activity with mUser and finishes this
     * one; any other request or result is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == LOGIN_REQUEST && resultCode == RESULT_OK) {
            Intent intent = new Intent(this, CommunityUserInfoActivity.class);
            intent.putExtra("user", mUser);
            startActivity(intent);
            finish();
        }
    }
}
