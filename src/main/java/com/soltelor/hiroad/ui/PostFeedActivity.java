/*
 * Lets the user compose a feed post with text, up to nine images, a location and topics, then
 * sends it through PostFeedPresenter, which calls back through the FeedPostView methods to finish,
 * clear, restore or re-enable the image list. onCreate injects views, builds the editor, image
 * grid and location bar, then creates the presenter before reading intent extras, because the
 * repost flag is handed straight to it. The path list inside SelectedImageAdapter is shared state:
 * a placeholder path marks the "add image" cell and is added or removed as images change, and
 * prepareFeed strips it before building the FeedItem. Typing "#" in the editor, the buttons and
 * the back key open or close the overlay frame that hosts the topic picker.
 */
package com.soltelor.hiroad.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.soltelor.hiroad.adapter.image.SelectedImageAdapter;
import com.soltelor.hiroad.dialog.LocationPickerDialog;
import com.soltelor.hiroad.dialog.CommonDialogManager;
import com.soltelor.hiroad.login.LoginHelper;
import com.soltelor.hiroad.ui.view.FeedPostView;
import com.soltelor.hiroad.ui.presenter.CameraHelper;
import com.soltelor.hiroad.ui.presenter.PostFeedPresenter;
import com.soltelor.hiroad.ui.fragment.TopicPickerFragment;
import com.soltelor.hiroad.zhuqingting.R;
import com.hiroad.ioc.ViewUtils;
import com.hiroad.ioc.annotation.ContentView;
import com.hiroad.ioc.annotation.ViewInject;
import com.hiroad.ioc.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.ImageItem;
import com.umeng.comm.core.beans.LocationItem;
import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.imagepicker.ImagePicker;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.login.LoginListener;
import com.umeng.comm.core.sdkmanager.ImagePickerManager;
import com.umeng.comm.core.utils.DeviceUtils;
import com.umeng.comm.core.utils.Log;
import com.umeng.comm.core.utils.ResFinder;
import com.umeng.comm.core.utils.ToastMsg;
import com.umeng.comm.ui.utils.b;
import com.umeng.comm.ui.utils.d;
import com.umeng.comm.ui.widgets.FeedEditText;
import com.umeng.comm.ui.widgets.TopicTipView;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_post_feed_layout)
public class PostFeedActivity extends BaseFragmentActivity implements View.OnClickListener, FeedPostView {

    /**
     * Created on the first location tap and reused afterwards; its data and listener are set again
     * on every opening.
     */
    private LocationPickerDialog locationPickerDialog;

    @ViewInject(R.id.post_msg_edittext)
    protected FeedEditText mEditText;

    @ViewInject(R.id.prev_images_gv)
    protected GridView mGridView;
    /**
     * Holds the image paths shown in mGridView; index 0 carries the "add_image_path_sample" marker
     * whenever fewer than nine images are selected.
     */
    private SelectedImageAdapter mImageSelectedAdapter;

    /**
     * 显示所有fragment的layout
     */
    @ViewInject(R.id.umeng_comm_select_layout)
    protected FrameLayout mFragmentLatout;

    @ViewInject(R.id.umeng_comm_loc_layout)
    private FrameLayout mLocLayout;

    @ViewInject(R.id.umeng_comm_location_text)
    protected TextView mLocationTv;
    @ViewInject(R.id.umeng_comm_post_loc_progressbar)
    private ProgressBar mLocProgressBar;
    @ViewInject(R.id.umeng_comm_post_loc_icon)
    private View mLocIco;
    @ViewInject(R.id.umeng_comm_topic_layout)
    private View mTopicButton;
    /**
     * Its visibility doubles as the "location chosen" flag: getLocationAddr returns an empty
     * address when this view is INVISIBLE.
     */
    @ViewInject(R.id.umeng_community_loc_layout)
    private View mLocationLayout;

    @ViewInject(R.id.umeng_comm_topic_tip)
    protected TopicTipView mTopicTipView;

    /**
     * Last position handed in by changeLocLayoutState; copied into each prepared feed as it is,
     * including null.
     */
    protected Location mLocation;


