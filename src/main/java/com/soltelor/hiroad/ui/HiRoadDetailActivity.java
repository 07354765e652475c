/*
 * Shows one route's detail screen. Shortly after creation it asks a presenter for the route detail
 * and fills a summary view. Once that route's scenic packages have finished downloading, it
 * inflates a bottom detail layer with the scenic layer container, a horizontal recommendation
 * list, share and collect buttons and a sliding car. Presenter results and download progress
 * arrive as EventBus events, and the handlers for events that carry a route id compare it with
 * routeId. A single onClick switch handles this screen's buttons and the buttons of the dialogs it
 * opens. onCreate builds the presenter in getIntentData before scheduling the first fetch, and
 * onDestroy unregisters from EventBus and releases the presenter.
 */
package com.soltelor.hiroad.ui;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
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

import com.soltelor.hiroad.adapter.ScenicImpressionAdapter;
import com.soltelor.hiroad.adapter.ScenicRecommondAdapter;
import com.soltelor.hiroad.crypto.AppConstants;
import com.soltelor.hiroad.dialog.CollectDialogManager;
import com.soltelor.hiroad.dialog.CommonDialogManager;
import com.soltelor.hiroad.dialog.ShareDialogManager2;
import com.soltelor.hiroad.event.FlagEvent;
import com.soltelor.hiroad.event.IndexEvent;
import com.soltelor.hiroad.event.NameEvent;
import com.soltelor.hiroad.event.ProgressEvent;
import com.soltelor.hiroad.event.TitleEvent;
import com.soltelor.hiroad.event.ViewEvent;
import com.soltelor.hiroad.login.MusicPlayer;
import com.soltelor.hiroad.login.ToastUtil;
import com.soltelor.hiroad.model.HiRoadShareInfo;
import com.soltelor.hiroad.model.RouteDetailModel;
import com.soltelor.hiroad.model.routedetail.RouteScenicPackage;
import com.soltelor.hiroad.response.ColloectRouteResponse;
import com.soltelor.hiroad.response.RouteDetailResponse;
import com.soltelor.hiroad.response.RouteScenicPackageResponse;
import com.soltelor.hiroad.transition.ActivityJumper;
import com.soltelor.hiroad.ui.presenter.RouteDownloadPresenter2;
import com.soltelor.hiroad.widget.AminalImageView;
import com.soltelor.hiroad.widget.RouteSummaryView;
import com.soltelor.hiroad.widget.decoration.HorizontalEdgeDecoration;
import com.soltelor.hiroad.widget.layoutmanager.DetailRecommondLayoutManager;
import com.soltelor.hiroad.widget.parallaxscrollview.MyRecylerContainer;
import com.soltelor.hiroad.widget.parallaxscrollview.SmallRecyclerView;
import com.soltelor.hiroad.widget.wraprecyclerview.WrapLoadingRecyclerView;
import com.soltelor.hiroad.zhuqingting.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.hiroad.common.DisplayUtils;
import com.hiroad.common.UrlUtils;
import com.hiroad.ioc.annotation.ContentView;
import com.hiroad.ioc.annotation.ViewInject;
import com.hiroad.ioc.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述：线路详情页面内容
 **/
@ContentView(R.layout.activity_route_detail_layout_new)
public class HiRoadDetailActivity extends BaseActivity implements View.OnClickListener {

    private int screenHeight;
    /**
     * imgWidth is the screen width; imgHeight and detailContentLayout are derived from it in
     * onCreate.
     */
    private int imgWidth;
    private int imgHeight;
    private RouteDetailModel roadDetailInfo;

