/*
 * Shows a community user's profile screen: an avatar, a name split by a middle dot, and three tabs
 * (posted feeds, followed users, fans) whose counts and fragments switch inside one container.
 * onCreate reads the user from the intent extras and, only when one is present, builds a
 * UserInfoPresenter2, picks the start tab, registers with EventBus and hands the receiver to
 * BroadcastUtils, then fills the header; onDestroy undoes these under the same condition. Tapping
 * the avatar opens a picture-source dialog whose buttons come back into onClick, and the chosen
 * image passes through Dexter storage-permission checks and onActivityResult request codes into
 * the presenter. Counts arrive through fragment result listeners and the presenter's view
 * callbacks, while broadcasts update the feed count and the follow state inside the list
 * fragments.
 */
package com.soltelor.hiroad.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soltelor.hiroad.crypto.AppConstants;
import com.soltelor.hiroad.dialog.CommonDialogManager;
import com.soltelor.hiroad.dialog.PictureSelectDialogManager;
import com.soltelor.hiroad.response.UpdateLogoResponse;
import com.soltelor.hiroad.ui.presenter.UserInfoPresenter2;
import com.soltelor.hiroad.ui.view.UserProfileView;
import com.soltelor.hiroad.ui.fragment.FollowedUserFragment;
import com.soltelor.hiroad.ui.fragment.NewFansFragment;
import com.soltelor.hiroad.ui.fragment.PostedFeedsFragment;
import com.soltelor.hiroad.widget.StickyLayout;
import com.soltelor.hiroad.zhuqingting.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.hiroad.common.BitmapUtils;
import com.hiroad.common.DisplayUtils;
import com.hiroad.common.FileUtils;
import com.hiroad.common.UrlUtils;
import com.hiroad.ioc.ViewUtils;
import com.hiroad.ioc.annotation.ContentView;
import com.hiroad.ioc.annotation.ViewInject;
import com.hiroad.ioc.annotation.event.OnClick;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.soltelor.hiroad.login.LoginHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.login.LoginListener;
import com.umeng.comm.core.utils.CommonUtils;
import com.umeng.comm.ui.utils.BroadcastUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用户中心显示用户信息的Activity
 */
@ContentView(R.layout.activity_hiroad_userinfo_layout)
public class HiRoadUserInfoActivity extends BaseFragmentActivity implements View.OnClickListener, UserProfileView,StickyLayout.OnGiveUpTouchEventListener {
    @ViewInject(R.id.title_layout)
    private View titleView;
    /**
     * Assigned in onCreate before initUIComponents attaches the fragment result listeners that
     * call it; onDestroy uses its null state to tell whether anything was registered.
     */
    private UserInfoPresenter2 userInfoPresenter;
    @ViewInject(R.id.posted_feeds)
    private TextView postedView;
    @ViewInject(R.id.posted_feeds_count)
    private TextView postedCountView;
    @ViewInject(R.id.posted_feeds_layout)
    private View postedLayout;
    @ViewInject(R.id.followed)
    private TextView followedView;
    @ViewInject(R.id.followed_count)
    private TextView followedCountView;
    @ViewInject(R.id.followed_layout)
    private View followedLayout;
    @ViewInject(R.id.fans)
    private TextView fansView;
    @ViewInject(R.id.fans_count)
    private TextView fansCountView;
    @ViewInject(R.id.fans_layout)
    private View fansLayout;
    @ViewInject(R.id.user_ico)
    private SimpleDraweeView userIcoView;
    @ViewInject(R.id.user_name)
    private TextView userNameView;
    /**
     * Taken from the tag of the clicked follow button and kept as a field because the unfollow
     * path finishes later, in the dialog_left_btn click, and must act on the same user.
     */
    private CommUser actionCommUser;
    @ViewInject(R.id.sticky_layout)
    private StickyLayout stickyLayout;
    /**
     * Each tab fragment is created lazily, either in initUIComponents for the start tab or on the
     * first click of its tab, and is then reused. Null means the tab was never opened, which is
     * why the receiver and giveUpTouchEvent check for it.
     */
    private PostedFeedsFragment mPostedFragment = null;
    private FollowedUserFragment mFolloweredUserFragment;
    private NewFansFragment mFansFragment;
    /**
     * Last decoded avatar bitmap, passed to the presenter after a request code 40 or 30 result.
     */
    private Bitmap bitmap = null;
    /**
     * The album URI is stored in onActivityResult before the permission check, so the grant
     * callback of cropFileImagePermissionListener can read it here; the file path resolved from it
     * goes into mAlbumPicturePath.
     */
    private String mAlbumPicturePath;
    private Uri mAlbumPictureUri;

