/*
 * Shows the detail of the route named by the "routeId" intent extra. onCreate builds a ResideMenu
 * holding the content layout, a loading view and two title bars, adds a poster panel with two
 * fragments and a RecyclerView with a header, then asks RouteDetailPresenter to load the route.
 * Results arrive as EventBus events on the main thread: a BRouteDetailResponse fills the header,
 * poster, summary and list, and a NoticeRouteTaskResponse either rebuilds the list or reverts the
 * task toggle. The handlers share roadDetailInfo and the isRouteTaskOpen and noticeRouteTask
 * flags. onDestroy undoes the EventBus registration made in onCreate and releases the presenter.
 */
package com.soltelor.hiroad.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.soltelor.hiroad.adapter.RouteDetailAdapter;
import com.soltelor.hiroad.dialog.LoadingDialogManager;
import com.soltelor.hiroad.event.CloseEvent;
import com.soltelor.hiroad.event.LocationEvent;
import com.soltelor.hiroad.event.ShowEvent;
import com.soltelor.hiroad.login.CityLocator;
import com.soltelor.hiroad.login.MusicPlayer;
import com.soltelor.hiroad.model.BRouteDetailModel;
import com.soltelor.hiroad.model.MusicInfoItem;
import com.soltelor.hiroad.model.routedetail.TaskModel;
import com.soltelor.hiroad.response.BRouteDetailResponse;
import com.soltelor.hiroad.response.NoticeRouteTaskResponse;
import com.soltelor.hiroad.response.TaskMemberExecuteResponse;
import com.soltelor.hiroad.ui.fragment.PostBottomFragment;
import com.soltelor.hiroad.ui.fragment.PostTopFragment;
import com.soltelor.hiroad.ui.presenter.RouteDetailPresenter;
import com.soltelor.hiroad.widget.BRouteDetailLoadingView;
import com.soltelor.hiroad.widget.BRouteHeadView;
import com.soltelor.hiroad.widget.BRouteSummaryView;
import com.soltelor.hiroad.widget.RecyclerViewHeader;
import com.soltelor.hiroad.widget.ResideMenu;
import com.soltelor.hiroad.widget.ToggleButton;
import com.soltelor.hiroad.widget.recycler.adapter.RecyclerAdapterWrapper;
import com.soltelor.hiroad.widget.layoutmanager.MyLayoutManager;
import com.soltelor.hiroad.zhuqingting.R;
import com.hiroad.common.DisplayUtils;
import com.hiroad.ioc.annotation.event.OnClick;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the click listener for views wired by hand and as the toggle listener for the list
 * header's task switch.
 */
