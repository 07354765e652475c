/*
 * Shows one route's hand-drawn map behind a page-turning loading page, and the map's tap, collect,
 * share and detail actions. onCreate registers on the event bus, builds the loading page and, 800
 * ms later on a Timer thread, asks the presenter for the route detail. Presenter results come back
 * as main-thread events: the detail response starts resource preparation, success events build the
 * map view once, failure events offer a re-download dialog, and progress events update the
 * percentage. After scenic overlays are added on a worker thread, MapReadyEvent loads the
 * background image and fades in the start button, which turns the book page. mapRouteDetailModel,
 * mDetailView (null until the first build), downLoadPercent, carRunForward and isCollected carry
 * state between these handlers.
 */
package com.soltelor.hiroad.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soltelor.hiroad.crypto.AppConstants;
import com.soltelor.hiroad.crypto.AppDataStore;
import com.soltelor.hiroad.dialog.CommonDialogManager;
import com.soltelor.hiroad.dialog.RouteMapNoteDialog;
import com.soltelor.hiroad.dialog.RouteMapNoteDialogManager;
import com.soltelor.hiroad.event.EnabledEvent;
import com.soltelor.hiroad.event.FlagEvent;
import com.soltelor.hiroad.event.ProgressEvent;
import com.soltelor.hiroad.event.ShowEvent;
import com.soltelor.hiroad.event.StopEvent;
import com.soltelor.hiroad.event.ToggleEvent;
import com.soltelor.hiroad.interpolator.ThresholdInterpolator;
import com.soltelor.hiroad.login.ToastUtil;
import com.soltelor.hiroad.model.HiRoadShareInfo;
import com.soltelor.hiroad.model.MapRouteDetailModel;
import com.soltelor.hiroad.model.MapRouteScenicModel;
import com.soltelor.hiroad.postprocessor.BlurPostprocessor;
import com.soltelor.hiroad.response.ColloectRouteResponse;
import com.soltelor.hiroad.response.MapRouteDetailResponse;
import com.soltelor.hiroad.ui.presenter.RouteMapPresenter;
import com.soltelor.hiroad.widget.AminalImageView;
import com.soltelor.hiroad.widget.HiRoadGooeyMenu;
import com.soltelor.hiroad.widget.RouteNodeMapView;
import com.soltelor.hiroad.widget.ScenicOverlayItem;
import com.soltelor.hiroad.widget.bookeffect.BookPage;
import com.soltelor.hiroad.widget.bookeffect.MagicBookView;
import com.soltelor.hiroad.widget.map.layer.OverlayItem;
import com.soltelor.hiroad.widget.overlay.OnOverlayTapListener;
import com.soltelor.hiroad.zhuqingting.R;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.hiroad.common.DisplayUtils;
import com.hiroad.common.StorageUtils;
import com.hiroad.common.UrlUtils;
import com.hiroad.common.ViewCaptureUtils;
import com.hiroad.ioc.annotation.ContentView;
import com.hiroad.ioc.annotation.ViewInject;
import com.hiroad.ioc.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.comm.core.beans.Topic;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as its own listener for several things: animator callbacks (to enable the start button),
 * clicks from the loading page, title bar, car, icon, gooey menu and dialog buttons, note-dialog
 * visibility changes, and overlay taps.
 */
@ContentView(R.layout.activity_route_map_layout)
public class RouteMapActivity extends BaseActivity implements Animator.AnimatorListener, View.OnClickListener, RouteMapNoteDialog.RouteMapChangeListener, OnOverlayTapListener {
    @ViewInject(R.id.book_view)
    private MagicBookView bookView;
    @ViewInject(R.id.detail_layout)
    private FrameLayout mDetailViewContainer;
    @ViewInject(R.id.gooey_menu)
    private HiRoadGooeyMenu gooeyMenu;
    @ViewInject(R.id.user_car)
    private AminalImageView userCar;
    @ViewInject(R.id.title_layout)
    private View titleLayout;
    @ViewInject(R.id.title_left_btn)
    private View titleBackBtn;
    @ViewInject(R.id.user_ico)
    private SimpleDraweeView userIcoView;
    @ViewInject(R.id.opreation_layout)
    private View opreationLayout;
    @ViewInject(R.id.gooey_menu_bg_layout)
    private View gooeyMenuBgLayout;
    @ViewInject(R.id.ico_and_car_layout)
    private View icoAndCarLayout;
    @ViewInject(R.id.gooey_small_bg)
    private SimpleDraweeView smallGooeyBgView;

