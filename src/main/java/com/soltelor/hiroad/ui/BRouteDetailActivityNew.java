/*
 * Shows a route's detail list for the model that AppDataStore holds, and finishes at once if none
 * is stored. The header reflects "task mode", which fillDetailList computes and onToggleChanged
 * flips. Each switch builds a new RouteDetailAdapter over either the task list or the task-free
 * list. EventBus events keep the screen current: a BRouteDetailResponse replaces the model and
 * rebuilds header and list, a ShowEvent asks the RouteDetailPresenter to reload, task execution
 * results update task states, and MusicInfoItem events refresh one task row. Fine location
 * permission is requested on creation, and CityLocator starts only when it is granted.
 */
package com.soltelor.hiroad.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.soltelor.hiroad.adapter.RouteDetailAdapter;
import com.soltelor.hiroad.crypto.AppDataStore;
import com.soltelor.hiroad.dialog.LoadingDialogManager;
import com.soltelor.hiroad.event.LocationEvent;
import com.soltelor.hiroad.event.ShowEvent;
import com.soltelor.hiroad.login.CityLocator;
import com.soltelor.hiroad.login.MusicPlayer;
import com.soltelor.hiroad.model.BRouteDetailModel;
import com.soltelor.hiroad.model.MusicInfoItem;
import com.soltelor.hiroad.model.routedetail.BRouteListData;
import com.soltelor.hiroad.model.routedetail.TaskModel;
import com.soltelor.hiroad.response.BRouteDetailResponse;
import com.soltelor.hiroad.response.NoticeRouteTaskResponse;
import com.soltelor.hiroad.response.TaskMemberExecuteResponse;
import com.soltelor.hiroad.ui.presenter.RouteDetailPresenter;
import com.soltelor.hiroad.widget.BRouteHeadView;
import com.soltelor.hiroad.widget.RecyclerViewHeader;
import com.soltelor.hiroad.widget.ToggleButton;
import com.soltelor.hiroad.widget.recycler.adapter.RecyclerAdapterWrapper;
import com.soltelor.hiroad.widget.layoutmanager.MyLayoutManager;
import com.soltelor.hiroad.zhuqingting.R;
import com.hiroad.common.DisplayUtils;
import com.hiroad.ioc.annotation.ContentView;
import com.hiroad.ioc.annotation.ViewInject;
import com.hiroad.ioc.annotation.event.OnClick;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

/**
 * onCreate uses the injected views right after super.onCreate, so injection must be done by then.
 */
@ContentView(R.layout.activity_b_route_detail_layout)
public class BRouteDetailActivityNew extends BaseActivity implements View.OnClickListener, BRouteHeadView.OnToggleChangedListener {

    @ViewInject(R.id.b_route_list)
    private RecyclerView brouteList;

    @ViewInject(R.id.b_route_head_view)
    private BRouteHeadView listHeadView;

    @ViewInject(R.id.title_layout)
    private View titleLayout;

    @ViewInject(R.id.head_view)
    private RecyclerViewHeader recyclerViewHeader;

    private RouteDetailAdapter listAdapter;

    /**
     * Shared with AppDataStore and replaced on every successful BRouteDetailResponse. It is also
     * changed in place: its task flag by the toggle, and its task states by
     * TaskMemberExecuteResponse.
     */
    private BRouteDetailModel roadDetailInfo;

    /**
     * Stays null until the first LocationEvent arrives, so callers of getLocationInfo must allow
     * for null.
     */
    private LocationEvent locationInfo;

    /**
     * While true, a click on the header does not open the task list, even in task mode.
     */
    protected boolean noticeRouteTask = false;

    /**
     * Chooses which data set the adapter shows (with tasks or without) and whether a header click
     * may open the task list.
     */
    protected boolean isRouteTaskOpen = false;//路线任务是否开启