    /**
     * Syncs the tab highlight with mCurrentFragment. NewFansFragment is tested before
     * FollowedUserFragment, so a fans fragment gets the fans highlight even if it also passes the
     * FollowedUserFragment test; any other fragment leaves the highlight unchanged.
     */
    private void changeSelectedText() {

        if (mCurrentFragment instanceof PostedFeedsFragment) {
            changeTextColor(true, false, false);
        } else if (mCurrentFragment instanceof NewFansFragment) {
            changeTextColor(false, false, true);
        } else if (mCurrentFragment instanceof FollowedUserFragment) {
            changeTextColor(false, true, false);
        }
    }

    /**
     * Each tab has a label and a count view, and both get the same selected state so their
     * selector colors match. Every caller in this class passes exactly one true.
     */
    private void changeTextColor(boolean isPostedSelected, boolean isFollowedSelected, boolean isFansSelected) {
        postedView.setSelected(isPostedSelected);
        postedCountView.setSelected(isPostedSelected);
        followedView.setSelected(isFollowedSelected);
        followedCountView.setSelected(isFollowedSelected);
        fansView.setSelected(isFansSelected);
        fansCountView.setSelected(isFansSelected);
    }

    /**
     * Profile owner. setupUserInfo replaces it only when the incoming user has the same id, and
     * updateFeedTextView keeps its feedCount current.
     */
    private CommUser mUser;

    /**
     * Start tab, read from the init_position extra with default 0: 0 is posted feeds, 1 followed
     * users, 2 fans. Any other value adds no fragment and no highlight.
     */
    private int initPosition;

    /**
     * Expects the injected views and statusHeight to be set already, which onCreate does before
     * calling it. Only the start tab's fragment is built here.
     */
    private void initUIComponents() {
        stickyLayout.setOnGiveUpTouchEventListener(this);
        // 默认显示发表Fragment
        if (initPosition == 0) {
            mPostedFragment = PostedFeedsFragment.newInstance(mUser);
            mPostedFragment.setCurrentUser(mUser);
            this.addFragment(R.id.umeng_comm_user_info_fragment_container, mPostedFragment);
            changeTextColor(true, false, false);
        } else if (initPosition == 1) {
            mFolloweredUserFragment = FollowedUserFragment.newInstance(mUser.id);
            mFolloweredUserFragment.setOnResultListener(mFollowListener);
            this.addFragment(R.id.umeng_comm_user_info_fragment_container, mFolloweredUserFragment);
            changeTextColor(false, true, false);
        } else if (initPosition == 2) {
            mFansFragment = NewFansFragment.newFansFragment(mUser.id);
            mFansFragment.setOnResultListener(mFansListener);
            this.addFragment(R.id.umeng_comm_user_info_fragment_container, mFansFragment);
            changeTextColor(false, false, true);
        }
        if (Build.VERSION.SDK_INT >= 19) {

            //为半透明状态栏留出标题栏的顶部边距
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
            // Depends on onCreate having measured statusHeight first; if it ran earlier the margin
            // would be 0. The cast requires the title view to sit in a RelativeLayout.
            layoutParams.topMargin = statusHeight;
            titleView.setLayoutParams(layoutParams);
        }
    }