    /**
     * These views belong to the separately inflated loadingView rather than the content layout, so
     * initBookViews looks them up by hand instead of through injection.
     */
    private SimpleDraweeView detailImgBg;
    private TextView mustGoDes;
    private TextView startBtn;
    private TextView downloadProgressView;
    private View backBtn;

    /**
     * Used only for the delayed first route query; onDestroy cancels it.
     */
    private Timer timer = new Timer();
    private RouteNodeMapView routeNodeMapView;
    private GenericDraweeHierarchyBuilder builder;
    /**
     * Chooses the request type of the collect button: true sends type 1 and false sends type 0.
     * The detail response sets it, and each successful collect response updates it.
     */
    private boolean isCollected = false;
    private RouteMapPresenter mPresenter;
    private String routeId;
    private String routeName;
    private String routeDesc;
    private String detailBgUrl;

    private ObjectAnimator mustGoDesAnimatorA;
    private ObjectAnimator startAnimatorA;
    private AnimatorSet mustgOAnimationSet;
    private float shadowDx;
    private float shadowDy;
    private float shadowRadius;
    private int shadowColor;
    private View mDetailView;
    private MapRouteDetailModel mapRouteDetailModel;

    /**
     * Built in initMapRouteDetailView from the model's files dir. That dir is appended by plain
     * concatenation, so it must bring its own leading separator: a files dir of "/r1" yields a
     * path ending in "ZQT/Map/UnZip/r1/background.jpg".
     */
    private String dituImgFilePath;
    private String jindianResFilePath;
    private String scenicFilesDirPath;
    /**
     * Highest progress shown so far; it is reset to 0 before a retried download so the new
     * download's low values are not ignored.
     */
    private int downLoadPercent;
    /**
     * The operation-layout pair is cancelled before either one starts, so a show and a hide never
     * run at the same time.
     */
    private ObjectAnimator operationHideAnimator;
    private ObjectAnimator gooeyBgHideAnimator;
    private ObjectAnimator operationShowAnimator;
    private ObjectAnimator gooeyBgShowAnimator;

    private View loadingView;

    private int routeMapGravity = Gravity.RIGHT;
    /**
     * Selects the forward or retreat car drawable. FlagEvent changes it, and it is read whenever
     * the car image is set again.
     */
    private boolean carRunForward = false;

    /**
     * Runs on a worker thread started by initMapRouteDetailView, so mapRouteDetailModel must
     * already be set. Each valuable scenic model becomes an overlay that reads its files from
     * scenicFilesDirPath. The closing event is delivered to the MAIN-mode subscriber, which moves
     * the rest of the work back to the UI thread.
     */
    Runnable initScenicOverlayDatR = new Runnable() {
        @Override
        public void run() {
            for (MapRouteScenicModel scenicModel : mapRouteDetailModel.getValuableScenicList()) {
                ScenicOverlayItem overlayItem = new ScenicOverlayItem(routeNodeMapView.getMapMainView(), scenicModel, scenicFilesDirPath);
                routeNodeMapView.getOverLays().add(overlayItem);
            }
            //地图准备完成
            EventBus.getDefault().post(new MapReadyEvent());
        }
    };


    /**
     * Stops any running download before the default handling finishes the activity.
     */
    @Override
    public void onBackPressed() {
        perfectBack();
        super.onBackPressed();
    }

    /**
     * Unregistering first means no further presenter event can reach views that are about to be
     * released. The content is then swapped for an empty layout, and the car bitmap, timer and
     * presenter references are dropped. The leak watcher is used only when the application
     * provides one.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        setContentView(R.layout.empty_view);
        bookView = null;
        if (userCar != null) {
            userCar.setImageBitmap(null);
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        mPresenter = null;
        System.gc();

        if (hiRoadApplication.getRefWatcher() != null) {
            hiRoadApplication.getRefWatcher().watch(this);
        }
    }

    /**
     * Carries no data; it only signals that the overlays have been added.
     */
    public class MapReadyEvent {

    }

