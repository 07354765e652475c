/*
 * Shows one route in two stages: first a loading page inside the middle page of a MagicBookView,
 * with a blurred or default background, a fading description and a start button, then a detail
 * layout that is built when the route detail arrives. Route id, name, description and background
 * path come from the Intent and go to a RouteDownloadPresenter. From then on the activity reacts
 * to EventBus events: route detail, scenic package lists, download progress and failures, collect
 * results, visited members, share errors and node navigation. The start button stays unclickable
 * until the detail is built and its fade-in ends; tapping it turns the book page, slides the
 * user's car in and may play a sound. Background music is paused or resumed from lifecycle
 * callbacks, focus changes, a key handler and a screen-state receiver, and perfectBack stops
 * downloads and music on the exit paths.
 */
package com.soltelor.hiroad.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soltelor.hiroad.adapter.RouteVisitMemberAdapter;
import com.soltelor.hiroad.adapter.ScenicImpressionAdapter;
import com.soltelor.hiroad.crypto.AppConstants;
import com.soltelor.hiroad.dialog.CommonDialogManager;
import com.soltelor.hiroad.dialog.ShareDialogManager2;
import com.soltelor.hiroad.event.ErrorEvent;
import com.soltelor.hiroad.event.FlagEvent;
import com.soltelor.hiroad.event.IndexEvent;
import com.soltelor.hiroad.event.NameEvent;
import com.soltelor.hiroad.event.ProgressEvent;
import com.soltelor.hiroad.event.ViewEvent;
import com.soltelor.hiroad.interpolator.ThresholdInterpolator;
import com.soltelor.hiroad.login.MusicPlayer;
import com.soltelor.hiroad.login.SoundPlayer;
import com.soltelor.hiroad.login.ToastUtil;
import com.soltelor.hiroad.model.HiRoadShareInfo;
import com.soltelor.hiroad.model.RouteDetailModel;
import com.soltelor.hiroad.model.RouteVisitMember;
import com.soltelor.hiroad.model.routedetail.RouteScenicPackage;
import com.soltelor.hiroad.postprocessor.BlurPostprocessor;
import com.soltelor.hiroad.response.ColloectRouteResponse;
import com.soltelor.hiroad.response.RouteDetailResponse;
import com.soltelor.hiroad.response.RouteScenicPackageResponse;
import com.soltelor.hiroad.response.RouteVisitedMemberResponse;
import com.soltelor.hiroad.transition.ActivityJumper;
import com.soltelor.hiroad.ui.presenter.RouteDownloadPresenter;
import com.soltelor.hiroad.widget.AminalImageView;
import com.soltelor.hiroad.widget.bookeffect.BookPage;
import com.soltelor.hiroad.widget.bookeffect.MagicBookView;
import com.soltelor.hiroad.widget.decoration.DividerDecoration;
import com.soltelor.hiroad.widget.parallaxscrollview.MyRecylerContainer;
import com.soltelor.hiroad.widget.parallaxscrollview.SmallRecyclerView;
import com.soltelor.hiroad.widget.wraprecyclerview.WrapLoadingRecyclerView;
import com.soltelor.hiroad.zhuqingting.R;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.hiroad.common.ActivityStack;
import com.hiroad.common.DisplayUtils;
import com.hiroad.common.UrlUtils;
import com.hiroad.ioc.annotation.ContentView;
import com.hiroad.ioc.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.umeng.comm.core.beans.Topic;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@ContentView(R.layout.activity_route_detail_layout)
public class RouteDetailActivity extends BaseActivity implements Animator.AnimatorListener, View.OnClickListener {