    private RouteDetailPresenter mPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getIntentData();
        // Returning early skips EventBus registration and presenter creation, so mPresenter stays
        // null; onDestroy checks for that.
        if(roadDetailInfo == null){
            finish();
            return;
        }
        EventBus.getDefault().register(this);

        // The presenter is keyed by the route id as a string and serves both detail reloads and
        // task-mode notices.
        mPresenter = new RouteDetailPresenter(this,String.valueOf(roadDetailInfo.getRouteId()));
        initViews();
        // The header is filled first; fillDetailList then sets its toggle state, progress text and
        // score on top of that data.
        listHeadView.fillHeadData(roadDetailInfo);

        fillDetailList();

        // A denial only shows a toast and the screen works without location; a grant starts
        // CityLocator on the application object.
        com.karumi.dexter.Dexter.checkPermission(locationPermissionListener, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Task mode is on only if the user is logged in, the task flag is 1 and taskCount > 0. For
     * example, logged in with flag 1 and count 0 gives closed mode and the task-free list. It also
     * runs after every reload, so it resets the toggle to match the new model.
     */
    private void fillDetailList() {

        if(hiRoadApplication.isLogin() && roadDetailInfo.getTaskFlag() == 1){

            if(roadDetailInfo.getTaskCount() > 0){
                isRouteTaskOpen = true;
            }else {
                isRouteTaskOpen = false;
            }

        }else {
            isRouteTaskOpen = false;
        }

        listHeadView.setDefaultOpen(isRouteTaskOpen);
        listHeadView.findViewById(R.id.route_ar_ico).setOnClickListener(this);
        // Shows finished over total, e.g. 2 of 5 tasks done reads "任务进度: 2/5".
        listHeadView.getTaskSheduleView().setText("任务进度: " + roadDetailInfo.getFinishedTaskCount() + "/" + roadDetailInfo.getTaskCount());

        if(hiRoadApplication.isLogin()){
            listHeadView.setScore(hiRoadApplication.getUserInfo().getScore());
        }

        // With no valuable scenic list, no adapter is built, and the list keeps whatever adapter
        // it had before.
        if(roadDetailInfo.getValuableScenicList() != null){

            if(isRouteTaskOpen){
                listAdapter = new RouteDetailAdapter(this,roadDetailInfo.getbRouteListDatas(),true);
            }else{
                listAdapter = new RouteDetailAdapter(this,roadDetailInfo.getbRouteListDatasWithNoTasks(),false);
            }

            // The RecyclerView gets the wrapper, while listAdapter is kept in the field for item
            // lookups in the MusicInfoItem handler.
            RecyclerAdapterWrapper foot = new RecyclerAdapterWrapper(listAdapter,brouteList);
            brouteList.setAdapter(foot);

        }
    }

    /**
     * The model comes from the AppDataStore singleton, not from intent extras;
     * BRouteDetailPostActivity stores it there before starting this screen.
     */
    private void getIntentData() {
        roadDetailInfo = AppDataStore.getInstance().getRouteDetail();
        if(roadDetailInfo != null){
            Log.d(BRouteDetailActivityNew.class.getSimpleName(), "TaskFlag:" + roadDetailInfo.getTaskFlag());
        }
    }

    private void initViews() {
        // On API 19 and later the title bar is fixed at 50dp high and pushed down by the status
        // bar height.
        if (Build.VERSION.SDK_INT >= 19) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(this,50));
            layoutParams.topMargin = DisplayUtils.getStatusBarHeight(this);
            titleLayout.setLayoutParams(layoutParams);
        }

        // This id is what onClick's switch matches to recognise a header click.
        listHeadView.setId(R.id.b_route_detail_list_head);
        listHeadView.setOnClickListener(this);

        // isRouteTaskOpen still has its default false here; fillDetailList sets the real state
        // right after.
        listHeadView.setDefaultOpen(isRouteTaskOpen);

        listHeadView.setOnToggleChangedLisener(this);
        listHeadView.findViewById(R.id.route_ar_ico).setOnClickListener(this);