    /**
     * Shared by the hardware back key and the loading page's back button, so both stop the
     * download.
     */
    private void perfectBack() {
        mPresenter.stopDownload();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page-end and page-start calls pair up, so the analytics page time covers only the
        // period the activity is in the foreground.
        MobclickAgent.onPageEnd("MapRouteDetailPage");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MapRouteDetailPage");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes first so that no presenter event posted during setup is lost.
        EventBus.getDefault().register(this);

        builder = new GenericDraweeHierarchyBuilder(getResources());
        scenicFilesDirPath = UrlUtils.join(StorageUtils.getRootDir(), "ZQT/Map/Scenic/");
        // Creates the presenter, which the timer task below calls, so it must run before
        // scheduling.
        getIntentData();

        initViews();

        // The task runs on the Timer's own thread after 800 ms; its result comes back as a
        // MapRouteDetailResponse event on the main thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mPresenter.queryRouteDetail();
            }
        }, 800);
    }

    /**
     * Any extra may be missing; routeDesc and detailBgUrl are checked with isEmpty before use.
     */
    private void getIntentData() {
        routeId = getIntent().getStringExtra("routeId");
        routeName = getIntent().getStringExtra("routeName");
        routeDesc = getIntent().getStringExtra("routeDesc");
        detailBgUrl = getIntent().getStringExtra("detailBgUrl");
        mPresenter = new RouteMapPresenter(this, routeId);
    }


    private void initViews() {

        // These shadow values are used only for the description text's shadow layer.
        shadowDx = 0;
        shadowDy = getResources().getDimensionPixelSize(R.dimen.shadow_yx);
        shadowRadius = getResources().getDimensionPixelSize(R.dimen.shadow_radius);
        shadowColor = getResources().getColor(R.color.shadow_color);
        initBookViews();
    }

    private void initBookViews() {
        // Inflated without a parent; it becomes the whole content of the second book page through
        // listener2.
        loadingView = View.inflate(this, R.layout.activity_route_detail_loading_layout_new, null);
        detailImgBg = (SimpleDraweeView) loadingView.findViewById(R.id.detail_img_bg);
        mustGoDes = (TextView) loadingView.findViewById(R.id.must_go_des);
        startBtn = (TextView) loadingView.findViewById(R.id.start_btn);
        downloadProgressView = (TextView) loadingView.findViewById(R.id.download_progress);
        backBtn = loadingView.findViewById(R.id.back_btn);

        // On API 19 and above, the back button is moved down by the status bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) backBtn.getLayoutParams();
            layoutParams.topMargin = DisplayUtils.getStatusBarHeight(this);
            backBtn.setLayoutParams(layoutParams);
        }

        backBtn.setOnClickListener(this);
        startBtn.setOnClickListener(this);

        // Stays unclickable until startAnimatorA finishes, and that animation starts only after
        // the map is ready.
        startBtn.setClickable(false);

        mustGoDes.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);

        if (!TextUtils.isEmpty(routeDesc)) {
            mustGoDes.setText(routeDesc);
        }

        // With no background URL, the image view is left untouched.
        if (!TextUtils.isEmpty(detailBgUrl)) {
            String smallDetailImgUtl = UrlUtils.join(AppConstants.API_HOST, detailBgUrl);
            // The key is the full joined URL, so the blurred branch is taken only when that exact
            // URL is in the main disk cache.
            SimpleCacheKey cacheKey = new SimpleCacheKey(smallDetailImgUtl);

            // blur the cached background image, otherwise show the bundled placeholder
            if (Fresco.getImagePipelineFactory().getMainFileCache().hasKey(cacheKey)) {
                Uri uri = Uri.parse(smallDetailImgUtl);
                BlurPostprocessor blurPostprocessor = new BlurPostprocessor(RouteMapActivity.this);

                ImageRequest request = ImageRequestBuilder
                        .newBuilderWithSource(uri).setPostprocessor(blurPostprocessor)
                        .build();

                // Passing the old controller lets the pipeline reuse it instead of creating a new
                // one.
                PipelineDraweeController controller = (PipelineDraweeController) ((PipelineDraweeControllerBuilder)
                        ((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder()
                                .setImageRequest(request)).setOldController(detailImgBg.getController()))
                        .build();
                detailImgBg.setController(controller);
            } else {
                Uri uri = Uri.parse(new StringBuffer("res://").append(getPackageName()).append("/").append(R.drawable.route_detail_loading_bg).toString());
                detailImgBg.setImageURI(uri);
            }
        }

        // Both views start transparent: the description fades in through the set started in
        // onAttachedToWindow, and the button fades in from prepareDrawMapView.
        mustGoDes.setAlpha(0);
        startBtn.setAlpha(0);

        mustGoDesAnimatorA = ObjectAnimator.ofFloat(mustGoDes, "alpha", 0, 1);
        mustGoDesAnimatorA.setDuration(2000);
        mustGoDesAnimatorA.setInterpolator(new ThresholdInterpolator());
        mustGoDesAnimatorA.addListener(this);

        startAnimatorA = ObjectAnimator.ofFloat(startBtn, "alpha", 0, 1);
        // Because of the 600 ms delay and 400 ms duration, the button starts to appear 0.6 s after
        // start() and becomes clickable at 1.0 s.
        startAnimatorA.setDuration(400);
        startAnimatorA.setStartDelay(600);
        startAnimatorA.addListener(this);

        mustgOAnimationSet = new AnimatorSet();
        mustgOAnimationSet.playTogether(mustGoDesAnimatorA);

        // listener1 and listener3 leave their pages empty; only listener2 fills its page.
        BookPage.BookPageListener listener1 = new BookPage.BookPageListener() {
            @Override
            public void onPageCreate(int pageNumber, BookPage bookPage) {
            }

            @Override
            public void onPageDestroy(int pageNumber, BookPage bookPage) {
            }

            @Override
            public void onPageScroll(boolean unlocked, int lockProgress, int measure, BookPage bookPage) {

            }
        };

        BookPage.BookPageListener listener2 = new BookPage.BookPageListener() {
            @Override
            public void onPageCreate(int pageNumber, BookPage bookPage) {
                bookPage.setContent(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            }

            @Override
            public void onPageDestroy(int pageNumber, BookPage bookPage) {
            }

            @Override
            public void onPageScroll(boolean unlocked, int lockProgress, int measure, BookPage bookPage) {

            }
        };

        BookPage.BookPageListener listener3 = new BookPage.BookPageListener() {
            @Override
            public void onPageCreate(int pageNumber, BookPage bookPage) {

            }

            @Override
            public void onPageDestroy(int pageNumber, BookPage bookPage) {
            }

            @Override
            public void onPageScroll(boolean unlocked, int lockProgress, int measure, BookPage bookPage) {

            }
        };

        bookView.initBookView(2, 0, listener1, listener2, listener3);

        operationHideAnimator = ObjectAnimator.ofFloat(opreationLayout, "alpha", 1, 0)
                .setDuration(600);
        operationShowAnimator = ObjectAnimator.ofFloat(opreationLayout, "alpha", 0, 1)
                .setDuration(600);

        // Multiplying before dividing keeps integer precision. A 720 px screen gives (720 - 150) /
        // 2 = 285, and a 1080 px screen gives (1080 - 225) / 2 = 427.
        int gab = (hiRoadApplication.getScreenWidth() - (hiRoadApplication.getScreenWidth() * 150 / 720)) / 2;
        Log.e(RouteMapActivity.class.getSimpleName(), "半径是多少：" + gab);
        gooeyMenu.setmGab(gab);

        RelativeLayout.LayoutParams gooeyLayoutParam = (RelativeLayout.LayoutParams) smallGooeyBgView.getLayoutParams();
        // Scales the background to 322/750 by 292/750 of the screen width: a 750 px screen gives
        // 322 by 292, and a 1080 px screen gives 463 by 420 after truncation.
        gooeyLayoutParam.width = hiRoadApplication.getScreenWidth() * 322 / 750;
        gooeyLayoutParam.height = hiRoadApplication.getScreenWidth() * 292 / 750;
        smallGooeyBgView.setLayoutParams(gooeyLayoutParam);

        RelativeLayout.LayoutParams carLayoutParam = (RelativeLayout.LayoutParams) icoAndCarLayout.getLayoutParams();
        // 34/750 of the width: 34 px on a 750 px screen, and 48 px on a 1080 px screen.
        carLayoutParam.bottomMargin = hiRoadApplication.getScreenWidth() * 34 / 750;
        icoAndCarLayout.setLayoutParams(carLayoutParam);
    }

    /**
     * The first call builds the map view; later calls go to refreshViewsAfterLogin. It is reached
     * from the success events and from a repeated detail response, and it needs
     * mapRouteDetailModel because the file paths depend on it.
     */
    private void initMapRouteDetailView() {

        if (mDetailView == null) {
            RelativeLayout.LayoutParams params;
            mDetailView = LayoutInflater.from(this).inflate(R.layout.activity_route_map_detail_layout, null);
            routeNodeMapView = (RouteNodeMapView) mDetailView.findViewById(R.id.route_map_view);
            routeNodeMapView.setOnOverlayOnTapListener(this);

            // The gooey background animators exist only after this point, so opening or closing
            // the menu relies on the detail view having been built.
            gooeyBgHideAnimator = ObjectAnimator.ofFloat(gooeyMenuBgLayout, "alpha", 1, 0)
                    .setDuration(1000);
            gooeyBgShowAnimator = ObjectAnimator.ofFloat(gooeyMenuBgLayout, "alpha", 0, 1)
                    .setDuration(1000);

            // The title, car and icon click handlers are attached only once the map view exists.
            titleBackBtn.setOnClickListener(this);
            userCar.setOnClickListener(this);
            userIcoView.setOnClickListener(this);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                params = new RelativeLayout.LayoutParams(hiRoadApplication.getScreenWidth(), DisplayUtils.dip2px(this, 56));
                params.topMargin = DisplayUtils.getStatusBarHeight(this);
                titleLayout.setLayoutParams(params);
            }

            // Guests and logged-in users get different placeholders; both are cropped to a circle.
            // The builder is a shared field, so each build reuses its earlier settings with the
            // new placeholder.
            if (!hiRoadApplication.isLogin()) {
                GenericDraweeHierarchy hierarchy = builder
                        .setPlaceholderImage(getResources().getDrawable(R.drawable.userinfo_top_ico_visit_head))
                        .build();

                RoundingParams roundingParams = new RoundingParams();
                roundingParams.setRoundAsCircle(true);
                hierarchy.setRoundingParams(roundingParams);

                userIcoView.setHierarchy(hierarchy);
            } else {
                GenericDraweeHierarchy hierarchy = builder
                        .setPlaceholderImage(getResources().getDrawable(R.drawable.userinfo_top_ico_head))
                        .build();

                RoundingParams roundingParams = new RoundingParams();
                roundingParams.setRoundAsCircle(true);
                hierarchy.setRoundingParams(roundingParams);

                userIcoView.setHierarchy(hierarchy);
            }

            // The same icon URL is rebuilt in the ShowEvent handler when user info changes.
            final String commUserIcoUrl = UrlUtils.join(AppConstants.API_HOST, hiRoadApplication.getUserInfo().getIcon());
            Uri commUserIcoUri = Uri.parse(commUserIcoUrl);
            userIcoView.setImageURI(commUserIcoUri);

            gooeyMenu.setOnMenuClickListener(this);


            mDetailViewContainer.addView(mDetailView);

            // Uses the direction already recorded by FlagEvent, so a flag received before the
            // build is still honoured.
            if (carRunForward) {
                userCar.setImageDrawable(hiRoadApplication.getUserInfo().getForwardCar());
            } else {
                userCar.setImageDrawable(hiRoadApplication.getUserInfo().getRetreatCar());
            }

            dituImgFilePath = UrlUtils.join(StorageUtils.getRootDir(), "ZQT/Map/UnZip")
                    + mapRouteDetailModel.getFilesDir()
                    + "/background.jpg";

            jindianResFilePath = UrlUtils.join(StorageUtils.getRootDir(), "ZQT/Map/UnZip")
                    + mapRouteDetailModel.getFilesDir()
                    + "/forward.png";

            // Overlay creation runs off the UI thread; completion is reported by MapReadyEvent
            // instead of a callback.
            new Thread(initScenicOverlayDatR).start();

        } else {
            refreshViewsAfterLogin();
        }
    }

    private void refreshViewsAfterLogin() {
    }

    private void closeGooeyMenu() {
        // The background fades only when the menu reports that its animation actually started,
        // which keeps the two in step.
        if (gooeyMenu.startHideAnimate()) {
            gooeyBgHideAnimator.start();
        }
    }

    private void openGooeyMenu() {
        if (gooeyMenu.startShowAnimate()) {
            gooeyBgShowAnimator.start();
        }
    }

    // gooey menu items report their drawable resource id as the view id
    @Override
    @OnClick(2131558538)
    public void onClick(View v) {
        // Switches on both drawable ids and view ids. The two dialog buttons carry an int tag that
        // holds the type passed when the dialog was shown.
        switch (v.getId()) {
            case R.drawable.route_map_topic_btn:
                // split takes a regex, so "$" is escaped to split on the literal character.
                // "Name$42" gives the name "Name" and the id "42"; any other number of parts does
                // nothing.
                String[] topicInfo = mapRouteDetailModel.getCommunityLocation().split("\\$");
                if (null != topicInfo && topicInfo.length == 2) {
                    String topicName = topicInfo[0];
                    String topicId = topicInfo[1];

                    Topic topic = new Topic();
                    topic.id = topicId;
                    topic.name = topicName;

                    Intent intent = new Intent(this, TopicDetailActivity.class);
                    intent.putExtra("topic", topic);
                    startActivity(intent);
                }

                break;
            case R.drawable.route_map_collect_btn:
                // A guest is sent to login with next_activity 1 instead of making the request.
                if (!hiRoadApplication.isLogin()) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("next_activity", 1);

                    startActivity(intent);
                } else {
                    // Type 1 is sent when already collected and type 0 otherwise; the response
                    // handler treats "0" as a successful collect.
                    if (isCollected) {
                        mPresenter.requestRouteByType(1);
                    } else {
                        mPresenter.requestRouteByType(0);
                    }
                }
                break;
            case R.drawable.route_map_share_btn:
                if (!hiRoadApplication.isLogin()) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("next_activity", 1);

                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, HiRoadUserInfoActivity.class);
                    intent.putExtra("user", AppDataStore.getInstance().getCommUser());
                    intent.putExtra("init_position", 1);
                    startActivity(intent);
                }
                break;
            case R.drawable.route_map_detail_btn:
                // Only when the model has an HTML URL. The browser gets that URL joined to the API
                // host with "?type=1", while the share info carries the raw URL with "?type=0".
                if (!TextUtils.isEmpty(mapRouteDetailModel.getHtmlUrl())) {
                    HiRoadShareInfo shareInfo = new HiRoadShareInfo();
                    shareInfo.setShareTitle(routeName);
                    shareInfo.setShareText(routeDesc);
                    shareInfo.setImgUrl(UrlUtils.join(AppConstants.API_HOST, detailBgUrl));
                    if (mapRouteDetailModel != null && !TextUtils.isEmpty(mapRouteDetailModel.getHtmlUrl())) {
                        shareInfo.setWebUrl((mapRouteDetailModel.getHtmlUrl() + "?type=0"));
                    } else {
                        shareInfo.setWebUrl("http://share.example/share/fenxiang.html");
                    }
                    Intent intent = new Intent(this, BrowserActivity.class);
                    intent.putExtra("url", UrlUtils.join(AppConstants.API_HOST, mapRouteDetailModel.getHtmlUrl()) + "?type=1");
                    intent.putExtra("title", mapRouteDetailModel.getRouteName());
                    intent.putExtra("share_info", shareInfo);

                    startActivity(intent);
                }
                break;
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.start_btn:
                startBrowse();
                break;
            case R.id.back_btn:
                perfectBack();

                finish();
                break;
            case R.id.user_ico:
                if (hiRoadApplication.isLogin()) {
                    Intent intent = new Intent(this, HiRoadUserInfoActivity.class);
                    intent.putExtra("user", AppDataStore.getInstance().getCommUser());
                    intent.putExtra("init_position", 1);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("next_activity", 1);

                    startActivity(intent);
                }

                break;
            case R.id.user_car:
                if (gooeyMenu.isMenuVisible()) {
                    closeGooeyMenu();
                } else {
                    openGooeyMenu();
                }

                break;
            case R.id.dialog_left_btn:
                // The cast unboxes the tag, so the tag must be an Integer.
                int leftBtnClickType = (int) v.getTag(R.id.dialog_btn_tag);
                CommonDialogManager.getInstance().dismiss();
                // Type 2 is the type of the resource dialogs shown by this activity: the left
                // button closes the activity and the right button restarts the download.
                if (leftBtnClickType == 2) {
                    finish();
                }
                break;
            case R.id.dialog_right_btn:
                int rightBtnClickType = (int) v.getTag(R.id.dialog_btn_tag);
                CommonDialogManager.getInstance().dismiss();
                if (rightBtnClickType == 2) {
                    // Without this reset, a new download's progress would stay hidden until it
                    // passed the old maximum.
                    downLoadPercent = 0;
                    mPresenter.startDownload(mapRouteDetailModel);
                }
                break;
        }
    }

    private void startBrowse() {
        // Disabling the button first stops a second tap from starting a second auto play.
        startBtn.setClickable(false);

        // Starts at one tenth of the width and two thirds of the height: for a 1080 by 1920 book
        // view, that is (108, 1280).
        bookView.autoPlay(bookView.getWidth() / 10, bookView.getHeight() * 2 / 3);
    }

    /**
     * Runs on MapReadyEvent. It clears the progress text, loads the unzipped background image and
     * begins the start button's delayed fade.
     */
    private void prepareDrawMapView() {
        downloadProgressView.setText("");

        routeNodeMapView.loadMap(dituImgFilePath);

        startAnimatorA.start();
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Only the start button's animation matters here; the end of the description fade is
        // ignored.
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

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts the description fade once the window is attached, instead of in onCreate.
        mustgOAnimationSet.start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MapRouteDetailResponse response) {
        // On success, the first response hands the route to the presenter for download or
        // verification, and the outcome returns as a ToggleEvent or EnabledEvent. A later
        // response, for example after ShowEvent queries again, goes straight to
        // initMapRouteDetailView. On error, only a toast is shown.
        if (response.getErrorCode() == 0) {
            isCollected = (response.getIsCollect() == 1);
            mapRouteDetailModel = response.getTouristRouteInfo();
            if (mDetailView == null) {
                mPresenter.prepareRoute(response.getTouristRouteInfo());
            } else {
                initMapRouteDetailView();
            }
        } else {
            Toast.makeText(this, response.getErrorMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ColloectRouteResponse response) {
        // Reads back the request's type parameter: "0" marks the route collected and any other
        // value marks it not collected. A failed response changes nothing and shows no message.
        String type = (String) response.getParams().get("type");

        if (response.getErrorCode() == 0) {
            if (type.equals("0")) {
                isCollected = true;
                ToastUtil.makeToast(this, getString(R.string.hint_collect_success), Toast.LENGTH_SHORT).show();
            } else {
                isCollected = false;
                ToastUtil.makeToast(this, getString(R.string.hint_cancel_collect), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShowEvent event) {
        // Refreshes the icon and car after a user change, then queries again so that the collect
        // state matches the current user.
        final String commUserIcoUrl = UrlUtils.join(AppConstants.API_HOST, hiRoadApplication.getUserInfo().getIcon());
        Uri commUserIcoUri = Uri.parse(commUserIcoUrl);
        userIcoView.setImageURI(commUserIcoUri);

        if (carRunForward) {
            userCar.setImageDrawable(hiRoadApplication.getUserInfo().getForwardCar());
        } else {
            userCar.setImageDrawable(hiRoadApplication.getUserInfo().getRetreatCar());
        }

        mPresenter.queryRouteDetail();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MapReadyEvent event) {
        // Delivered on the main thread, so the map load and animation start touch views safely
        // even though the event was posted from a worker thread.
        prepareDrawMapView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StopEvent event) {
        // Closes the menu only if it is open, so no hide animation runs on a closed menu.
        if (gooeyMenu.isMenuVisible()) {
            closeGooeyMenu();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ToggleEvent event) {
        // True builds the map view. False shows the type-2 re-download dialog, whose right button
        // resets progress and downloads again.
        if (event.isToggled()) {
            initMapRouteDetailView();
        } else {
            CommonDialogManager.getInstance().showTwoButtonDialog(this, this, "手绘地图资源校验失败，是否重新下载", "返回", "下载", 2);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EnabledEvent event) {
        // Same handling as ToggleEvent; only the dialog message differs.
        if (event.isEnabled()) {
            initMapRouteDetailView();
        } else {
            CommonDialogManager.getInstance().showTwoButtonDialog(this, this, "手绘地图资源下载失败，是否重新下载", "返回", "下载", 2);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ProgressEvent event) {
        // Only increases are accepted, so repeated or out-of-order values are ignored: 30 followed
        // by 25 keeps 30. At 100 or above the view is hidden; otherwise it shows, for example,
        // "30%".
        if (event.getProgress() > downLoadPercent) {
            downLoadPercent = event.getProgress();
            if (downLoadPercent >= 100) {
                downloadProgressView.setVisibility(View.GONE);
            } else {
                if (downloadProgressView.getVisibility() == View.GONE) {
                    downloadProgressView.setVisibility(View.VISIBLE);
                }
                downloadProgressView.setText(downLoadPercent + "%");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FlagEvent event) {
        // The null check covers events that arrive after the view is gone. The drawable changes
        // only when the direction changes, so repeated flags do nothing.
        if (userCar != null) {
            if (event.getFlag() && !carRunForward) {
                carRunForward = true;
                userCar.setImageDrawable(hiRoadApplication.getUserInfo().getForwardCar());
            } else if (!event.getFlag() && carRunForward) {
                carRunForward = false;
                userCar.setImageDrawable(hiRoadApplication.getUserInfo().getRetreatCar());
            }
        }
    }

    @Override
    public void onRouteMapDialogChange(boolean needToHide) {
        // Both animators are cancelled so that an unfinished opposite fade cannot overwrite the
        // new one. Each fade restarts from its fixed start value.
        operationShowAnimator.cancel();
        operationHideAnimator.cancel();

        if (needToHide) {
            operationHideAnimator.start();
        } else {
            operationShowAnimator.start();
        }
    }

    @Override
    public void onTap(OverlayItem item) {
        // Closes the menu so it does not stay over the note dialog.
        if (gooeyMenu.isMenuVisible()) {
            closeGooeyMenu();
        }

        int diviceGap = DisplayUtils.dip2px(this, 12f);
        int width = hiRoadApplication.getScreenWidth() - diviceGap * 2;
        int shadowRealH;
        int y;

        // 1.6934 is the width / height ratio of the note image
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The 1.6934 ratio turns the note width into a height. On a 1080 px screen at 3x
            // density: gap 36, width 1008, 1008 / 1.6934 = 595, plus a 72 status bar and 210 for
            // 70 dp, giving 877. With a map height of 1920, y = 1920 - 877 - 204 = 839.
            shadowRealH = (int) (width / 1.6934) + (DisplayUtils.getStatusBarHeight(this) + DisplayUtils.dip2px(this, 70));
            y = routeNodeMapView.getHeight() - shadowRealH - DisplayUtils.dip2px(this, 68);
        } else {
            shadowRealH = (int) (width / 1.6934) + DisplayUtils.dip2px(this, 70);
            y = routeNodeMapView.getHeight() - shadowRealH - DisplayUtils.dip2px(this, 68);
        }

        Bitmap bitmap = net.qiujuer.imageblurring.a.a_2.a(
                ViewCaptureUtils.captureView(routeNodeMapView, diviceGap, shadowRealH, width, y),
                DisplayUtils.dip2px(this, 10), true);

        // The cast holds because the shown code adds only ScenicOverlayItem instances to the
        // overlays.
        RouteMapNoteDialogManager.getInstance().show(this, ((ScenicOverlayItem) item).getScenicModel(), bitmap, this);
    }
}