    protected PostFeedPresenter mPostPresenter;
    /**
     * Created on first use in showTopicFragment and reused, so its checked topics persist while
     * the activity lives.
     */
    private TopicPickerFragment mTopicFragment;

    // 已经选择的Topic, 和邀请@的朋友
    protected List<Topic> mSelecteTopics = new ArrayList<Topic>();
    /**
     * Both lists are passed into the object given to the presenter at construction and copied into
     * every prepared FeedItem; topics from the extras, the picker or a restored item are appended
     * here.
     */
    protected List<CommUser> mSelectFriends = new ArrayList<CommUser>();

    /**
     * 已经获取到的地理位置信息列表
     */
    protected List<LocationItem> mLocationItems = new ArrayList<LocationItem>();

    /**
     * Set from the "post_failed" extra and forwarded to the presenter through setRepost.
     */
    private boolean isRepost = false;

    /**
     * When true, typing "#" does not open the topic picker, and the bouncing topic tip is neither
     * started nor restarted.
     */
    protected boolean isForwardFeed = false;

    /**
     * Single-character triggers checked by the editor's TextWatcher: "#" opens the topic picker
     * and "@" calls showAtFriendsDialog.
     */
    private final String CHAR_WELL = "#";//话题
    private final String CHAR_AT = "@";//@朋友
    /**
     * Bundle key under which unsent editor text survives activity recreation; empty text is not
     * stored, so restoring then leaves the editor untouched.
     */
    private final String EDIT_CONTENT_KEY = "edit_content_key";

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        String editStr = mEditText.getText().toString();
        if (!TextUtils.isEmpty(editStr)) {
            outState.putString(EDIT_CONTENT_KEY, editStr);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String restoreStr = savedInstanceState.getString(EDIT_CONTENT_KEY);
        if (!TextUtils.isEmpty(restoreStr)) {
            mEditText.setText(restoreStr);
        }
    }

    /**
     * Attached in initPresenter and detached in onDestroy; it starts the capture and later
     * supplies the captured file path in onTakedPhoto.
     */
    protected CameraHelper mTakePhotoPresenter = new CameraHelper();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views must be injected before initViews and initLocationLayout touch the annotated
        // fields, otherwise those fields are still null.
        ViewUtils.inject(this);
        // Fragments shown through showFragment go into the overlay frame, the same layer that back
        // handling and showKeyboard hide.
        setFragmentContainerId(R.id.umeng_comm_select_layout);
        initViews();
        initLocationLayout();
        // The presenter is created last here but before the extras are read, because the extras
        // code calls setRepost on it.
        initPresenter();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isRepost = bundle.getBoolean("post_failed", false);
            mPostPresenter.setRepost(isRepost);