    public final String EXTRA_CURRENT_ITEM_POSITION = "extra_current_item_position";
    /**
     * Instance constants, not static; this key carries the tapped node position to
     * RouteNodeDetailActivity.
     */
    public final String EXTRA_OLD_ITEM_POSITION = "extra_old_item_position";
    @ViewInject(R.id.detail_layout)
    private FrameLayout detailLayout;
    private MyRecylerContainer scenicLayerContainer;
    private FrameLayout noteImpressionLayout;
    private WrapLoadingRecyclerView routeNodeList;
    private ScenicImpressionAdapter routeNodeAdapter;
    private ImageView fanhuiBtn;
    private ImageView shareBtn;
    private ImageView collectBtn;
    private RecyclerView visitListView;
    /**
     * Height in pixels of the scenic layer container, not a layout id; onCreate sets it to the
     * same width-scaled value as imgHeight.
     */
    private int detailContentLayout;
    private View detailView;
    private RelativeLayout.LayoutParams scenicLayerContainerLayoutParam;
    private TextView mustGoDes;
    private TextView startBtn;
    private View loadingView;
    private ObjectAnimator startAnimatorA;
    private ObjectAnimator mustGoDesAnimatorY;
    private ObjectAnimator mustGoDesAnimatorA;
    private AnimatorSet mustgOAnimationSet;
    private LinearLayout userCarLayout;
    private SimpleDraweeView userIcoView;
    private AminalImageView carView;
    private ViewPropertyAnimator carAnimator;
    @ViewInject(R.id.book_view)
    private MagicBookView bookView;
    private int imgWidth;
    private int imgHeight;
    private int screenHeight;
    private SimpleDraweeView detailImgBg;
    private TextView downloadProgressView;
    /**
     * Highest download percentage shown so far; ProgressEvent ignores any value not above it, so
     * the retry button resets it to 0.
     */
    private int downLoadPercent;
    private View backBtn;
    /**
     * Starts at -1; noticeFinishedWholeRouteVisited overwrites it with the main screen's last
     * position and reports it only when above 0.
     */
    private int mainScreenLastPosition = -1;
    private RecyclerView mainScreenRecyclerView;
    /**
     * Null until a successful RouteDetailResponse arrives; the share click, the ViewEvent handler
     * and the node list setup all read it.
     */
    private RouteDetailModel roadDetailInfo;
    private TextView communityView;
    private LinearLayout communityLayout;
    private String routeId;
    private String routeName;
    private String routeDesc;
    private String detailBgUrl;
    private boolean getDetailInfoIsSuccess = false;
    private List<RouteScenicPackage> routeScenicPackages;
    /**
     * Index of the node last opened or scrolled to; the IndexEvent handler compares against it to
     * skip scrolling to the same place.
     */
    private int currentPosition;
    /**
     * Filled together with communityName from the "$"-separated community location; both stay null
     * when that string is empty or does not split into exactly two parts.
     */
    private String communityId;
    private String communityName;

    /**
     * Used once, in onCreate, to call deleteRoute 800 ms later on the timer's own thread;
     * onDestroy cancels it.
     */
    private Timer timer = new Timer();
    /**
     * Set when the car's entry animation ends; onWindowFocusChanged resumes music only after that.
     */
    private boolean isCarAnimatorEnd = false;

    private float shadowDx, shadowDy, shadowRadius;
    private int shadowColor;

    private boolean isApplicationInBackground = false;
    private RouteDownloadPresenter mPresenter;
    /**
     * Set from the detail response and from successful collect responses; the collect button reads
     * it to choose the argument it sends.
     */
    private boolean isCollected = false;
    private FrameLayout parentLayout;
    private FrameLayout visitContainer;
    private View detailTitleLayout;


    /**
     * Must run before initViews and before the timer task fires: initViews reads routeDesc and
     * detailBgUrl, and the task uses mPresenter. Missing extras leave these fields null, and the
     * presenter is built with whatever routeId holds and the current user.
     */
    private void getIntentData() {
        routeId = getIntent().getStringExtra("routeId");
        routeName = getIntent().getStringExtra("routeName");
        routeDesc = getIntent().getStringExtra("routeDesc");
        detailBgUrl = getIntent().getStringExtra("detailBgUrl");

        mPresenter = new RouteDownloadPresenter(this, routeId, hiRoadApplication.getUserInfo());
    }

    /**
     * Gives the adapter the height left under the scenic layer, e.g. a 1920 px screen minus a 1247
     * px layer leaves 673. Only the first usable detail response calls this, so the divider
     * decoration is added once. A non-empty H5 url swaps the share icon, matching the share click
     * that then opens BrowserActivity.
     */
    private void initAndAddRouteNodeListView(RouteDetailResponse routeDetailResponse) {
        int height = screenHeight - detailContentLayout;
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        routeNodeAdapter = new ScenicImpressionAdapter(this, height, roadDetailInfo.getScenicImpressions());
        routeNodeList.addItemDecoration(new DividerDecoration(this, LinearLayoutManager.HORIZONTAL, R.drawable.transparent_divider));
        routeNodeList.setLayoutManager(manager);
        if (!TextUtils.isEmpty(routeDetailResponse.getTouristRouteInfo().getHtmlUrl())) {
            shareBtn.setImageResource(R.drawable.detail_h5_btn);
        }
        routeNodeList.setAdapter(routeNodeAdapter);
    }