public class BRouteDetailActivity extends BaseActivity implements View.OnClickListener, BRouteHeadView.OnToggleChangedListener {
    /**
     * Menu container that hosts the content layout, both title bars and the loading view.
     */
    private ResideMenu resideMenu;
    private LayoutInflater inflater;
    private View hiroadTitleView1;
    private View hiroadTitleView2;
    private View postLeftLayout;
    private View detailTitleView;
    private View postLayout;
    //路线详情列表数据
    private RecyclerView brouteList;
    private BRouteDetailLoadingView detailLoadingView;
    private View contentLayout;
    private RouteDetailPresenter mPresenter;
    private String routeId;
    private RecyclerViewHeader recyclerViewHeader;
    private BRouteHeadView listHeadView;
    /**
     * Whether the list shows tasks; set by fillDetailList and onToggleChanged, and reverted when a
     * toggle request fails.
     */
    protected boolean isRouteTaskOpen = false;
    private RouteDetailAdapter listAdapter;
    private BRouteDetailModel roadDetailInfo;
    private BRouteSummaryView summaryInfoLayout;
    private PostTopFragment postTopFragment;
    private PostBottomFragment postBottomFragment;
    /**
     * True from a toggle change until its NoticeRouteTaskResponse arrives; while true, tapping the
     * header does not open the task list.
     */
    protected boolean noticeRouteTask = false;
    /**
     * Last LocationEvent received; stays null until one arrives.
     */
    private LocationEvent locationInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntentData();
        // finish() only schedules closing, so the setup below still runs for this call.
        if (TextUtils.isEmpty(routeId)) {
            finish();
        }
        // Registered before the load request so the response handlers below are in place when
        // results are posted.
        EventBus.getDefault().register(this);
        mPresenter = new RouteDetailPresenter(this, routeId);
        this.inflater = this.getLayoutInflater();
        // Set before setUpMenu and initViews because initViews looks its views up with
        // findViewById.
        setContentView(R.layout.activity_b_route_detial_post_view_layout);
        setUpMenu();
        initViews();
        // On grant, CityLocator starts locating; on denial, a toast asks the user to enable
        // location.
        com.karumi.dexter.Dexter.checkPermission(locationPermissionListener, "android.permission.ACCESS_FINE_LOCATION");
        mPresenter.loadRouteDetail(false);
    }

    private void setUpMenu() {
        this.resideMenu = new ResideMenu(this);
        resideMenu.setSwipeDirectionDisable(0);
        resideMenu.initViews(R.layout.activity_b_route_detail_content_layout);
        resideMenu.attachToActivity(this);
        hiroadTitleView2 = inflater.inflate(R.layout.activity_b_route_detail_title_layout2, null);
        resideMenu.addView(hiroadTitleView2);
        // title_right_btn is absent from the @OnClick list, so this listener is what routes it to
        // onClick.
        hiroadTitleView2.findViewById(R.id.title_right_btn).setOnClickListener(this);
        detailLoadingView = new BRouteDetailLoadingView(this);
        resideMenu.addView(detailLoadingView);
        hiroadTitleView1 = inflater.inflate(R.layout.activity_b_route_detail_title_layout1, null);
        resideMenu.addView(hiroadTitleView1);
        hiroadTitleView1.findViewById(R.id.title_left_btn).setOnClickListener(this);
    }

    public void initViews() {
        initPostLayout();
        initContentViews();
        // On API 19 and above, both title bars get a 50dp height, top gravity and a top margin of
        // the status bar height.
        if (Build.VERSION.SDK_INT >= 19) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(this, 50.0F));
            layoutParams.topMargin = DisplayUtils.getStatusBarHeight(this);
            layoutParams.gravity = Gravity.TOP;
            hiroadTitleView1.setLayoutParams(layoutParams);
            FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(this, 50.0F));
            layoutParams1.topMargin = DisplayUtils.getStatusBarHeight(this);
            layoutParams1.gravity = Gravity.TOP;
            hiroadTitleView2.setLayoutParams(layoutParams1);
        }
    }

    private void initPostLayout() {
        postLayout = findViewById(R.id.post_detail_layout);
        // The panel is screen width plus 24dp while its left part is exactly screen width, e.g. a
        // 1080px screen at density 3 gives a 1152px panel with a 72px strip beyond the left part.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(hiRoadApplication.getScreenWidth() + DisplayUtils.dip2px(this, 24.0F), FrameLayout.LayoutParams.MATCH_PARENT);
        postLayout.setLayoutParams(layoutParams);
        postLeftLayout = postLayout.findViewById(R.id.left_part);
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(hiRoadApplication.getScreenWidth(), RelativeLayout.LayoutParams.MATCH_PARENT);
        postLeftLayout.setLayoutParams(layoutParams1);
        postLayout.findViewById(R.id.postlayout_swip_btn).setOnClickListener(this);
        // A recreated activity takes back the fragments restored in its containers.
        postTopFragment = (PostTopFragment) getSupportFragmentManager().findFragmentById(R.id.first);
        postBottomFragment = (PostBottomFragment) getSupportFragmentManager().findFragmentById(R.id.second);
        // Only the top fragment is checked, because both fragments are added together in one
        // transaction.
        if (postTopFragment == null) {
            postTopFragment = new PostTopFragment();
            postBottomFragment = new PostBottomFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.first, postTopFragment).add(R.id.second, postBottomFragment).commit();
        }
    }

    private void initContentViews() {
        contentLayout = findViewById(R.id.b_route_detail_content_layout);
        summaryInfoLayout = (BRouteSummaryView) contentLayout.findViewById(R.id.summary_info_layout);
        brouteList = (RecyclerView) contentLayout.findViewById(R.id.b_route_list);
        detailTitleView = contentLayout.findViewById(R.id.title_layout);
        contentLayout.findViewById(R.id.summary_back_btn).setOnClickListener(this);
        contentLayout.findViewById(R.id.summary_info).setOnClickListener(this);
        recyclerViewHeader = (RecyclerViewHeader) findViewById(R.id.head_view);
        listHeadView = (BRouteHeadView) findViewById(R.id.b_route_head_view);
        // This id is the one matched by the b_route_detail_list_head case in onClick, and the
        // listener is set here because that id is not in @OnClick.
        listHeadView.setId(R.id.b_route_detail_list_head);
        listHeadView.setOnClickListener(this);
        // isRouteTaskOpen is still false at this point; fillDetailList sets the real state once
        // data arrives.
        listHeadView.setDefaultOpen(isRouteTaskOpen);
        listHeadView.setOnToggleChangedLisener(this);
        listHeadView.findViewById(R.id.route_ar_ico).setOnClickListener(this);

        MyLayoutManager layoutManager = new MyLayoutManager(this);
        layoutManager.setOrientation(MyLayoutManager.VERTICAL);
        brouteList.setLayoutManager(layoutManager);
        recyclerViewHeader.attachTo(brouteList);
        if (Build.VERSION.SDK_INT >= 19) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) detailTitleView.getLayoutParams();
            layoutParams.topMargin = DisplayUtils.getStatusBarHeight(this);
            detailTitleView.setLayoutParams(layoutParams);
        }

    }

    private void getIntentData() {
        routeId = getIntent().getStringExtra("routeId");
    }

    private void perfectBack() {
        // Stops the shared music player; runs on both the title back button and the back key.
        MusicPlayer.getInstance().stop(hiRoadApplication);
    }

    @Override
    @OnClick({R.id.title_left_btn, R.id.postlayout_swip_btn, R.id.summary_back_btn, R.id.summary_info})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                perfectBack();
                finish();
                break;
            case R.id.title_right_btn:
                // The summary only toggles once route data has loaded.
                if (roadDetailInfo != null) {
                    if (summaryInfoLayout.getVisibility() == View.VISIBLE) {
                        summaryInfoLayout.setVisibility(View.GONE);
                    } else {
                        summaryInfoLayout.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.postlayout_swip_btn:
                resideMenu.closeMenu();
                break;
            case R.id.summary_info:
                summaryInfoLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.summary_back_btn:
                summaryInfoLayout.setVisibility(View.GONE);
                break;
            case R.id.b_route_detail_list_head:
                // Routes without tasks ignore the tap. Logged-out users go to login with
                // next_activity 1. Logged-in users open the task list only while tasks are shown
                // and no toggle request is pending.
                if (roadDetailInfo.getTaskCount() > 0) {
                    if (!hiRoadApplication.isLogin()) {
                        Intent intent = new Intent(this, LoginActivity.class);
                        intent.putExtra("next_activity",1);
                        startActivity(intent);
                    } else {
                        if (isRouteTaskOpen && !noticeRouteTask) {
                            Intent intent = new Intent(this, BRouteTaskListActivity.class);
                            intent.putExtra("b_route_detail", roadDetailInfo);
                            startActivity(intent);
                        }
                    }
                }
                break;
        }
    }

    private void fillPostLayoutData() {
        // The poster fragments are filled only when the route has a poster.
        if (roadDetailInfo.getRoutePoster() != null) {
            Log.e(BRouteDetailActivity.class.getSimpleName(), "开始填充海报页面数据");
            postTopFragment.fillRouteDetailInfp(roadDetailInfo, this);
            postBottomFragment.fillRouteDetailInfp(roadDetailInfo);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key repeats are ignored. The first back press hides a visible summary without calling
        // super, so the activity stays open. Other keys return false without reaching super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (summaryInfoLayout.getVisibility() == View.VISIBLE) {
                summaryInfoLayout.setVisibility(View.GONE);
                return false;
            } else {
                perfectBack();
                return super.onKeyDown(keyCode, event);
            }
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page tracking here pairs with onPageStart in onResume.
        MobclickAgent.onPageEnd("BRouteDetailScreen");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("BRouteDetailScreen");
        MobclickAgent.onResume(this);
        // Refreshes the shown score on return to this screen, but only after route data has
        // loaded.
        if (roadDetailInfo != null && listHeadView != null) {
            listHeadView.setScore(hiRoadApplication.getUserInfo().getScore());
        }
    }

    com.karumi.dexter.listener.single.EmptyPermissionListener locationPermissionListener = new com.karumi.dexter.listener.single.EmptyPermissionListener() {
        @Override
        public void onPermissionGranted(PermissionGrantedResponse result) {
            CityLocator.getInstance().startLocating(hiRoadApplication);
        }

        @Override
        public void onPermissionDenied(com.karumi.dexter.listener.PermissionDeniedResponse result) {
            Toast.makeText(BRouteDetailActivity.this, "没有定位权限,请打开权限后获取更准确的路线", Toast.LENGTH_SHORT).show();
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BRouteDetailResponse response) {
        // The loading dialog is dismissed whether the load succeeded or failed.
        LoadingDialogManager.getInstance().dismissDialog();
        if (response.getErrorCode() == 0) {
            // roadDetailInfo must be assigned first, because each fill call below reads it.
            this.roadDetailInfo = response.getTouristRouteInfo();
            listHeadView.fillHeadData(roadDetailInfo);
            fillPostLayoutData();
            fillDetailList();
            summaryInfoLayout.fillSummaryHeadData(roadDetailInfo);
            detailLoadingView.dismiss();
        } else {
            Toast.makeText(this, response.getErrorMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NoticeRouteTaskResponse response) {
        // The flag echoes the request: onToggleChanged sends 0 for on and 1 for off. parseInt
        // throws if it is missing or not numeric.
        noticeRouteTask = false;
        String flag = (String) response.getParams().get("flag");
        listHeadView.getRouteToggleButton().setClickable(true);
        // On success the list is rebuilt with or without tasks. On failure the toggle and
        // isRouteTaskOpen return to the state before the request, e.g. a failed flag 0 (turning
        // on) sets them back to off.
        if (response.getErrorCode() == 0) {
            if (Integer.parseInt(flag) == 0) {
                listAdapter = new RouteDetailAdapter(this, roadDetailInfo.getbRouteListDatas(), true);
            } else {
                listAdapter = new RouteDetailAdapter(this, roadDetailInfo.getbRouteListDatasWithNoTasks(), false);
            }
            RecyclerAdapterWrapper adapterWrapper = new RecyclerAdapterWrapper<>(listAdapter, brouteList);
            brouteList.setAdapter(adapterWrapper);
        } else {
            if (Integer.parseInt(flag) == 0) {
                isRouteTaskOpen = false;
                listHeadView.setRouteToggleButtonOpen(false);
            } else {
                isRouteTaskOpen = true;
                listHeadView.setRouteToggleButtonOpen(true);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MusicInfoItem item) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TaskMemberExecuteResponse response) {
        if (response.getErrorCode() == 0) {
            Map<String, String> params = response.getParams();
            // Long.valueOf and Integer.valueOf throw if the params lack these keys or hold
            // non-numbers.
            long taskId = Long.valueOf(params.get("taskId"));
            int state = Integer.valueOf(params.get("state"));
            // Only the first task with a matching id is updated in place; the list adapter is not
            // refreshed here.
            for (TaskModel taskModel : roadDetailInfo.getTaskModelList()) {
                if (taskModel.getTaskId() == taskId) {
                    taskModel.setMemberTaskStatus(state);
                    break;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShowEvent showEvent) {
        mPresenter.loadRouteDetail(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloseEvent closeEvent) {
        resideMenu.openMenu(1, 1200L);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LocationEvent locationEvent) {
        this.locationInfo = locationEvent;
        Log.d(BRouteDetailActivity.class.getSimpleName(), "locationEvent:" + locationEvent);
    }

    /**
     * 填充路线任务列表,根据是否打开路线任务开关判断是否填充整任务
     */
    private void fillDetailList() {
        // Tasks start shown only when the user is logged in, taskFlag is 1 and taskCount > 0. The
        // toggle becomes clickable whenever a logged-in user views a route with tasks, whatever
        // the flag.
        if (hiRoadApplication.isLogin() && roadDetailInfo.getTaskFlag() == 1 && roadDetailInfo.getTaskCount() > 0) {
            isRouteTaskOpen = true;
        } else {
            isRouteTaskOpen = false;
        }
        if (hiRoadApplication.isLogin() && roadDetailInfo.getTaskCount() > 0) {
            listHeadView.getRouteToggleButton().setClickable(true);
        } else {
            listHeadView.getRouteToggleButton().setClickable(false);
        }
        listHeadView.setDefaultOpen(isRouteTaskOpen);
        listHeadView.findViewById(R.id.route_ar_ico).setOnClickListener(this);
        // For example, 2 finished of 5 tasks reads "任务进度: 2/5".
        listHeadView.getTaskSheduleView().setText("任务进度: " + roadDetailInfo.getFinishedTaskCount() + "/" + roadDetailInfo.getTaskCount());
        if (hiRoadApplication.isLogin()) {
            listHeadView.setScore(hiRoadApplication.getUserInfo().getScore());
        }
        // With a null or empty scenic list no adapter is set, so the list keeps whatever it had
        // before.
        if (roadDetailInfo.getValuableScenicList() != null && roadDetailInfo.getValuableScenicList().size() > 0) {
            if (isRouteTaskOpen) {
                listAdapter = new RouteDetailAdapter(this, roadDetailInfo.getbRouteListDatas(), true);
            } else {
                listAdapter = new RouteDetailAdapter(this, roadDetailInfo.getbRouteListDatasWithNoTasks(), false);
            }
            RecyclerAdapterWrapper adapterWrapper = new RecyclerAdapterWrapper<>(listAdapter, brouteList);
            brouteList.setAdapter(adapterWrapper);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate so this destroyed activity stops receiving events.
        EventBus.getDefault().unregister(this);
        mPresenter.release();
        // When a reference watcher is configured, the destroyed activity is handed to it.
        if (hiRoadApplication.getRefWatcher() != null) {
            hiRoadApplication.getRefWatcher().watch(this);
        }
    }

    @Override
    public void onToggleChanged(ToggleButton toggleButton, boolean toggleOn) {
        // The toggle stays unclickable until NoticeRouteTaskResponse enables it again, and
        // noticeRouteTask blocks the task list meanwhile.
        toggleButton.setClickable(false);
        this.isRouteTaskOpen = toggleOn;
        noticeRouteTask = true;
        if (toggleOn) {
            mPresenter.noticeRouteTask(0);
        } else {
            mPresenter.noticeRouteTask(1);
        }
    }

    public LocationEvent getLocationInfo() {
        // Null until the first LocationEvent is received.
        return locationInfo;
    }
}