        MyLayoutManager layoutManager = new MyLayoutManager(this);
        layoutManager.setOrientation(MyLayoutManager.VERTICAL);
        brouteList.setLayoutManager(layoutManager);
        // Binds the RecyclerViewHeader to the list after the layout manager is set.
        recyclerViewHeader.attachTo(brouteList);
    }

    com.karumi.dexter.listener.single.EmptyPermissionListener locationPermissionListener = new com.karumi.dexter.listener.single.EmptyPermissionListener() {
        @Override
        public void onPermissionDenied(com.karumi.dexter.listener.PermissionDeniedResponse deniedResult) {
            Toast.makeText(BRouteDetailActivityNew.this,"没有定位权限,请打开权限后获取更准确的路线",Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onPermissionGranted(PermissionGrantedResponse grantedResult) {
            CityLocator.getInstance().startLocating(hiRoadApplication);
        }
    };

    /**
     * Header click acts only when the route has tasks. A logged-out user goes to LoginActivity
     * with next_activity 1. A logged-in user goes to BRouteTaskListActivity, but only in task mode
     * and while noticeRouteTask is false.
     */
    @OnClick(value = {R.id.title_right_btn,R.id.title_left_btn,R.id.route_ar_ico,R.id.b_route_detail_list_head})
    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.b_route_detail_list_head:

                if(roadDetailInfo.getTaskCount() > 0){
                    if(hiRoadApplication.isLogin()){
                        if(isRouteTaskOpen && !this.noticeRouteTask){
                            Intent intent = new Intent(this,BRouteTaskListActivity.class);
                            intent.putExtra("b_route_detail",roadDetailInfo);
                            startActivity(intent);
                        }
                    }else {
                        Intent loginIntent = new Intent(this,LoginActivity.class);
                        loginIntent.putExtra("next_activity",1);
                        startActivity(loginIntent);
                    }
                }

                break;

            case R.id.title_left_btn:
                // Music is stopped before finishing, just as on the hardware back key.
                perfectBack();
                this.finish();
                break;

            case R.id.title_right_btn:

                if(roadDetailInfo != null){
                    // BRouteSummaryActivity reads this serialized model under the same extra key
                    // and finishes if it is missing.
                    Intent intent = new Intent(this,BRouteSummaryActivity.class);
                    intent.putExtra("bRouteDetailModel", roadDetailInfo);
                    startActivity(intent);

                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
                break;
        }

    }

    /**
     * Stops the shared MusicPlayer so audio does not keep playing once the user leaves this
     * screen.
     */
    private void perfectBack() {
        MusicPlayer.getInstance().stop(hiRoadApplication);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // mPresenter is null when onCreate returned early for lack of a stored route detail.
        if (mPresenter != null) {
            mPresenter.release();
        }
        // Hands the destroyed activity to the application's reference watcher, but only when one
        // is configured.
        if (hiRoadApplication.getRefWatcher() != null) {
            hiRoadApplication.getRefWatcher().watch(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("BRouteDetailScreen");
        MobclickAgent.onResume(this);

        // The score is re-read on every resume, so a change made while another screen was on top
        // shows on return.
        if(this.roadDetailInfo != null){
            if(this.listHeadView != null){
                listHeadView.setScore(hiRoadApplication.getUserInfo().getScore());

            }
        }
    }

    public LocationEvent getLocationInfo(){
        return locationInfo;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BRouteDetailScreen");
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event (repeat count 0) stops music and then gets the default
        // handling. Other keys and held-back repeats return false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            perfectBack();
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LocationEvent event){
        this.locationInfo = event;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NoticeRouteTaskResponse event){

    }

    /**
     * Dismisses the loading dialog whatever the result. On error code 0 it writes the new model
     * back to AppDataStore, so screens that read it later see the update, and rebuilds header and
     * list. Any other code shows the server's message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BRouteDetailResponse event){
        LoadingDialogManager.getInstance().dismissDialog();

        if(event.getErrorCode() == 0){
            this.roadDetailInfo = event.getTouristRouteInfo();

            AppDataStore.getInstance().setRouteDetail(roadDetailInfo);

            listHeadView.fillHeadData(roadDetailInfo);
            fillDetailList();

        }else {
            Toast.makeText(this,event.getErrorMsg(),Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShowEvent event){
        mPresenter.loadRouteDetail(true);
    }

    /**
     * Updates the model only; no row is redrawn here. With params taskId "42" and state "2", the
     * first task with id 42 gets member status 2. A missing or non-numeric param makes
     * Long.valueOf or Integer.valueOf throw NumberFormatException.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TaskMemberExecuteResponse event){
        if(event.getErrorCode() == 0){
            Map<String,String> params = event.getParams();
            long taskId = Long.valueOf(params.get("taskId"));
            int memberTaskState = Integer.valueOf(params.get("state"));
            List<TaskModel> taskModelList = roadDetailInfo.getTaskModelList();
            for(TaskModel model : taskModelList){
                if(model.getTaskId() == taskId){
                    model.setMemberTaskStatus(memberTaskState);
                    break;
                }
            }
        }

    }

    //刷新与该条目任务id对应的任务行
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MusicInfoItem item) {
        if(listAdapter == null) {
            return;
        }
        // A row matches when its object type is 2 (a task row), its task type is "1" and its task
        // id equals the item's. The first match wins, and index stays -1 when no row matches.
        int index = -1;
        for(int i = 0;i < listAdapter.getItemCount();i++) {
            BRouteListData data = (BRouteListData) listAdapter.getItem(i);
            if(data != null) {
                if(data.getObjectType() == 2) {
                    TaskModel model = (TaskModel) data.getObjectData();

                    if("1".equals(model.getTaskType())) {
                        if(model.getTaskId() == item.getTaskId()) {
                            index = i;
                            break;
                        }
                    }
                }
            }
        }

        if(index != -1) {
            // The notify goes to the wrapper set on the list, using the position found in
            // listAdapter.
            brouteList.getAdapter().notifyItemChanged(index);
        }
    }

    /**
     * Opening is refused, with the toggle forced back off, when the user is logged out (sent to
     * login) or the route has no tasks (toast). Closing is never refused.
     */
    @Override
    public void onToggleChanged(ToggleButton toggleButton, boolean isOpen) {
        if(isOpen){

            if(!hiRoadApplication.isLogin()){
                toggleButton.setToggleOff(true);
                Intent loginIntent = new Intent(this,LoginActivity.class);
                loginIntent.putExtra("next_activity",1);
                startActivity(loginIntent);
                return;
            }

            if(!roadDetailInfo.isHasTasks()){
                toggleButton.setToggleOff(true);
                Toast.makeText(this,"该路线暂时没有可开启的任务",Toast.LENGTH_SHORT).show();
                return;
            }
        }

        isRouteTaskOpen = isOpen;

        if(isRouteTaskOpen){

            roadDetailInfo.setTaskFlag(1);
            // The presenter argument is the reverse of the task flag: 0 when tasks are opened, 1
            // when closed.
            mPresenter.noticeRouteTask(0);
        }else {

            roadDetailInfo.setTaskFlag(0);
            mPresenter.noticeRouteTask(1);
        }

        // The adapter is rebuilt from scratch on every switch, so rows do not keep any state from
        // the previous mode.
        listHeadView.swipViews();
        if(isRouteTaskOpen){

            listHeadView.showSheduleLayout();
            listAdapter = new RouteDetailAdapter(this,roadDetailInfo.getbRouteListDatas(),true);

        }else{

            listHeadView.hideSheduleLayout();
            listAdapter = new RouteDetailAdapter(this,roadDetailInfo.getbRouteListDatasWithNoTasks(),false);

        }
        RecyclerAdapterWrapper foot = new RecyclerAdapterWrapper(listAdapter,brouteList);
        brouteList.setAdapter(foot);

    }
}