    /**
     * Builds the loading page shown in the book's middle page, wires its back and start buttons,
     * prepares the fade animators and loads the background. It needs the intent fields, and it
     * must finish before the window is attached, because that is where mustgOAnimationSet starts.
     */
    private void initViews() {
        shadowDx = 0;
        shadowDy = getResources().getDimensionPixelSize(R.dimen.shadow_yx);
        shadowRadius = getResources().getDimensionPixelSize(R.dimen.shadow_radius);
        shadowColor = getResources().getColor(R.color.shadow_color);

        parentLayout = (FrameLayout) findViewById(R.id.parent_layput);
        loadingView = View.inflate(this, R.layout.activity_route_detail_loading_layout_new, null);
        detailImgBg = (SimpleDraweeView) loadingView.findViewById(R.id.detail_img_bg);
        mustGoDes = (TextView) loadingView.findViewById(R.id.must_go_des);
        startBtn = (TextView) loadingView.findViewById(R.id.start_btn);
        downloadProgressView = (TextView) loadingView.findViewById(R.id.download_progress);
        backBtn = loadingView.findViewById(R.id.back_btn);
        // On API 19 and later the back button's top margin is set to the status bar height, which
        // places it below the bar.
        if (Build.VERSION.SDK_INT >= 19) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) backBtn.getLayoutParams();
            layoutParams.topMargin = DisplayUtils.getStatusBarHeight(this);
            backBtn.setLayoutParams(layoutParams);
        }
        backBtn.setOnClickListener(this);
        // The start button is wired now but kept unclickable; onAnimationEnd enables it when
        // startAnimatorA finishes, and that animator only starts once the route detail is built.
        startBtn.setOnClickListener(this);
        startBtn.setClickable(false);
        mustGoDes.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        downloadProgressView.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);

        if (!TextUtils.isEmpty(routeDesc)) {
            mustGoDes.setText(routeDesc);
        }

        // Both views start invisible. The description fades in over 2000 ms once the window is
        // attached, and the start button over 400 ms once the detail arrives. The activity listens
        // to both animators but acts only on the end of startAnimatorA.
        mustGoDes.setAlpha(0);
        startBtn.setAlpha(0);
        mustGoDesAnimatorA = ObjectAnimator.ofFloat(mustGoDes, "alpha", 0, 1);
        mustGoDesAnimatorA.setDuration(2000);
        mustGoDesAnimatorA.setInterpolator(new ThresholdInterpolator());
        mustGoDesAnimatorA.addListener(this);

        startAnimatorA = ObjectAnimator.ofFloat(startBtn, "alpha", 0, 1);
        startAnimatorA.setDuration(400);
        startAnimatorA.addListener(this);

        mustgOAnimationSet = new AnimatorSet();
        mustgOAnimationSet.playTogether(mustGoDesAnimatorA);


        // The first and last pages get no content; only the middle page's listener fills its page
        // with loadingView when that page is created.
        BookPage.BookPageListener firstPageListener = new BookPage.BookPageListener() {
            @Override
            public void onPageCreate(int index, BookPage bookPage) {
            }

            @Override
            public void onPageScroll(boolean b, int x, int y, BookPage bookPage) {

            }

            @Override
            public void onPageDestroy(int index, BookPage bookPage) {
            }
        };
        BookPage.BookPageListener mnPageListener = new BookPage.BookPageListener() {
            @Override
            public void onPageCreate(int index, BookPage bookPage) {
                bookPage.setContent(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            }

            @Override
            public void onPageScroll(boolean b, int x, int y, BookPage bookPage) {
            }

            @Override
            public void onPageDestroy(int index, BookPage bookPage) {
            }
        };
        BookPage.BookPageListener lastPageListener = new BookPage.BookPageListener() {
            @Override
            public void onPageCreate(int index, BookPage bookPage) {
            }

            @Override
            public void onPageScroll(boolean b, int x, int y, BookPage bookPage) {

            }

            @Override
            public void onPageDestroy(int index, BookPage bookPage) {

            }
        };
        if (!TextUtils.isEmpty(detailBgUrl)) {
            String url = UrlUtils.join(AppConstants.FILE_HOST, detailBgUrl);

            SimpleCacheKey cacheKey = new SimpleCacheKey(url);

            if (Fresco.getImagePipelineFactory().getMainFileCache()
                    .hasKey(cacheKey)) {//bitmap缓存在内存中
                Uri uri = Uri.parse(url);
                BlurPostprocessor postprocessor = new BlurPostprocessor(this);

                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).setPostprocessor(postprocessor).build();


                // Passing the current controller as the old one lets Fresco reuse it for the new
                // request.
                PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder().setImageRequest(request).setOldController(detailImgBg.getController()).build();
                detailImgBg.setController(controller);
            } else {
                StringBuffer resUri = new StringBuffer("res://")
                        .append(getPackageName())
                        .append("/")
                        .append(R.drawable.route_detail_loading_bg);
                Uri uri = Uri.parse(resUri.toString());
                detailImgBg.setImageURI(uri);
            }
        }
        bookView.initBookView(2, 0, firstPageListener, mnPageListener, lastPageListener);
    }

    /**
     * Reports through the presenter how far the user got on the main screen. Nothing is sent if
     * the user is missing or has flag 0 (the flag for which the collect button shows a login
     * prompt), if the main screen list is missing or has no LinearLayoutManager, or if the last
     * position is 0 or below. The list is cast to SmallRecyclerView to read that position.
     */
    private void noticeFinishedWholeRouteVisited() {
        if (hiRoadApplication.getUserInfo() == null || hiRoadApplication.getUserInfo().getFlag() == 0 || mainScreenRecyclerView == null || !(mainScreenRecyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        SmallRecyclerView recyclerView = (SmallRecyclerView) this.mainScreenRecyclerView;
        mainScreenLastPosition = recyclerView.getMainScreenLastPosition();
        if (mainScreenLastPosition > 0) {
            mPresenter.sendScreenSize(String.valueOf(mainScreenLastPosition));
        }
    }

    /**
     * Shared exit step for the back key and both back buttons, and it does not finish the activity
     * itself. Removing the car listener keeps its end callback from changing images after leaving;
     * then downloads and music stop and the browse position is reported.
     */
    private void perfectBack() {
        if (carAnimator != null) {
            carAnimator.setListener(null);
        }
        mPresenter.stopDownloads();
        MusicPlayer.getInstance().stop(hiRoadApplication);
        noticeFinishedWholeRouteVisited();
    }

    /**
     * Runs on a start button tap. Disabling the button first blocks a second tap, and
     * startAnimatorA, the only thing that enables it, starts once per built detail view. The sound
     * plays only when the music setting is 0.
     */
    private void startBrowse() {
        startBtn.setClickable(false);
        mainScreenLastPosition = 0;
        // The page turn starts a tenth of the way across and two thirds of the way down, e.g. at
        // (108, 1280) for a 1080 by 1920 book.
        bookView.autoPlay(bookView.getWidth() / 10, bookView.getHeight() * 2 / 3);
        startCarAnimator();
        if (hiRoadApplication.getMusicSetting(this) == 0) {
            SoundPlayer.getInstance(hiRoadApplication).play(1);
        }
    }

    /**
     * Does nothing until the detail layout supplies a car view. The car row is first placed off
     * the left edge by the screen width plus half its own width, e.g. -(1080 + 100) = -1180 for a
     * 200 px row on a 1080 px screen. It then slides to 0 over 1200 ms after an 800 ms delay,
     * slowing as it arrives.
     */
    private void startCarAnimator() {
        if (carView != null) {
            userCarLayout.setTranslationX(-(hiRoadApplication.getScreenWidth() + userCarLayout.getWidth() / 2));
            carAnimator = userCarLayout.animate().translationX(0);
            carAnimator.setDuration(1200);
            carAnimator.setStartDelay(800);
            carAnimator.setInterpolator(new DecelerateInterpolator());
            carAnimator.setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The flag allows music to resume on focus; the forward car image replaces
                    // whatever a FlagEvent last set.
                    isCarAnimatorEnd = true;
                    carView.setImageDrawable(hiRoadApplication.getUserInfo().getForwardCar());
                    if (hiRoadApplication.getMusicSetting((Context) RouteDetailActivity.this) == 0) {

                        if (!isApplicationInBackground && !MusicPlayer.getInstance().isPlaying()) {
                        }
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            carAnimator.start();
        }
    }

    /**
     * Any OK result, whatever its request code, is treated as a finished login: the presenter gets
     * the new user, the route status is submitted, the avatar reloads and the community login
     * runs. The guest dialog's center button starts the login screen with request code 1.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            mPresenter.setUser(hiRoadApplication.getUserInfo());
            mPresenter.submitRouteStatus(true);
            Uri uri = Uri.parse(UrlUtils.join(AppConstants.FILE_HOST, hiRoadApplication.getUserInfo().getIcon()));
            userIcoView.setImageURI(uri);
            mPresenter.loginCommunity();
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    /**
     * This makes the start button clickable only after its own fade has finished.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        if (animation == startAnimatorA) {
            startBtn.setClickable(true);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    /**
     * The description fade starts when the window is attached, not in onCreate.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        mustgOAnimationSet.start();
    }

    /**
     * perfectBack runs before super finishes the activity, so downloads and music stop first.
     */
    @Override
    public void onBackPressed() {
        perfectBack();
        super.onBackPressed();
    }

    /**
     * Handles clicks from the loading page, the detail layout, the visited member list and the
     * shared dialogs; the dialog buttons arrive here because the activity is passed to the dialog
     * managers.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_btn:
                startBrowse();
                break;
            case R.id.back_btn:
                perfectBack();
                finish();
                break;
            case R.id.detail_collect_btn:
                // A user with flag 0 gets a login prompt instead of a collect request; getUserInfo
                // must not be null at this point.
                if (hiRoadApplication.getUserInfo().getFlag() == 0) {
                    CommonDialogManager.getInstance().showCenterDialog(
                            this, this,
                            "您正在使用游客身份访问，请登录后再收藏", "立即登录",
                            1);
                } else {
                    // The icon flips at once, before any result, and the ColloectRouteResponse
                    // handler puts it back if the request fails. Argument 1 is sent when the route
                    // is already collected and 0 otherwise.
                    if (isCollected) {
                        collectBtn.setImageResource(R.drawable.hiroad_collect_bg2);
                        mPresenter.fetchRouteDetail(1);
                    } else {
                        collectBtn.setImageResource(R.drawable.hiroad_collect_bg2_1);
                        mPresenter.fetchRouteDetail(0);
                    }
                }
                break;

            case R.id.detail_share_btn:
                // With an H5 page the route opens in BrowserActivity with "?type=1", and "?type=0"
                // goes into the link being shared. Without one the share dialog opens directly.
                if (!TextUtils.isEmpty(roadDetailInfo.getHtmlUrl())) {
                    HiRoadShareInfo shareInfo = new HiRoadShareInfo();
                    shareInfo.setShareTitle(routeName);
                    shareInfo.setShareText(routeDesc);
                    shareInfo.setImgUrl(UrlUtils.join(AppConstants.FILE_HOST, detailBgUrl));
                    if (roadDetailInfo == null || TextUtils.isEmpty(roadDetailInfo.getHtmlUrl())) {
                        shareInfo.setWebUrl("http://share.example/share/fenxiang.html");
                    } else {
                        shareInfo.setWebUrl(roadDetailInfo.getHtmlUrl() + "?type=0");
                    }
                    Intent intent = new Intent(this, BrowserActivity.class);
                    // The page opened in BrowserActivity is joined onto the file host, while the
                    // shared link uses the H5 url exactly as returned.
                    intent.putExtra("url", UrlUtils.join(AppConstants.FILE_HOST, roadDetailInfo.getHtmlUrl()) + "?type=1");
                    intent.putExtra("title", roadDetailInfo.getRouteName());
                    intent.putExtra("share_info", shareInfo);
                    startActivity(intent);
                } else {
                    HiRoadShareInfo shareInfo = new HiRoadShareInfo();
                    shareInfo.setShareTitle(routeName);
                    shareInfo.setShareText(routeDesc);
                    shareInfo.setImgUrl(UrlUtils.join(AppConstants.FILE_HOST, detailBgUrl));
                    if (roadDetailInfo == null || TextUtils.isEmpty(roadDetailInfo.getHtmlUrl())) {
                        shareInfo.setWebUrl("http://share.example/share/fenxiang.html");
                    } else {
                        shareInfo.setWebUrl(roadDetailInfo.getHtmlUrl());
                    }

                    ShareDialogManager2.getInstance().show(this, shareInfo, 1);
                }
                break;
            // The container opens the community topic only when a community name was parsed. The
            // community label gets a click listener only after a name was set, so its case needs
            // no check.
            case R.id.route_visit_container:
                if (TextUtils.isEmpty(communityName)) {
                    return;
                }
                Topic communityTopic = new Topic();
                communityTopic.name = communityName;
                communityTopic.id = communityId;
                Intent intent = new Intent(this, TopicDetailActivity.class);
                intent.putExtra("topic", communityTopic);
                startActivity(intent);
                break;
            case R.id.community:
                Topic communityTopic1 = new Topic();
                communityTopic1.name = communityName;
                communityTopic1.id = communityId;
                Intent intent1 = new Intent(this, TopicDetailActivity.class);
                intent1.putExtra("topic", communityTopic1);
                startActivity(intent1);
                break;
            case R.id.detail_fanhui_btn:
                perfectBack();
                finish();
                break;
            case R.id.visit_item:
                // The member is the tag that the clicked item carries under
                // detail_node_click_position; the member adapter takes this activity as its click
                // listener.
                RouteVisitMember member = (RouteVisitMember) v.getTag(R.id.detail_node_click_position);
                Intent intent2 = new Intent(this, CommunityUserInfoActivity.class);
                intent2.putExtra("VISIT_MEMBER", member);
                startActivity(intent2);
                break;
            // The left and right buttons belong to the download failure dialog: left leaves the
            // screen and right retries.
            case R.id.dialog_left_btn:
                CommonDialogManager.getInstance().dismiss();
                finish();
                break;
            case R.id.dialog_right_btn:
                // Reset so that the retried download's progress is not dropped; e.g. after a
                // failure at 60, a new value of 5 would otherwise be ignored because it is not
                // above 60.
                downLoadPercent = 0;
                mPresenter.resumeDownloads();
                CommonDialogManager.getInstance().dismiss();
                break;
            // Center button of the guest prompt. Login starts with request code 1 so that
            // onActivityResult can refresh the user state, and music pauses while the login screen
            // is shown.
            case R.id.dialog_center_btn:
                Intent loginIntent = new Intent(this, LoginActivity.class);
                loginIntent.putExtra("next_activity", 1);
                startActivityForResult(loginIntent, 1);
                CommonDialogManager.getInstance().dismiss();
                MusicPlayer.getInstance().pause(hiRoadApplication);

                break;

            case R.id.close_btn:
                CommonDialogManager.getInstance().dismiss();
                break;
            case R.id.url_node:
                Toast.makeText(this, "点击啦！", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    /**
     * getIntentData creates mPresenter, so it must come before initViews and before the delayed
     * task that calls deleteRoute.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /** 注册屏幕状态广播 */
        IntentFilter mScreenStatusFilter = new IntentFilter();
        mScreenStatusFilter.addAction(Intent.ACTION_SCREEN_OFF);
        mScreenStatusFilter.addAction(Intent.ACTION_SCREEN_ON);
        mScreenStatusFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(mBatInfoReceiver, mScreenStatusFilter);

        screenHeight = hiRoadApplication.getScreenHeight(this);
        imgWidth = hiRoadApplication.getScreenWidth();
        // Keeps a 750:866 width-to-height ratio, e.g. a width of 1080 gives 1080 * 866 / 750 =
        // 1247 with integer division.
        imgHeight = imgWidth * 866 / 750;

        // The scenic layer gets this same height, and initAndAddRouteNodeListView gives the node
        // list the rest of the screen.
        detailContentLayout = imgWidth * 866 / 750;
        EventBus.getDefault().register(this);
        getIntentData();
        initViews();
        // Runs on the Timer thread, not the main thread, 800 ms after creation; onDestroy cancels
        // it if it is still pending.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mPresenter.deleteRoute();
            }
        }, 800);
    }

    /**
     * Undoes the registrations from onCreate so that no broadcast or event reaches the destroyed
     * activity. It also drops view and list references, including the node list held by the
     * application, and cancels the timer; after this mPresenter is null.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBatInfoReceiver);
        EventBus.getDefault().unregister(this);
        // Replacing the content with an empty layout detaches the old view tree.
        setContentView(R.layout.empty_view);
        hiRoadApplication.setRouteNodeListView((RecyclerView) null);
        bookView = null;
        scenicLayerContainer = null;
        noteImpressionLayout = null;

        routeScenicPackages = null;
        if (carView != null) {
            carView.setImageBitmap(null);
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        mPresenter = null;
        System.gc();
        // When the application provides a ref watcher, the finished activity is passed to it.
        if (hiRoadApplication.getRefWatcher() != null) {
            hiRoadApplication.getRefWatcher().watch(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Delivered on a background thread. On success the package list is stored and downloads start
     * with it; on error the message is shown and nothing is downloaded.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventBackgroundThread(RouteScenicPackageResponse response) {
        if (response.getErrorCode() == 0) {
            routeScenicPackages = response.getRouteScenicPackages();
        } else {
            // This runs off the main thread, where no toast can be made.
            final String errorMsg = response.getErrorMsg();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.makeToast(RouteDetailActivity.this, errorMsg, 400).show();
                }
            });
            return;
        }
        mPresenter.startDownloads(routeScenicPackages);
    }

    /**
     * Progress only moves forward: an event that is not above downLoadPercent is ignored. At 100
     * or more the label hides; below that it becomes visible and shows, for example, 42 as "42%".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ProgressEvent event) {
        if (event.getProgress() > this.downLoadPercent) {
            this.downLoadPercent = event.getProgress();
        } else {
            return;
        }
        if (this.downLoadPercent >= 100) {
            downloadProgressView.setVisibility(View.GONE);
        } else {
            if (downloadProgressView.getVisibility() == View.GONE) {
                downloadProgressView.setVisibility(View.VISIBLE);
            }
            downloadProgressView.setText(downLoadPercent + "%");
        }
    }

    /**
     * True shows the forward car and false the retreat car; the event is ignored until the detail
     * layout supplies a car view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FlagEvent event) {
        if (this.carView != null) {
            if (event.getFlag()) {
                carView.setImageDrawable(hiRoadApplication.getUserInfo().getForwardCar());
            } else {
                carView.setImageDrawable(hiRoadApplication.getUserInfo().getRetreatCar());
            }
        }
    }

    /**
     * The progress label is cleared for every failure, but the retry dialog with id 2 appears only
     * when the failed name equals this route's id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NameEvent event) {
        downloadProgressView.setText("");

        String routeId = event.getName();
        if (this.routeId.equals(routeId)) {
            CommonDialogManager.getInstance().showTwoButtonDialog(
                    RouteDetailActivity.this, RouteDetailActivity.this,
                    "线路景点包下载失败，是否重新下载", "返回", "下载",
                    2);
        }
    }

    /**
     * The application holds the scenic impressions for the node detail screen, and onResume clears
     * them when this screen returns. The tapped view is shared into the transition, the default
     * window animation is turned off, and the title stays hidden until onResume shows it again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ViewEvent event) {
        hiRoadApplication.setScenicImpressions(roadDetailInfo.getScenicImpressions());
        currentPosition = event.getPosition();
        Intent intent = new Intent(this, RouteNodeDetailActivity.class); //展开详情动画
        intent.putExtra(EXTRA_OLD_ITEM_POSITION, event.getPosition());
        ActivityJumper.with(this).shareView(event.getView()).start(intent);
        overridePendingTransition(0, 0);
        detailTitleLayout.setVisibility(View.GONE);
    }

    /**
     * Keeps the node list at the index reported by the event, scrolling only when it differs from
     * currentPosition.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IndexEvent event) {
        int newPosition = event.getIndex();
        if (!(newPosition == currentPosition)) {
            currentPosition = newPosition;
            routeNodeList.scrollToPosition(currentPosition);
        }
    }

    //分享
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ErrorEvent event) {
        // Only code 1 is handled. The simple class name of the thrown exception decides the
        // message: the three named exceptions are reported as the share client not being
        // installed, and any other as a plain share failure.
        int code = event.getCode();
        if (code == 1) {
            String errorName = event.getThrowable().getClass().getSimpleName();
            if ("WechatClientNotExistException".equals(errorName) || "WechatTimelineNotSupportedException".equals(errorName) || "WechatFavoriteNotSupportedException".equals(errorName)) {
                ToastUtil.makeToast(RouteDetailActivity.this, "没有安装微信客端", Toast.LENGTH_SHORT).show();
            } else {
                ToastUtil.makeToast(RouteDetailActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ColloectRouteResponse response) {
        // The "type" param shows which action the response answers: "0" marks the route collected
        // and anything else uncollected. On failure the icon changed by the click is restored: the
        // uncollected icon after a failed "0", the collected icon otherwise.
        String type = (String) response.getParams().get("type");
        if (response.getErrorCode() == 0) {
            if (type.equals("0")) {
                isCollected = true;

                ToastUtil.makeToast(RouteDetailActivity.this, this.getString(R.string.hint_collect_success), Toast.LENGTH_SHORT).show();
            } else {
                isCollected = false;
                ToastUtil.makeToast(RouteDetailActivity.this, this.getString(R.string.hint_cancel_collect), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, response.getErrorMsg(), Toast.LENGTH_SHORT).show();
            if (type.equals("0")) {
                collectBtn.setImageResource(R.drawable.hiroad_collect_bg2);
            } else {
                collectBtn.setImageResource(R.drawable.hiroad_collect_bg2_1);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RouteDetailResponse response) {
        // Errors and details without scenic layer screens are ignored, though roadDetailInfo is
        // still replaced by what arrived. The first usable response builds the detail layout;
        // later ones only refresh the collect icon. Both paths then request the visited members.
        if (response.getErrorCode() == 0) {
            roadDetailInfo = response.getTouristRouteInfo();
            if (roadDetailInfo == null || roadDetailInfo.getScenicLayerScreenList() == null || (roadDetailInfo.getScenicLayerScreenList().isEmpty())) {
            } else {

                if (detailView == null) { //初始化路线详情布局
                    detailView = View.inflate(this, R.layout.activity_route_detail_detail_layout, null

                    );
                    scenicLayerContainer = (MyRecylerContainer) detailView.findViewById(R.id.recyleview_container);
                    noteImpressionLayout = (FrameLayout) detailView.findViewById(R.id.note_impression_layout);
                    routeNodeList = (WrapLoadingRecyclerView) detailView.findViewById(R.id.node_list);
                    fanhuiBtn = (ImageView) detailView.findViewById(R.id.detail_fanhui_btn);
                    shareBtn = (ImageView) detailView.findViewById(R.id.detail_share_btn);
                    collectBtn = (ImageView) detailView.findViewById(R.id.detail_collect_btn);
                    visitListView = (RecyclerView) detailView.findViewById(R.id.visit_list);
                    communityLayout = (LinearLayout) detailView.findViewById(R.id.community_layout);
                    visitContainer = (FrameLayout) detailView.findViewById(R.id.route_visit_container);
                    detailTitleLayout = detailView.findViewById(R.id.title_layout);
                    // The location is split on a literal "$", escaped for the regex. Exactly two
                    // parts give the name and id and show the community row; any other count hides
                    // the row, and an empty location leaves the row as the layout has it.
                    if (!TextUtils.isEmpty(response.getTouristRouteInfo().getCommunityLocation())) {
                        String[] community = response.getTouristRouteInfo().getCommunityLocation().split("\\$");
                        if (community != null && community.length == 2) {
                            communityView = (TextView) detailView.findViewById(R.id.community);
                            communityName = community[0];
                            communityId = community[1];
                            communityView.setText(communityName);
                            communityView.setOnClickListener(this);
                            communityLayout.setVisibility(View.VISIBLE);
                        } else {
                            communityLayout.setVisibility(View.GONE);
                        }

                    }
                    visitContainer.setOnClickListener(this);
                    fanhuiBtn.setOnClickListener(this);
                    shareBtn.setOnClickListener(this);
                    collectBtn.setOnClickListener(this);


                    // The container is sized to the full screen width and the scaled image height
                    // computed in onCreate.
                    scenicLayerContainerLayoutParam = new RelativeLayout.LayoutParams(imgWidth, detailContentLayout);
                    scenicLayerContainer.setLayoutParams(scenicLayerContainerLayoutParam);

                    detailLayout.addView(detailView);

                    isCollected = response.getIsCollect() == 1;
                    if (isCollected) {
                        collectBtn.setImageResource(R.drawable.hiroad_collect_bg2_1);
                    } else {
                        collectBtn.setImageResource(R.drawable.hiroad_collect_bg2);
                    }
                    hiRoadApplication.setRouteNodeListView(routeNodeList);

                    // The car, avatar and main screen views are looked up inside the container
                    // only after setupChildren has received the screens. findViewById returns null
                    // for any view that is absent, which the carView checks rely on.
                    scenicLayerContainer.setupChildren(roadDetailInfo.getScenicLayerScreenList());
                    userCarLayout = (LinearLayout) scenicLayerContainer.findViewById(R.id.route_detail_car_layout);
                    userIcoView = (SimpleDraweeView) scenicLayerContainer.findViewById(R.id.user_ico);
                    carView = (AminalImageView) scenicLayerContainer.findViewById(R.id.route_detail_car);
                    mainScreenRecyclerView = (RecyclerView) scenicLayerContainer.findViewById(R.id.route_detail_main_screen);
                    if (carView != null) {
                        carView.setImageDrawable(hiRoadApplication.getUserInfo().getForwardCar());
                        Uri uri = Uri.parse(UrlUtils.join(AppConstants.FILE_HOST, hiRoadApplication.getUserInfo().getIcon()));
                        userIcoView.setImageURI(uri);
                    }

                    // Once the node list is set up, startAnimatorA fades in the start button, and
                    // the end of that fade makes it clickable.
                    initAndAddRouteNodeListView(response);
                    getDetailInfoIsSuccess = true;

                    detailView.setVisibility(View.VISIBLE);
                    startAnimatorA.start();
                } else {
                    isCollected = response.getIsCollect() == 1;
                    if (isCollected) {
                        collectBtn.setImageResource(R.drawable.hiroad_collect_bg2_1);
                    } else {
                        collectBtn.setImageResource(R.drawable.hiroad_collect_bg2);
                    }
                }
                mPresenter.fetchVisitedMembers();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RouteVisitedMemberResponse response) {
        // Lays out the visited members horizontally with the activity as their click listener,
        // handled under visit_item; a failed response leaves the list unchanged.
        if (response.getErrorCode() == 0) {
            LinearLayoutManager manager = new LinearLayoutManager(this);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            visitListView.setLayoutManager(manager);

            RouteVisitMemberAdapter visitAdapter = new RouteVisitMemberAdapter(this, response.getRouteVisitedMemberList());
            visitAdapter.setClickListener(this);
            visitListView.setAdapter(visitAdapter);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first, non-repeated HOME key press pauses music and is consumed; the screen-state
        // receiver also pauses music on the home key reason.
        if (keyCode == KeyEvent.KEYCODE_HOME && event.getRepeatCount() == 0) {
            MusicPlayer.getInstance().pause(hiRoadApplication);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        // Music pauses here only when the whole app is in the background, so moving to another
        // screen in the app keeps it playing.
        super.onPause();
        MobclickAgent.onPageEnd("RouteDetailScreen");
        MobclickAgent.onPause(this);
        if (ActivityStack.isAppInBackground(hiRoadApplication)) {
            MusicPlayer.getInstance().pause(hiRoadApplication);
        }
    }

    @Override
    public void onResume() {
        // Clears the scenic impressions kept for the node detail screen and shows the title that
        // the ViewEvent handler hid, if the detail layout exists.
        super.onResume();
        hiRoadApplication.setScenicImpressions((List) null);
        MobclickAgent.onPageStart("RouteDetailScreen");
        MobclickAgent.onResume(this);
        if (detailTitleLayout != null) {
            detailTitleLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Registered in onCreate and unregistered in onDestroy. Screen-on only logs. Screen-off pauses
     * music only when the top activity's name contains this class name, and closing system dialogs
     * with the reason "homekey" pauses it too.
     */
    private final BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                Log.d(RouteDetailActivity.class.getSimpleName(), "screen is on...");
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                Log.d(RouteDetailActivity.class.getSimpleName(), "screen is off...");
                if (ActivityStack.getTopActivityName(RouteDetailActivity.this).contains(RouteDetailActivity.class.getName())) {
                    MusicPlayer.getInstance().pause(hiRoadApplication);
                }
            } else if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                if (!TextUtils.isEmpty(reason) && reason.equals("homekey")) {
                    MusicPlayer.getInstance().pause(hiRoadApplication);
                }
            }
        }
    };


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // On regaining focus, music resumes only after the car has arrived, with music setting 0
        // and nothing already playing; on losing focus, it pauses only when the app is in the
        // background.
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (isCarAnimatorEnd && hiRoadApplication.getMusicSetting(this) == 0 && !MusicPlayer.getInstance().isPlaying()) {
                MusicPlayer.getInstance().resume(hiRoadApplication);
            }
        } else {
            if (ActivityStack.isAppInBackground(hiRoadApplication)) {
                MusicPlayer.getInstance().pause(hiRoadApplication);
            }
        }
    }
}