            // 是否是从话题页面跳转过来的
            Topic topic = bundle.getParcelable("topic");
            // A topic passed in the extras is preselected: it joins mSelecteTopics, is written
            // into the editor only when the config allows topics on this page, and the tip fades
            // since a topic already exists.
            if (topic != null) {
                mSelecteTopics.add(topic);
                if (CommConfig.getConfig().isDisplayTopicOnPostFeedPage()) {
                    mEditText.insertTopics(mSelecteTopics);
                }
                startFadeOutAnimForTopicTipView();
            }
        }
    }

    private void initPresenter() {
        // The presenter side gets the live topic and friend lists, not copies made here, so later
        // additions to them are visible to it.
        mPostPresenter = new PostFeedPresenter(this, new b(mSelecteTopics, mSelectFriends));
        mPostPresenter.attach(this);
        mTakePhotoPresenter.attach(this);
    }

    protected void initViews() {
        initEditView();
        initSelectedImageAdapter();

        // Female users get a different tip string; everyone else keeps whatever text the view
        // already has.
        if (CommConfig.getConfig().loginedUser.gender == CommUser.Gender.FEMALE) {
            mTopicTipView.setText(ResFinder.getString("umeng_comm_topic_tip_female"));
        }
        if (!isForwardFeed) {
            startAnimationForTopicTipView();
        }
    }

    /**
     * Shows the spinner and the fetching message and hides the icon and tap area until
     * changeLocLayoutState delivers results; skipped when a location and more than one address are
     * already known.
     */
    protected void initLocationLayout() {
        // 初始化地理位置
        if (!isLocationInited()) {
            mLocProgressBar.setVisibility(View.VISIBLE);
            mLocIco.setVisibility(View.GONE);
            mLocLayout.setVisibility(View.GONE);
            mLocationTv.setText(ResFinder.getString("umeng_comm_fetching_loc"));
        }
    }


    private void initEditView() {
        mEditText.setFocusableInTouchMode(true);
        mEditText.requestFocus();
        mEditText.setMinimumHeight(DeviceUtils.dp2px(this, 150.0F));

        // 点击输入框的时候,要判断是否需要关闭弹出的topic页面等
        mEditText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stores the selection start in the editor's mCursorIndex, then hides the overlay
                // so tapping the text closes an open picker.
                mEditText.mCursorIndex = mEditText.getSelectionStart();

                //软键盘显示的时候点击输入框
                mFragmentLatout.setVisibility(View.GONE);
            }
        });

        // 监听输入
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // 如果添加进去一个字符
                if (count == 1) {
                    // count == 1 means exactly one character was inserted at start, so pasted text
                    // containing "#" or "@" triggers nothing; e.g. typing "#" after five
                    // characters gives start 5, count 1 and the substring "#".
                    String substring = s.subSequence(start, start + count)
                            .toString();
                    // 输入"＃"弹出话题列表
                    if (CHAR_WELL.equals(substring) && !isForwardFeed) {
                        showTopicFragment();

                        // 输入@按钮加朋友
                    } else if (CHAR_AT.equals(substring)) {
                        showAtFriendsDialog();
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    protected void postFeed(FeedItem item) {
        mPostPresenter.postFeed(item);
    }

    /**
     * 位置信息是否已初始化
     */
    private boolean isLocationInited() {
        // Counts as initialised only with a location and at least two address entries; with a
        // single entry the bar still shows the fetching state.
        return mLocation != null && mLocationItems.size() > 1;
    }

    /**
     * 初始化选择imagegridview
     */
    private void initSelectedImageAdapter() {
        // A new adapter gets the placeholder at index 0, so the grid starts with one "add image"
        // cell.
        mImageSelectedAdapter = new SelectedImageAdapter(this);

        mImageSelectedAdapter.getPaths().add(0, "add_image_path_sample");

        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mGridView.setAdapter(mImageSelectedAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            /**
             * 点击添加图片项时跳转到第三方图片选取界面
             */
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Only the placeholder cell reacts to taps; tapping an already selected image does
                // nothing here.
                if ("add_image_path_sample".equals(mImageSelectedAdapter.getPath(position))) {
                    pickImages();
                }
            }
        });
    }

    /**
     * Handles both the on-screen buttons and the two buttons of the cancel dialog, since this
     * activity is passed as the dialog's click listener in onBackPressed and dealBackLogic.
     */
    @Override
    @OnClick({2131558795, 2131558796, 2131558806, 2131558809, 2131558808, 2131558811, 2131558812})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_right_btn:
                CommonDialogManager.getInstance().dismiss();
                break;
            // The left button confirms cancelling: it dismisses the dialog, hides the keyboard,
            // cancels through the presenter and closes the screen; the right button only
            // dismisses.
            case R.id.dialog_left_btn:
                CommonDialogManager.getInstance().dismiss();
                hideInputMethod(mEditText);
                mPostPresenter.cancelPost();
                finish();
                break;
            case R.id.umeng_comm_post_back_btn://  点击左上角按钮
                dealBackLogic();
                break;

            case R.id.umeng_comm_post_ok_btn://  点击右上角按钮
                // Posting waits for login; only a completion status of 0 builds the feed from the
                // current screen and posts it, any other status leaves the draft as it is.
                LoginHelper.login(this, new LoginListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete(int i, CommUser commUser) {
                        if (i == 0) {
                            postFeed(prepareFeed());
                        }
                    }
                });
                break;
           case R.id.umeng_comm_take_photo_btn:
                takePhoto();
                break;

            case R.id.umeng_comm_add_image_btn:
                pickImages();
                changeButtonStatus(true, false);
                break;

            case R.id.umeng_comm_loc_layout:
                showLocPickerDlg();
                changeButtonStatus(false, false);
                break;

            case R.id.umeng_comm_at_friend_btn:
                showAtFriendsDialog();
                changeButtonStatus(false, false);
                break;


            case R.id.umeng_comm_topic_layout:
                showTopicFragment();
                changeButtonStatus(false, true);
                break;

            default:
                break;
        }
    }

    /**
     * Storage permission listener: a denial shows a toast, a grant lets the camera helper start
     * the capture.
     */
    com.karumi.dexter.listener.single.EmptyPermissionListener takePhotoPermissionListener = new com.karumi.dexter.listener.single.EmptyPermissionListener() {
        @Override
        public void onPermissionDenied(com.karumi.dexter.listener.PermissionDeniedResponse result) {
            Toast.makeText(PostFeedActivity.this,"没有存储空间权限,请打开权限后使用拍照功能",Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onPermissionGranted(com.karumi.dexter.listener.PermissionGrantedResponse result) {
            mTakePhotoPresenter.dispatchTakePicture();
        }
    };

    private void takePhoto() {
        // The permission check starts only when Dexter reports no request already ongoing, so taps
        // during a pending prompt are ignored.
        boolean isAllPermissionGranted = com.karumi.dexter.Dexter.isRequestOngoing();
        if (!isAllPermissionGranted) {
            com.karumi.dexter.Dexter.checkPermission(takePhotoPermissionListener, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    private void changeButtonStatus(boolean isAddImageButtonEnabled, boolean isTopicButtonEnabled) {
    }

    /**
     * 调转到第三方图片选择页面中
     */
    private void pickImages() {
        ((ImagePicker) ImagePickerManager.getInstance().getCurrentSDK()).jumpToPickImagesPage(this, (ArrayList<String>) mImageSelectedAdapter.getPaths());
    }


    /**
     * 显示选择本地地址的对話框
     */
    private void showLocPickerDlg() {

        Log.d(PostFeedActivity.class.getSimpleName(), "-------showLocPickerDlg()------");
        // The dialog instance is reused, but it receives the current location data and a fresh
        // listener on each opening, so results that arrive later are still passed in.
        if (locationPickerDialog == null) {
            locationPickerDialog = new LocationPickerDialog(this, R.style.dialog_fullscreen);
        }
        locationPickerDialog.setOwnerActivity(this);
        locationPickerDialog.setLocationData(mLocation, mLocationItems);
        locationPickerDialog.setOnLocationSelectListener(new Listeners.SimpleFetchListener<LocationItem>() {
            @Override
            public void onComplete(LocationItem info) {
                // A choice with a description shows that text in the bar; a null choice or one
                // without description hides the location row, which makes getLocationAddr return
                // "".
                if (info != null && !TextUtils.isEmpty(info.description)) {
                    mLocationLayout.setVisibility(View.VISIBLE);
                    mLocationTv.setText(info.description);
                } else {
                    mLocationLayout.setVisibility(View.INVISIBLE);
                }
                // 需要显示键盘
                showKeyboard();
            }

        });
        locationPickerDialog.show();
    }


    /**
     * Returns the bar's text as the post address, or "" when it is blank after trimming, equals
     * one of the three status strings (failed, fetching, do not show), or the row is INVISIBLE;
     * e.g. while fetching the text equals the fetching string, so "" is posted.
     */
    protected String getLocationAddr() {
        String locationAddr = mLocationTv.getText().toString().trim();
        String locationFailed = ResFinder.getString("umeng_comm_fetching_loc_failed");
        String locationing = ResFinder.getString("umeng_comm_fetching_loc");
        String noLocation = ResFinder.getString("umeng_comm_text_dont_show_location");
        if (locationAddr.equals(locationFailed) || locationAddr.equals(locationing) || "".equals(locationAddr)
                || locationAddr.equals(noLocation) || mLocationLayout.getVisibility() == View.INVISIBLE) {
            locationAddr = "";
        }
        return locationAddr;
    }

    /**
     * 修改定位栏的状态
     */
    public void changeLocLayoutState(Location location, List<LocationItem> locationAddresses) {
        // The list reference is kept, not copied, and must not be null since size() is called on
        // it; the first entry's description becomes the shown address, while an empty list or null
        // location shows the failure text.
        mLocation = location;
        mLocationItems = locationAddresses;
        mLocProgressBar.setVisibility(View.GONE);
        mLocIco.setVisibility(View.VISIBLE);
        mLocLayout.setVisibility(View.VISIBLE);
        if (locationAddresses.size() > 0 && mLocation != null) {
            mLocationTv.setText(locationAddresses.get(0).description);
        } else {
            mLocationTv.setText(ResFinder.getString("umeng_comm_fetching_loc_failed"));
        }
    }


    /**
     * 显示Fragment对象
     */
    private void showTopicFragment() {
        // Opening the picker shows the overlay and hides the keyboard; both topic listeners are
        // registered on every call.
        mFragmentLatout.setVisibility(View.VISIBLE);
        hideInputMethod(mEditText);
        if (mTopicFragment == null) {
            mTopicFragment = new TopicPickerFragment();
        }
        showFragment(mTopicFragment);
        mTopicFragment.addTopicListener(new com.umeng.comm.ui.a.a_2<Topic>() {

            // This override removes the given topic from the editor text.
            @Override
            public void a(Topic t) {
                mEditText.removeTopic(t);
            }

            // This override adds the given topic: it is refused with a toast when its name would
            // reach the length limit, and inserted only if missing from the editor's topic map, so
            // a topic already present adds nothing but still reopens the keyboard.
            @Override
            public void b(Topic t) {
                if (isCharsOverflow(t.name)) {
                    ToastMsg.showShortMsgByResName("umeng_comm_overflow_tips");
                } else {
                    if (!mEditText.mTopicMap.containsValue(t)) {
                        // Deletes a trailing "#" so the character typed to open the picker is not
                        // left before the inserted topic.
                        removeChar('#');//选中后，删除输入的#
                        List<Topic> temp = new ArrayList<Topic>();
                        temp.add(t);
                        mEditText.insertTopics(temp);
                        // 同时设置mSelectedTopics
                        mSelecteTopics.add(t);
                        startFadeOutAnimForTopicTipView();
                    }
                    // 需要显示键盘
                    showKeyboard();
                }
            }

        });

        mEditText.setTopicListener(new com.umeng.comm.ui.a.a_2<Topic>() {

            @Override
            public void b(Topic t) {
            }

            // This override unchecks the topic in the picker and, once the editor's topic map is
            // empty and the post is not a forward, restarts the bouncing tip.
            @Override
            public void a(Topic t) {
                mTopicFragment.uncheckTopic(t);
                if ((mEditText.mTopicMap.size() == 0) && !isForwardFeed) {
                    startAnimationForTopicTipView();
                }
            }
        });
    }

    private void startAnimationForTopicTipView() {
        // Moves the tip from 10 pixels below to its place, reversing every 500 ms practically
        // without end, while it fades in over 500 ms after a 200 ms delay; the set shares one
        // interpolator for both.
        TranslateAnimation translateAnim = new TranslateAnimation(0, 0, 10, 0);
        translateAnim.setRepeatMode(Animation.REVERSE);
        translateAnim.setRepeatCount(Integer.MAX_VALUE);
        translateAnim.setDuration(500);
        AlphaAnimation alphaAnim = new AlphaAnimation(0, 1);
        alphaAnim.setDuration(500);
        alphaAnim.setStartOffset(200);
        AnimationSet animSet = new AnimationSet(true);
        animSet.addAnimation(alphaAnim);
        animSet.addAnimation(translateAnim);
        mTopicTipView.startAnimation(animSet);
    }

    /**
     * 选中话题后淡出话题提示，提示已经隐藏时不再处理
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void startFadeOutAnimForTopicTipView() {
        // View.getAlpha exists only from HONEYCOMB on; below that the check is skipped and the
        // fade always runs, above it an alpha under 0.1 counts as already hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (mTopicTipView.getAlpha() < 0.1f) {
                return;
            }
        }

        // fillAfter keeps the tip fully transparent after the 300 ms fade; starting it also
        // replaces the running bounce.
        AlphaAnimation alphaAnim = new AlphaAnimation(1.0f, 0);
        alphaAnim.setDuration(300);
        alphaAnim.setFillAfter(true);
        mTopicTipView.startAnimation(alphaAnim);
    }

    /**
     * 判断插入的字符长度加上已输入的字数是否超过限制的发送字数
     */
    private boolean isCharsOverflow(String str) {
        // Null or empty strings count as length 0, and reaching the limit exactly counts as
        // overflow: with mFeedLen 300, 295 typed characters plus a 5-character name gives 300 >=
        // 300, so the topic is refused.
        int length = !TextUtils.isEmpty(str) ? str.length() : 0;
        return length + mEditText.getText().length() >= CommConfig.getConfig().mFeedLen;
    }

    /**
     * 当选取本地图片后调用此方法
     *
     * @param requestCode 请求码
     * @param intent      返回的数据
     */
    private void onPickedImages(int requestCode, Intent intent) {
        // Only a result with extras and request code 3768 is read as picked images; the old list,
        // placeholder included, is dropped and replaced by the parsed paths.
        if (requestCode == 3768 && intent != null && intent.getExtras() != null) {
            mImageSelectedAdapter.getPaths().clear();
            updateImageList(((ImagePicker) ImagePickerManager.getInstance().getCurrentSDK()).parsePickedImageList(intent));
        }
    }

    private void updateImageList(List<String> paths) {
        // The placeholder goes in before the list is handed over, so the adapter receives it
        // already at index 0.
        appendAddImageIfLessThanNine(paths);
        mImageSelectedAdapter.setPaths(paths);
    }

    private void appendAddImageIfLessThanNine(List<String> paths) {
        // With 8 paths the placeholder is inserted at index 0, giving 9 entries; with 9 or more
        // nothing is added and the grid has no "add image" cell.
        if (paths.size() < 9) {
            paths.add(0, "add_image_path_sample");
        }
    }

    /**
     * 无法发送时，图片不足9张则重新加入添加图片项
     */
    @Override
    public void canNotPostFeed() {
        // Puts back the placeholder that prepareFeed removed from the shared list, appended at the
        // end and only while the adapter holds fewer than nine entries.
        if (mImageSelectedAdapter.getCount() < 9) {
            mImageSelectedAdapter.addPath("add_image_path_sample");
        }
    }

    @Override
    public void startPostFeed() {
        hideInputMethod(mEditText);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled; each handler checks its own request code, so at
        // most one of them acts.
        if (resultCode == RESULT_OK) {
            onPickedImages(requestCode, data);
            onTakedPhoto(requestCode);
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    protected void onTakedPhoto(int requestCode) {
        // The placeholder is removed first so the size check counts real images: with 3 images the
        // photo makes 4 and the placeholder returns at index 0, with 8 the photo makes 9 and no
        // placeholder is added, and with 9 the photo is dropped with a toast.
        if (requestCode == 123) {
            String takedPhotoPath = mTakePhotoPresenter.scanCapturedPhoto();
            List<String> images = mImageSelectedAdapter.getPaths();
            images.remove("add_image_path_sample");

            if (images.size() < 9) {
                images.add(takedPhotoPath);
                appendAddImageIfLessThanNine(images);
            } else {
                ToastMsg.showShortMsgByResName("umeng_comm_image_overflow");
            }
            mImageSelectedAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onBackPressed() {
        Log.d(PostFeedActivity.class.getSimpleName(), "onBackPressed()");
        // Back first closes an open picker overlay; only when none is shown does it ask for
        // confirmation, whose buttons are handled in onClick.
        if (mFragmentLatout.getVisibility() == View.VISIBLE) {
            Log.d(PostFeedActivity.class.getSimpleName(), "mFragmentLatout可见");
            mFragmentLatout.setVisibility(View.GONE);
        } else {

            CommonDialogManager.getInstance().showTwoButtonDialog(this, this, "确定取消发布吗?", "确定", "取消", 1);
        }
    }

    private void showAtFriendsDialog() {
    }

    private void removeChar(char station) {
        Editable edit = mEditText.getText();
        // Only the final character of the whole text is checked, not the one at the cursor; text
        // ending in anything else is left unchanged.
        if (edit.length() > 0 && edit.charAt(edit.length() - 1) == station) {
            edit.delete(edit.length() - 1, edit.length());
        }
    }

    /**
     * 按下返回按钮
     */
    private void dealBackLogic() {
        // Same rule as onBackPressed, for the on-screen back button.
        if (mFragmentLatout.getVisibility() == View.VISIBLE) {
            mFragmentLatout.setVisibility(View.GONE);
        } else {
            CommonDialogManager.getInstance().showTwoButtonDialog(this, this, "确定取消发布吗?", "确定", "取消", 1);
        }
    }

    /**
     * 显示键盘
     */
    private void showKeyboard() {
        mFragmentLatout.setVisibility(View.GONE);
        showInputMethod(mEditText);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // Sets or clears only the translucent-status bit, leaving the other window flags
        // unchanged.
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reopens the keyboard on every return to the screen, while onPause hides the overlay so a
        // picker is not left open.
        showInputMethod(mEditText);
        MobclickAgent.onPageStart("PostFeedActivity"); //统计时长
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        //取消页面选择窗口
        mFragmentLatout.setVisibility(View.GONE);
        MobclickAgent.onPageEnd("PostFeedActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the camera helper attached in initPresenter; if the application exposes a ref
        // watcher, the destroyed activity is passed to it.
        mTakePhotoPresenter.detach();
        if (hiRoadApplication.getRefWatcher() != null){
            hiRoadApplication.getRefWatcher().watch(this);
        }
    }


    @Override
    public void clearState() {
        // Resets the draft: text, the editor's mention and topic maps, and all image paths
        // including the placeholder; mSelecteTopics and mSelectFriends are not cleared here.
        mEditText.setText("");
        mEditText.mAtMap.clear();
        mEditText.mTopicMap.clear();
        mImageSelectedAdapter.getPaths().clear();
    }

    protected FeedItem prepareFeed() {
        FeedItem mNewItem = new FeedItem();
        mNewItem.text = mEditText.getText().toString().trim();
        mNewItem.locationAddr = getLocationAddr();
        mNewItem.location = mLocation;

        // Removing the placeholder changes the adapter's own list, so the "add image" cell stays
        // gone until canNotPostFeed or another update puts it back.
        mImageSelectedAdapter.getPaths().remove("add_image_path_sample");
        for (String path : mImageSelectedAdapter.getPaths()) {
            // Each path becomes an ImageItem with the path as the third argument and empty strings
            // for the first two.
            ImageItem imageItem = new ImageItem("", "", path);
            mNewItem.imageUrls.add(imageItem);
        }
        mNewItem.topics.addAll(mSelecteTopics);
        mNewItem.atFriends.addAll(mSelectFriends);
        mNewItem.creator = CommConfig.getConfig().loginedUser;
        // Admins post with type 1, everyone else with type 0.
        mNewItem.type = (mNewItem.creator.permisson == CommUser.Permisson.ADMIN) ? 1 : 0;
        Log.d(PostFeedActivity.class.getSimpleName()," @@@ my new Feed = "+mNewItem);
        return mNewItem;
    }


    @Override
    public void restoreFeedItem(FeedItem item) {
        // Refills the screen from the item: text and address, then the image paths with the
        // placeholder at the front if fewer than nine; friends and topics are appended to the
        // current lists, and the cursor ends after the last character.
        mEditText.setText(item.text);
        mLocationTv.setText(item.locationAddr);
        mImageSelectedAdapter.getPaths().clear();
        int count = item.imageUrls.size();
        for (int i = 0; i < count; i++) {
            mImageSelectedAdapter.getPaths().add(item.imageUrls.get(i).originImageUrl);
        }

        if (mImageSelectedAdapter.getPaths().size() < 9) {
            mImageSelectedAdapter.getPaths().add(0, "add_image_path_sample");
        }

        mImageSelectedAdapter.notifyDataSetChanged();
        mSelectFriends.addAll(item.atFriends);
        mSelecteTopics.addAll(item.topics);
        d.a(mEditText, item);
        mEditText.setSelection(mEditText.getText().length());
    }

}