    //根据系统版本，进行相应的状态栏的设置
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // Only the translucent-status bit is switched: on ORs it in, off clears it with AND NOT,
        // and every other window flag keeps its value.
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);

    }

    /**
     * Answer given to StickyLayout, which registers this activity in initUIComponents. The result
     * is true unless the current tab's list has content and its first child's top is above the
     * list top; for example a first child top of -40 gives false so the list keeps the touch, and
     * a top of 0 gives true.
     */
    @Override
    public boolean giveUpTouchEvent(MotionEvent event) {
        boolean result = true;

        if (mCurrentFragment instanceof PostedFeedsFragment) {
            if (mPostedFragment != null && mPostedFragment.hasContent() && mPostedFragment.getList().getLayoutManager().getChildAt(0).getTop() < 0) {
                result = false;
            }
        } else if (mCurrentFragment instanceof FollowedUserFragment && !(mCurrentFragment instanceof NewFansFragment)) {
            if (mFolloweredUserFragment != null && mFolloweredUserFragment.hasContent() && mFolloweredUserFragment.getList().getLayoutManager().getChildAt(0).getTop() < 0) {
                result = false;
            }
        } else {
            if (mFansFragment != null && mFansFragment.hasContent() && mFansFragment.getList().getLayoutManager().getChildAt(0).getTop() < 0) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Passed to BroadcastUtils in onCreate and again in onDestroy. Its a method reacts to feed
     * posts and its b method to follow changes.
     */
    protected BroadcastUtils.a_2 mReceiver = new BroadcastUtils.a_2() {

        @Override
    public void a(Intent intent) {
        if (h(intent) == null) {
            return;
        }
        // 仅仅更新自己的feed数
        if (!CommonUtils.isMyself(mUser)) {
            return;
        }
        // Only TYPE_FEED_POST changes anything. The pre-increment bumps mUser.feedCount first, so
        // 7 becomes 8, and updateFeedTextView writes 8 back and shows it.
        BroadcastUtils.BROADCAST_TYPE type = j(intent);
        if (BroadcastUtils.BROADCAST_TYPE.TYPE_FEED_POST == type) {
            updateFeedTextView(++mUser.feedCount);
        }
    }

        @Override
        public void b(Intent intent) {
            // user is read only in the TYPE_USER_FOLLOW and TYPE_USER_CANCEL_FOLLOW branches,
            // which update one fans item by id with followed set to true or false. The two _OTHER
            // types refresh both lists without an id. Every fragment is null-checked because it
            // exists only after its tab was opened.
            final CommUser user = f(intent);
            final BroadcastUtils.BROADCAST_TYPE type = j(intent);
            if (type == BroadcastUtils.BROADCAST_TYPE.TYPE_USER_FOLLOW) {
                Log.e(HiRoadUserInfoActivity.class.getSimpleName(), "！！！！！第1种啦！！！！！");
                if(mFansFragment != null){
                    mFansFragment.updateFansList(user.id, true);
                }

            } else if (type == BroadcastUtils.BROADCAST_TYPE.TYPE_USER_CANCEL_FOLLOW) {
                Log.e(HiRoadUserInfoActivity.class.getSimpleName(), "！！！！！第2种啦！！！！！");
                //更新粉丝列表item的关注状态
                if(mFansFragment != null){
                    mFansFragment.updateFansList(user.id, false);
                }
            } else if (type == BroadcastUtils.BROADCAST_TYPE.TYPE_USER_FOLLOW_OTHER ||
                    type == BroadcastUtils.BROADCAST_TYPE.TYPE_USER_CANCEL_FOLLOW_OTHER){
                Log.e(HiRoadUserInfoActivity.class.getSimpleName(), "！！！！！第3种啦！！！！！");
                //更新粉丝列表item的关注状态
                if(mFansFragment != null){
                    mFansFragment.updateFansList();
                }
                //更新关注列表item的关注状态
                if(mFolloweredUserFragment != null){
                    mFolloweredUserFragment.updateFansList();
                }
            }
        }
    };

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        // Dispatch by request code: 50 stores the album URI and asks for storage permission, and
        // 10 asks for permission and then crops the presenter's output file. Codes 40 and 30
        // decode that same output file and pass the bitmap to setImage. Any other code, including
        // 100 from the login launch, reaches only super.
        super.onActivityResult(requestCode, resultCode, data);
        //裁剪相册
        if (requestCode == 50) {
            if (resultCode == Activity.RESULT_OK
                    && data != null) {
                // 选择从文件夹获取图片
                mAlbumPictureUri = data.getData();
                // The request runs only when Dexter.isRequestOngoing() is false; the grant callback resolves the file
                // path and uploads.
                if (!Dexter.isRequestOngoing()) {
                    Dexter.checkPermission(cropFileImagePermissionListener, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }

            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(HiRoadUserInfoActivity.this, "取消头像设置", Toast.LENGTH_SHORT).show();
            }
            //裁剪拍照图片
        } else if (requestCode == 40) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                bitmap = BitmapUtils.decodeUri(HiRoadUserInfoActivity.this, Uri.fromFile(userInfoPresenter.getOutputFile()));
                //上传图片
                userInfoPresenter.setImage(bitmap);
            } else {
                Toast.makeText(HiRoadUserInfoActivity.this, "取消头像设置", Toast.LENGTH_SHORT).show();
            }
            //拍照
        } else if (requestCode == 10) {
            if(resultCode == Activity.RESULT_OK){
                // Skipped while another Dexter request is pending, so a result arriving in that
                // window starts no crop and shows no message.
                if (!Dexter.isRequestOngoing()) {
                    Dexter.checkPermission(cropPhotoImagePermissionListener, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }else{
                Toast.makeText(HiRoadUserInfoActivity.this, "取消头像设置", Toast.LENGTH_SHORT).show();
            }
                //裁剪相册图片

        }else if (requestCode == 30) {
            if(resultCode == Activity.RESULT_OK) {
                // Unlike code 40, code 30 with OK but null data does nothing. A result code other
                // than OK or CANCELED shows the failure toast.
                if(data != null) {
                    // 处理返回的图片
                    bitmap = BitmapUtils.decodeUri(this, Uri.fromFile(userInfoPresenter.getOutputFile()));
                    //上传图片
                    userInfoPresenter.setImage(bitmap);
                }
            }else if(resultCode == RESULT_CANCELED){
                Toast.makeText(HiRoadUserInfoActivity.this, "取消头像设置", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(HiRoadUserInfoActivity.this, "设置头像失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    com.karumi.dexter.listener.single.EmptyPermissionListener cropFileImagePermissionListener = new com.karumi.dexter.listener.single.EmptyPermissionListener() {

        @Override
        public void onPermissionDenied(com.karumi.dexter.listener.PermissionDeniedResponse result) {
            Toast.makeText(HiRoadUserInfoActivity.this, "没有存储空间权限,请打开权限后使用裁剪功能", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onPermissionGranted(PermissionGrantedResponse result) {
            // Grant path for code 50: FileUtils.getPath turns the stored album URI into a path,
            // and the presenter receives a file URI built from that path. A denial only shows a
            // toast.
            mAlbumPicturePath=FileUtils.getPath(getApplicationContext(), mAlbumPictureUri);
            userInfoPresenter.setImageUri(Uri.fromFile(new File(mAlbumPicturePath)));
        }
    };


    com.karumi.dexter.listener.single.EmptyPermissionListener cropPhotoImagePermissionListener = new com.karumi.dexter.listener.single.EmptyPermissionListener() {

        @Override
        public void onPermissionDenied(com.karumi.dexter.listener.PermissionDeniedResponse result) {
            Toast.makeText(HiRoadUserInfoActivity.this, "没有存储空间权限,请打开权限后使用裁剪功能", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onPermissionGranted(PermissionGrantedResponse result) {
            // Grant path for code 10: the presenter crops its own output file; no URI from the
            // result intent is used.
            userInfoPresenter.cropImage(Uri.fromFile(userInfoPresenter.getOutputFile()));
        }
    };

    com.karumi.dexter.listener.single.EmptyPermissionListener takePhotoPermissionListener = new com.karumi.dexter.listener.single.EmptyPermissionListener() {

        @Override
        public void onPermissionDenied(com.karumi.dexter.listener.PermissionDeniedResponse result) {
            Toast.makeText(HiRoadUserInfoActivity.this, "没有存储空间权限,请打开权限后使用拍照功能", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onPermissionGranted(PermissionGrantedResponse result) {
            // Grant path for the from_camera button: the presenter opens the camera only after
            // storage permission is granted.
            userInfoPresenter.openCamera();
        }
    };

    @Override
    @OnClick({R.id.fanhui, R.id.user_ico, R.id.posted_feeds_layout, R.id.followed_layout, R.id.fans_layout
            , R.id.follow_action_btn})
    public void onClick(final View v) {
        // The ids cancel_btn, from_photo, from_camera, dialog_left_btn and dialog_right_btn are
        // not listed in @OnClick; they come from the dialogs shown here, which receive this
        // activity.
        switch (v.getId()) {
            case R.id.fanhui: {
                finish();
            }
            break;
            case R.id.user_ico: {
                PictureSelectDialogManager.getInstance().show(HiRoadUserInfoActivity.this, HiRoadUserInfoActivity.this);
                break;
            }
            case R.id.cancel_btn: {
                PictureSelectDialogManager.getInstance().dismissDialog();
                break;
            }
            case R.id.from_photo: {
                PictureSelectDialogManager.getInstance().dismissDialog();
                // No permission check happens here; storage permission is requested later, when
                // request code 50 comes back.
                userInfoPresenter.pickFromAlbum();
                break;
            }
            case R.id.from_camera: {
                PictureSelectDialogManager.getInstance().dismissDialog();
                if (!Dexter.isRequestOngoing()) {
                    Dexter.checkPermission(takePhotoPermissionListener, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                break;
            }
            case R.id.posted_feeds_layout:
                {
                    // Each tab case creates its fragment on first use. If that tab is already
                    // shown it scrolls to the top, otherwise it switches fragments, and in both
                    // cases the highlight is then resynced from mCurrentFragment.
                    if (mPostedFragment == null) {
                        mPostedFragment = PostedFeedsFragment.newInstance(mUser);
                        mPostedFragment.setCurrentUser(mUser);
                    }
                    if (mCurrentFragment instanceof PostedFeedsFragment) {
                        mPostedFragment.executeScrollToTop();
                    } else {
                        showFragment(mPostedFragment);
                    }
                    changeSelectedText();
                }
                break;
            case R.id.followed_layout:
                {
                    if (mFolloweredUserFragment == null) {
                        mFolloweredUserFragment = FollowedUserFragment.newInstance(mUser.id);
                        mFolloweredUserFragment.setOnResultListener(mFollowListener);
                    }
                    // Same NewFansFragment exclusion as in giveUpTouchEvent, so a current fans
                    // fragment does not count as the followed tab.
                    if (mCurrentFragment instanceof FollowedUserFragment && !(mCurrentFragment instanceof NewFansFragment)) {
                        mFolloweredUserFragment.executeScrollTop();
                    } else {
                        showFragment(mFolloweredUserFragment);
                    }
                    changeSelectedText();
                }
                break;
            case R.id.fans_layout:
                {
                    if (mFansFragment == null) {
                        mFansFragment = NewFansFragment.newFansFragment(mUser.id);
                        mFansFragment.setOnResultListener(mFansListener);
                    }
                    if (mCurrentFragment instanceof NewFansFragment) {
                        // fragment重复展示是无用的，但这个时候可以将listview 的内容滚动到顶部
                        mFansFragment.executeScrollTop();
                    } else {
                        showFragment(mFansFragment);
                    }
                    changeSelectedText();
                }
                break;

            case R.id.follow_action_btn: {
                // When logged in, the clicked button's tag under usercenter_carlist_click must
                // hold the CommUser it acts on. A followed user gets a confirm dialog whose left
                // button unfollows; otherwise LoginHelper.login runs and errCode 0 triggers
                // followOtherUser. When not logged in, LoginActivity starts with next_activity 1
                // and request code 100.
                if(hiRoadApplication.isLogin()){
                    actionCommUser = (CommUser) v.getTag(R.id.usercenter_carlist_click);
                    if (actionCommUser.isFollowed) { // 点击后，取消关注
                        CommonDialogManager.getInstance().showTwoButtonDialog(HiRoadUserInfoActivity.this,
                                HiRoadUserInfoActivity.this,"车不对号，停止关注","确定","取消",1);
                    }else{
                        LoginHelper.login(HiRoadUserInfoActivity.this, new LoginListener() {
                            @Override
                            public void onComplete(int errCode, CommUser user) {
                                if (errCode ==0 ){
                                    userInfoPresenter.followOtherUser(actionCommUser);
                                }
                            }

                            @Override
                            public void onStart() {

                            }
                        });
                    }
                }else{
                    Intent i = new Intent(HiRoadUserInfoActivity.this, LoginActivity.class);
                    i.putExtra("next_activity",1);
                    startActivityForResult(i,100);
                }
            }
                break;
            case R.id.dialog_left_btn: {
                CommonDialogManager.getInstance().dismiss();
                // Confirm button of the unfollow dialog. It unfollows actionCommUser, the user
                // stored by the last follow_action_btn click, once LoginHelper.login reports
                // errCode 0; any other code drops the action.
                LoginHelper.login(HiRoadUserInfoActivity.this, new LoginListener() {
                    @Override
                    public void onComplete(int errCode, CommUser user) {
                        if(errCode == 0){
                            userInfoPresenter.unfollowOtherUser(actionCommUser);
                        }
                    }

                    @Override
                    public void onStart() {

                    }
                });
                break;
            }
            case R.id.dialog_right_btn:{
                CommonDialogManager.getInstance().dismiss();
                break;
            }
        }
    }

    /**
     * 关注数结果监听器
     */
    private Listeners.OnResultListener mFollowListener = new Listeners.OnResultListener() {

        @Override
        public void onResult(final int count) {
            // Result listener given to FollowedUserFragment. A count is shown only while
            // canUpdateFollowCount allows it, and the text is set through
            // CommonUtils.runOnUIThread instead of directly as updateFollowTextView does.
            if (!userInfoPresenter.canUpdateFollowCount()) {
                return;
            }
            CommonUtils.runOnUIThread(HiRoadUserInfoActivity.this, new Runnable() {

                @Override
                public void run() {
                    followedCountView.setText(String.valueOf(count));
                }
            });

        }
    };

    private Listeners.OnResultListener mFansListener = new Listeners.OnResultListener() {

        @Override
        public void onResult(final int count) {
            // Same pattern for the fans count, handed to NewFansFragment and gated by
            // canUpdateFansCount.
            if (!userInfoPresenter.canUpdateFansCount()) {
                return;
            }
            CommonUtils.runOnUIThread(HiRoadUserInfoActivity.this, new Runnable() {

                @Override
                public void run() {
                    fansCountView.setText(String.valueOf(count));
                }
            });

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Order matters here: views are injected before use, statusHeight is measured before
        // initUIComponents reads it, and the presenter exists before fragments get listeners that
        // call it.
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
        }
        com.readystatesoftware.systembartint.SystemBarTintManager tintManager = new com.readystatesoftware.systembartint.SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.transparent);
        statusHeight = DisplayUtils.getStatusBarHeight(this);
        // getExtras must not return null. A missing user parcelable leaves the screen unfilled and
        // registers nothing, and onDestroy detects this through the null presenter.
        mUser = getIntent().getExtras().getParcelable("user");
        if (mUser != null) {
            EventBus.getDefault().register(this);
            userInfoPresenter = new UserInfoPresenter2(this, this, mUser);
            initPosition = getIntent().getIntExtra("init_position", 0);
            initUIComponents();
            userInfoPresenter.onCreate(savedInstanceState);
            setupUserInfo(mUser);
            BroadcastUtils.c(getApplicationContext(),mReceiver);
            BroadcastUtils.a(getApplicationContext(), mReceiver);

        }
    }

    /**
     * Status bar height from DisplayUtils, read in onCreate and used as the title's top margin on
     * API 19 and above.
     */
    private int statusHeight;

    @Override
    protected void onDestroy() {
        // 没有传入用户时未初始化，也未注册
        if (userInfoPresenter != null) {
            userInfoPresenter.onDestroy();
            EventBus.getDefault().unregister(this);
            BroadcastUtils.a(getApplicationContext(), (BroadcastReceiver) mReceiver);
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateLogoResponse event) {
        // Applies an avatar upload result only when errorCode is 0 and the stored member id,
        // turned into a string, equals the event's memberId; for example id 123 matches "123". The
        // stored user info keeps the raw icon path, while mUser.iconUrl gets it joined onto
        // FILE_HOST for display.
        if (event.getErrorCode() == 0 && (String.valueOf(hiRoadApplication.getUserInfo().getMemberId())).equals(event.getMemberId())) {
            hiRoadApplication.getUserInfo().setIcon(event.getIconpath());
            mUser.iconUrl = UrlUtils.join(AppConstants.FILE_HOST, event.getIconpath());
            Uri imageUri = Uri.parse(mUser.iconUrl);
            userIcoView.setImageURI(imageUri);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The MobclickAgent onPause and onResume calls are paired with the activity's own
        // lifecycle callbacks.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }


    @Override
    public void setToggleButtonStatus(boolean enabled) {
    }

    @Override
    public void updateFansTextView(final int fansCount) {
        fansCountView.setText(String.valueOf(fansCount));
    }

    @Override
    public void updateFollowTextView(final int followCount) {
        followedCountView.setText(String.valueOf(followCount));
    }

    @Override
    public void updateFeedTextView(final int feedCount) {
        // Writing mUser.feedCount as well means the receiver's next increment starts from the
        // value on screen.
        mUser.feedCount = feedCount;
        postedCountView.setText(String.valueOf(feedCount));
    }

    @Override
    public void setupUserInfo(final CommUser user) {

        // A user whose id differs from mUser is ignored, so a result for another profile cannot
        // overwrite this screen.
        if (!user.id.equals(mUser.id)) {
            return;
        }
        mUser = user;

        int userNameLength = user.name.length();
        // The dot is inserted after the first half of the name, rounded down. For example "abcde"
        // has length 5, 5/2 = 2, giving "ab·cde", and "ab" gives "a·b".
        String nameString = user.name.substring(0, userNameLength/2)+"·"+user.name.substring(userNameLength/2);
        userNameView.setText(getString(R.string.user_info_name, nameString));

        Uri imageUri = Uri.parse(this.mUser.iconUrl);
        userIcoView.setImageURI(imageUri);

        postedCountView.setText(String.valueOf(this.mUser.feedCount));
        followedCountView.setText(String.valueOf(this.mUser.followCount));
        fansCountView.setText(String.valueOf(this.mUser.fansCount));
    }
}