    @ViewInject(R.id.loading_gif)
    private SimpleDraweeView loadingGifView;
    @ViewInject(R.id.loading)
    private AminalImageView loadingImageView;
    @ViewInject(R.id.loading_layout)
    private View loadingView;
    @ViewInject(R.id.title_layout1)
    private View titleView1;
    private WrapLoadingRecyclerView routeNodeList;
    private ScenicRecommondAdapter routeDetailRecommondAdapter;
    private ScenicImpressionAdapter routeNodeAdapter;
    private MyRecylerContainer scenicLayerContainer;
    private RelativeLayout.LayoutParams scenicLayerContainerLayoutParam;
    private LinearLayout userCarLayout;
    private AminalImageView carView;
    private ViewPropertyAnimator carAnimator;
    private View detailTitleLayout;
    private SimpleDraweeView userIcoView;
    @ViewInject(R.id.parent_layput)
    private ViewGroup parentLayput;
    private ImageView shareBtn;
    private ImageView collectBtn;
    /**
     * Height in pixels given to the scenic layer container; the recommendation list is given
     * screenHeight minus this value.
     */
    private int detailContentLayout;
    private TextView routeTypeView;
    private RouteDownloadPresenter2 mPresenter;
    private RecyclerView mainScreenRecyclerView;
    /**
     * Stays -1 until noticeFinishedWholeRouteVisited reads the last position from the main screen
     * list; only values above 0 are reported.
     */
    private int mainScreenLastPosition = -1;
    /**
     * Set once the car's slide-in animation ends.
     */
    private boolean isCarAnimatorEnd = false;
    /**
     * Highest download progress seen so far; it is reset to 0 before a retried download so that
     * the new run's lower values are shown.
     */
    private int downLoadPercent;
    /**
     * Follows the server collect state. It is set from the detail response and from successful
     * collect responses, and it decides which request the collect button sends.
     */
    private boolean isCollected = false; //是否收藏
    /**
     * Only schedules the delayed first detail fetch; onDestroy cancels it and sets it to null.
     */
    private Timer timer = new Timer();
    private String routeId;
    private String routeName;
    private String routeDesc;
    private String detailBgUrl;
    /**
     * Position of the last opened recommendation; IndexEvent updates it and scrolls the list to
     * match.
     */
    private int currentPosition;
    /**
     * Intent key that carries the clicked recommendation position to RouteRecommondDetailActivity.
     */
    public final String EXTRA_OLD_ITEM_POSITION = "extra_old_item_position";
    /**
     * Packages from the last successful package response, kept so that a retry from the failure
     * dialog can download them again.
     */
    private List<RouteScenicPackage> routeScenicPackages;
    @ViewInject(R.id.detail_layout) private FrameLayout detailLayout;
    @ViewInject(R.id.route_summary_view) private RouteSummaryView routeSummaryView;
    /**
     * Bottom detail layer. It stays null until the route's packages finish downloading, and the
     * detail response handler uses that to tell a first load from a later refetch.
     */
    private View detailView;
    private LayoutInflater inflater;

    /**
     * Reads the route id, name and description passed by the caller; the name and description are
     * used only for sharing. The presenter is bound to this route id and the current user, and
     * every later fetch, download and collect call goes through it.
     */
    private void getIntentData() {
        routeId = getIntent().getStringExtra("routeId");
        routeName = getIntent().getStringExtra("routeName");
        routeDesc = getIntent().getStringExtra("routeDesc");
        mPresenter = new RouteDownloadPresenter2(this,routeId,hiRoadApplication.getUserInfo());
    }


    /**
     * Builds the horizontal recommendation list under the scenic layer. palyDetailContentHeight is
     * the height left below the container, e.g. 2000 - 1247 = 753 px on a 1080 by 2000 screen, and
     * it is passed to the impression adapter. The list itself shows the recommendation adapter,
     * with 15 dp edge spacing. It needs routeNodeList from initScenView and a loaded
     * roadDetailInfo.
     */
    private void initAndAddRouteNodeListView() {
        int palyDetailContentHeight = screenHeight - detailContentLayout;
        DetailRecommondLayoutManager layoutManager = new DetailRecommondLayoutManager(this);
        layoutManager.setOrientation(DetailRecommondLayoutManager.HORIZONTAL);
        routeNodeAdapter = new ScenicImpressionAdapter(this, palyDetailContentHeight, roadDetailInfo.getScenicImpressions());
        routeDetailRecommondAdapter = new ScenicRecommondAdapter(this,roadDetailInfo.getScenicRecommonds());
        routeNodeList.addItemDecoration(new HorizontalEdgeDecoration(DisplayUtils.dip2px(this, 15.0F), true));
        routeNodeList.setLayoutManager(layoutManager);
        routeNodeList.setAdapter(routeDetailRecommondAdapter);
    }

    /**
     * Inflates the bottom detail layout, sizes the scenic layer container to imgWidth by
     * detailContentLayout, and adds the layout to detailLayout. The container then builds its
     * children from the route's scenic layer screens. The car layout, user icon, car and main
     * screen list are looked up inside the container only after that.
     */
    private void initScenView() {
        detailView = View.inflate(this,R.layout.activity_route_detail_bottom_layout,null);

        scenicLayerContainer = (MyRecylerContainer) detailView.findViewById(R.id.recyleview_container);
        routeNodeList = (WrapLoadingRecyclerView) detailView.findViewById(R.id.node_list);
        shareBtn = (ImageView) detailView.findViewById(R.id.detail_share_btn);
        collectBtn = (ImageView) detailView.findViewById(R.id.detail_collect_btn);
        routeTypeView = (TextView) detailView.findViewById(R.id.route_type_content);
        detailTitleLayout = detailView.findViewById(R.id.title_layout);
        scenicLayerContainerLayoutParam = new RelativeLayout.LayoutParams(imgWidth, detailContentLayout);
        scenicLayerContainer.setLayoutParams(scenicLayerContainerLayoutParam);

        detailLayout.addView(detailView);

        // From KitKat on, the detail title bar is pushed down by the status bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) detailTitleLayout.getLayoutParams();
            params.topMargin = DisplayUtils.getStatusBarHeight(this);
            detailTitleLayout.setLayoutParams(params);
        }
        shareBtn.setOnClickListener(this);
        // The share button is wired to onClick but hidden.
        shareBtn.setVisibility(View.GONE);
        collectBtn.setOnClickListener(this);
        // Shows the collect state already known from the detail response.
        if (isCollected) {
            collectBtn.setImageResource(R.drawable.hiroad_collect_bg2_1);
        } else {
            collectBtn.setImageResource(R.drawable.hiroad_collect_bg2);
        }
        // Stored on the application object; onDestroy clears it again.
        hiRoadApplication.setRouteNodeListView(routeNodeList);
        scenicLayerContainer.setupChildren(roadDetailInfo.getScenicLayerScreenList());
        userCarLayout = (LinearLayout) scenicLayerContainer.findViewById(R.id.route_detail_car_layout);
        userIcoView = (SimpleDraweeView) scenicLayerContainer.findViewById(R.id.user_ico);
        carView = (AminalImageView) scenicLayerContainer.findViewById(R.id.route_detail_car);
        mainScreenRecyclerView = (RecyclerView) scenicLayerContainer.findViewById(R.id.route_detail_main_screen);
        // carView is null when the container has no car view, and the user icon is set under the
        // same check.
        if (carView != null) {
            carView.setImageDrawable(hiRoadApplication.getUserInfo().getForwardCar());
            Uri icoUri = Uri.parse(UrlUtils.join(AppConstants.FILE_HOST, hiRoadApplication.getUserInfo().getIcon()));
            userIcoView.setImageURI(icoUri);
        }
        routeTypeView.setText(roadDetailInfo.getSimpleRouteTypeContent());
    }

    /**
     * Starts the loading animation and, from KitKat on, moves the first title bar down by the
     * status bar height, as initScenView does for the detail title.
     */
    private void initViews() {
        loadingImageView.setImageResource(R.drawable.hiroad_loading);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) titleView1.getLayoutParams();
            params.topMargin = DisplayUtils.getStatusBarHeight(this);
            titleView1.setLayoutParams(params);
        }
    }

    //返回百分比
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ProgressEvent progressEvent) {
        // Only larger values are shown, so a late or repeated event never moves the progress back.
        // For example, after 40 an event of 35 is ignored, and one of 55 is shown.
        if(progressEvent.getProgress()>downLoadPercent){
            downLoadPercent = progressEvent.getProgress();
            routeSummaryView.uploadDownLoadPercent(downLoadPercent);
        }
    }

    //返回路线ID
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NameEvent nameEvent) {
        // A NameEvent names a route whose package download failed; events for other routes are
        // ignored. In onClick, dialog_left_btn closes the screen and dialog_right_btn retries the
        // download.
        String errorRoutedId = nameEvent.getName();
        if(routeId.equals(errorRoutedId)){
            CommonDialogManager.getInstance().showTwoButtonDialog(this,HiRoadDetailActivity.this,
                    "线路景点包下载失败，是否重新下载",
                    "返回", "下载", 2);
        }
    }

    //返回路线ID
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TitleEvent titleEvent) {
        // The local routeId shadows the field, so this.routeId is the screen's own route. A match
        // means its packages are ready. The detail layer is inflated before the list is built,
        // because the list setup uses routeNodeList found in initScenView. The summary view is
        // then told the download finished.
        String routeId = titleEvent.getTitle();
        if(this.routeId.equals(routeId)){
            initScenView();
            initAndAddRouteNodeListView();
            routeSummaryView.downLoadZipFinished();
        }
    }

    //打开推荐详情页
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ViewEvent viewEvent) {
        // The full recommendation list is handed to the application, while the detail screen gets
        // only the clicked position; onResume clears the list again. The clicked view is shared in
        // the transition, and the title stays hidden until onResume shows it.
        hiRoadApplication.setScenicRecommonds(roadDetailInfo.getScenicRecommonds());
        currentPosition = viewEvent.getPosition();
        Intent intent = new Intent(this, RouteRecommondDetailActivity.class);
        intent.putExtra(EXTRA_OLD_ITEM_POSITION, viewEvent.getPosition());
        ActivityJumper.with(this).shareView(viewEvent.getView()).start(intent);
        detailTitleLayout.setVisibility(View.GONE);
    }

    //同步列表位置
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IndexEvent indexEvent) {
        int index = indexEvent.getIndex();
        // The list scrolls only when the reported index differs from the stored one.
        if(index != currentPosition){
            currentPosition = index;
            routeNodeList.scrollToPosition(currentPosition);
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventBackgroundThread(RouteScenicPackageResponse response) {
        // Runs on a background thread. On success the packages are kept for retries and the
        // presenter starts downloading them.
        if (response.getErrorCode() == 0) {
            routeScenicPackages = response.getRouteScenicPackages();
            mPresenter.downloadPackages(routeScenicPackages);
        } else {
            // This runs off the main thread, where no toast can be made.
            final String errorMsg = response.getErrorMsg();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.makeToast(HiRoadDetailActivity.this, errorMsg, 400).show();
                }
            });
        }
    }


    /**
     * 是否收藏
     * @param collectRouteResponse
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ColloectRouteResponse collectRouteResponse) {
        // type comes from the request params: "0" was a collect request and "1" a cancel. On
        // success isCollected follows the request, and the icon is left alone because onClick
        // already switched it. On failure the icon is switched back and isCollected is left
        // unchanged.
        String type = (String) collectRouteResponse.getParams().get("type");
        if (collectRouteResponse.getErrorCode() == 0) {
            if(type.equals("0")){  //收藏
                isCollected = true;
                CollectDialogManager.getInstance().show(HiRoadDetailActivity.this);
            }else{
                isCollected = false;
                Toast.makeText(HiRoadDetailActivity.this,getString(R.string.hint_cancel_collect),Toast.LENGTH_SHORT).show();
            }


        } else {    //请求失败,type=0 收藏 ，type=1 取消收藏
            Toast.makeText(HiRoadDetailActivity.this,collectRouteResponse.getErrorMsg(),Toast.LENGTH_SHORT).show();
            if(type.equals("0")){  //收藏
                collectBtn.setImageResource(R.drawable.hiroad_collect_bg2);
            }else{
                collectBtn.setImageResource(R.drawable.hiroad_collect_bg2_1);
            }
        }
    }

    //获取路相详情
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RouteDetailResponse routeDetailResponse) {
        // Ignored unless the request succeeded and the route has at least one scenic layer screen.
        // With no detail layer yet, this is a first load: fill the summary, record the collect
        // state, hide loading and report the view. When the detail layer already exists, as after
        // the refetch in onActivityResult, only the collect state and icon are refreshed.
        if (routeDetailResponse.getErrorCode() == 0) {
            roadDetailInfo = routeDetailResponse.getTouristRouteInfo();
            if (roadDetailInfo != null
                    && roadDetailInfo.getScenicLayerScreenList() != null
                    && !roadDetailInfo.getScenicLayerScreenList().isEmpty()) {
                if (detailView == null) {
                    routeSummaryView.fillSummaryData(roadDetailInfo);
                    isCollected = routeDetailResponse.getIsCollect() == 1;
                    loadingView.setVisibility(View.GONE);
                    mPresenter.reportRouteView();
                }else{
                    isCollected = routeDetailResponse.getIsCollect() == 1;
                    if (isCollected) {
                        collectBtn.setImageResource(R.drawable.hiroad_collect_bg2_1);
                    } else {
                        collectBtn.setImageResource(R.drawable.hiroad_collect_bg2);
                    }
                }
            }
        }
    }

    private void noticeFinishedWholeRouteVisited() {
        // Runs only for a logged-in user (flag not 0) whose main screen list has a
        // LinearLayoutManager. It reads the last main screen position and, if that is above 0,
        // sends it as a string, so 3 becomes "3".
        if(hiRoadApplication.getUserInfo() != null && hiRoadApplication.getUserInfo().getFlag() != 0 && mainScreenRecyclerView != null && (mainScreenRecyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            mainScreenLastPosition = ((SmallRecyclerView) mainScreenRecyclerView).getMainScreenLastPosition();
            if(mainScreenLastPosition > 0) {
                mPresenter.fetchRouteByScreen(mainScreenLastPosition + "");
            }
        }
    }

    /**
     * Called by the back button and the system back key before the activity closes. The car
     * animator's listener is removed first, so its end callback no longer changes the car image.
     * Then downloads and music stop and the last viewed screen is reported.
     */
    private void perfectBack() {
        if (carAnimator != null) {
            carAnimator.setListener(null);
        }
        mPresenter.stopDownload2();
        MusicPlayer.getInstance().stop(hiRoadApplication);
        noticeFinishedWholeRouteVisited();
    }

    private void startCarAnimator() {
        if (carView != null) {
            // The car layout starts off screen to the left, by the screen width plus half its own
            // width, e.g. -(1080 + 200 / 2) = -1180 px. It then slides to 0 over 1200 ms after an
            // 800 ms delay, slowing as it arrives.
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
                    // Marks the slide-in as done and resets the car to its forward image.
                    isCarAnimatorEnd = true;
                    carView.setImageDrawable(hiRoadApplication.getUserInfo().getForwardCar());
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = LayoutInflater.from(this);
        screenHeight = hiRoadApplication.getScreenHeight(this);
        imgWidth = hiRoadApplication.getScreenWidth();
        // Both values scale the width by 866/750 with integer division, e.g. 1080 * 866 / 750 =
        // 1247 px.
        imgHeight = imgWidth * 866 / 750;
        detailContentLayout = imgWidth * 866 / 750;
        EventBus.getDefault().register(this);
        getIntentData();
        initViews();


        // The first detail fetch runs on the Timer's own thread 800 ms after creation, not on the
        // main thread. Its result comes back through the RouteDetailResponse handler.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mPresenter.fetchRouteDetail(false);
            }
        }, 800);
    }

    /**
     * Besides the ids bound here, the switch handles the share and collect buttons wired in
     * initScenView and the buttons of the dialogs this screen opens.
     */
    @OnClick({2131558729, 2131558852, 2131558838})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navi_btn:
                Intent intent = new Intent(this, HiRoadNaviActivity.class);
                // Passes the route's coordinates to the navigation screen, so it needs
                // roadDetailInfo to be loaded.
                intent.putExtra("latitude", roadDetailInfo.getLatitude());
                intent.putExtra("longitude", roadDetailInfo.getLongitude());
                startActivity(intent);
                break;
            case R.id.fanhui_btn:
                perfectBack();
                finish();
                break;
            case R.id.detail_share_btn:
                HiRoadShareInfo shareInfo = new HiRoadShareInfo();
                shareInfo.setShareTitle(routeName);
                shareInfo.setShareText(routeDesc);
                // The share image joins FILE_HOST with detailBgUrl. When the route has no HTML
                // page, a fixed share page is used instead.
                shareInfo.setImgUrl(UrlUtils.join(AppConstants.FILE_HOST, detailBgUrl));
                if(roadDetailInfo != null && !TextUtils.isEmpty(roadDetailInfo.getHtmlUrl())){
                    shareInfo.setWebUrl(roadDetailInfo.getHtmlUrl());
                }else{
                    shareInfo.setWebUrl("http://share.example/share/fenxiang.html");
                }
                ShareDialogManager2.getInstance().show(this, shareInfo, 1);
                break;
            case R.id.detail_collect_btn:
                // 判断用户是否是游客
                if(hiRoadApplication.getUserInfo().getFlag() == 0) {
                    CommonDialogManager.getInstance().showCenterDialog(this, HiRoadDetailActivity.this, "您正在使用游客身份访问，请登录后再收藏", "立即登录", 1);
                } else {
                    // The icon switches at once and the request type is sent: 1 cancels and 0
                    // collects. isCollected changes only when the collect response reports
                    // success, and the icon is switched back if it fails.
                    if (isCollected) { //取消收藏
                        collectBtn.setImageResource(R.drawable.hiroad_collect_bg2);
                        mPresenter.requestRouteState(1);
                    } else { //收藏
                        collectBtn.setImageResource(R.drawable.hiroad_collect_bg2_1);
                        mPresenter.requestRouteState(0);
                    }
                }
                break;
            case R.id.close_btn:
                CommonDialogManager.getInstance().dismiss();
                break;

            case R.id.go_btn:
                // Reveals the detail layer and slides the car in.
                detailLayout.setVisibility(View.VISIBLE);
                startCarAnimator();
                break;
            case R.id.dialog_left_btn:
                CommonDialogManager.getInstance().dismiss();
                finish();
                break;
            case R.id.dialog_right_btn:
                // Progress is reset so the retried download's lower percentages show again, then
                // the kept packages are downloaded once more.
                downLoadPercent = 0;
                mPresenter.downloadPackages(routeScenicPackages);
                CommonDialogManager.getInstance().dismiss();
                break;
            case R.id.dialog_center_btn:
                Intent intent1 = new Intent(HiRoadDetailActivity.this, LoginActivity.class);
                intent1.putExtra("next_activity", 1);
                // Login opens for a result with request code 1, and music pauses while it is
                // shown.
                startActivityForResult(intent1, 1);
                CommonDialogManager.getInstance().dismiss();
                MusicPlayer.getInstance().pause(hiRoadApplication);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FlagEvent flagEvent) {
        // true shows the car facing forward and false shows the retreat image. Nothing happens
        // before the detail layer exists.
        if(carView != null){
            if(flagEvent.getFlag()){
                carView.setImageDrawable(hiRoadApplication.getUserInfo().getForwardCar());
            }else{
                carView.setImageDrawable(hiRoadApplication.getUserInfo().getRetreatCar());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a successful login the presenter gets the new user, and the detail is refetched
        // with true. The user icon is then updated and the community login runs.
        if (resultCode == Activity.RESULT_OK) {
            mPresenter.setUser(hiRoadApplication.getUserInfo());
            mPresenter.fetchRouteDetail(true);
            Uri icoUri = Uri.parse(UrlUtils.join(AppConstants.FILE_HOST, hiRoadApplication.getUserInfo().getIcon()));
            userIcoView.setImageURI(icoUri);

            mPresenter.loginCommunity();
        }
    }

    @Override
    public void onBackPressed() {
        // Stops downloads, music and the car listener before the default back handling closes the
        // screen.
        perfectBack();
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the recommendation list handed over when a recommendation detail was opened, and
        // shows the title that was hidden at that time.
        hiRoadApplication.setScenicRecommonds((List) null);
        MobclickAgent.onPageStart("RouteDetailScreen");
        MobclickAgent.onResume(this);
        if(detailTitleLayout != null){
            detailTitleLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RouteDetailScreen");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering comes before the presenter is released, so no later event reaches it. Then
        // an empty layout replaces the views, the references held by the application and this
        // activity are dropped, and the pending timer is cancelled.
        EventBus.getDefault().unregister(this);
        mPresenter.release();
        setContentView(R.layout.empty_view);
        hiRoadApplication.setRouteNodeListView((RecyclerView) null);
        scenicLayerContainer = null;
        routeScenicPackages = null;
        if (carView != null) {
            carView.setImageBitmap(null);
        }
        if(timer != null){
            timer.cancel();
            timer = null;
        }
        mPresenter = null;
        System.gc();

        // When the application provides a leak watcher, this destroyed activity is handed to it.
        if(hiRoadApplication.getRefWatcher() != null){
            hiRoadApplication.getRefWatcher().watch(this);
        }
    }
}
