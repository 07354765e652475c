/*
 * Shows one scenic spot, read from AppDataStore, as a list header above its tasks, with
 * parking-spot navigation, task starting and AR recognition. onCreate reads the spot plus an
 * optional location and task options from the Intent, registers on the EventBus, creates a
 * TaskImageDownloader, asks for location permission when no usable location came in, then builds
 * the views. Results return as EventBus events on the main thread. Location updates go to the
 * adapter, a TaskSelectEvent for the pending AR task leads to the camera check, music updates
 * redraw one row, and task-execute responses change a task's member status. arPosition and
 * arTaskModel carry the task picked by the last AR click across these callbacks.
 */
package com.soltelor.hiroad.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garretix.engine.HiRoadArActivity;

import com.soltelor.hiroad.adapter.TaskListAdapter;
import com.soltelor.hiroad.crypto.AppConstants;
import com.soltelor.hiroad.crypto.AppDataStore;
import com.soltelor.hiroad.dialog.LoadingDialogManager;
import com.soltelor.hiroad.event.LocationEvent;
import com.soltelor.hiroad.event.TaskSelectEvent;
import com.soltelor.hiroad.login.CityLocator;
import com.soltelor.hiroad.model.MusicInfoItem;
import com.soltelor.hiroad.model.routedetail.TaskModel;
import com.soltelor.hiroad.model.routedetail.ValuableScenic;
import com.soltelor.hiroad.response.TaskMemberExecuteResponse;
import com.soltelor.hiroad.ui.presenter.TaskImageDownloader;
import com.soltelor.hiroad.widget.layoutmanager.MyLayoutManager;
import com.soltelor.hiroad.widget.wraprecyclerview.WrapRecyclerView;
import com.soltelor.hiroad.zhuqingting.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.hiroad.common.DisplayUtils;
import com.hiroad.common.UrlUtils;
import com.hiroad.ioc.annotation.ContentView;
import com.hiroad.ioc.annotation.ViewInject;
import com.hiroad.ioc.annotation.event.OnClick;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.Dexter;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

@ContentView(R.layout.activity_b_route_valuablescenic_detail_layout)
public class BRouteValuableScenicDetailActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.title_layout)
    private View titleView;
    @ViewInject(R.id.valuable_scenic_list)
    private WrapRecyclerView valuableScenicList;
    private View valuableScenicHeadView;
    private ValuableScenic valuableScenic;
    private SimpleDraweeView scenicImgView;
    private TextView scenicTitleView;
    private TextView scenicDesView;
    private View navigationBtn;
    private TextView parkingSpot;
    private View parkingSpotLayout;
    private TextView distanceView;
    private TextView scenicTagView;
    private TaskListAdapter adapter;
    private LinearLayout scenicContentView;
    /**
     * Starts as the location passed in the Intent and is replaced by every LocationEvent received
     * later.
     */
    private LocationEvent locationInfo;
    private TaskImageDownloader mPresenter;
    /**
     * Set on each AR image click and compared in the TaskSelectEvent handler to pick out the
     * pending AR task.
     */
    private TaskModel arTaskModel;
    /**
     * Index into getTaskModels() of the last AR click; the camera listener reads the task at this
     * index.
     */
    private int arPosition;
    /**
     * Task id handed to the adapter; it is -1 when the Intent does not supply one.
     */
    private long defaultOpenTaskId;
    /**
     * Chooses whether the list shows getTaskModels() or getNomalTaskModels().
     */
    private boolean isOpen;
    /**
     * Granted starts locating. Denied only shows a toast saying
     * location permission is missing.
     */
    com.karumi.dexter.listener.single.EmptyPermissionListener locationPermissionListener = new com.karumi.dexter.listener.single.EmptyPermissionListener() {
        @Override
        public void onPermissionGranted(PermissionGrantedResponse response) {
            CityLocator.getInstance().startLocating(hiRoadApplication);
        }

        @Override
        public void onPermissionDenied(com.karumi.dexter.listener.PermissionDeniedResponse response) {
            Toast.makeText(BRouteValuableScenicDetailActivity.this, "没有定位权限,请打开权限后获取更准确的路线", Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Granted launches the AR screen with a one-element task list. Denied only shows a toast
     * saying camera permission is missing.
     */
    com.karumi.dexter.listener.single.EmptyPermissionListener cameraPermissionListener = new com.karumi.dexter.listener.single.EmptyPermissionListener() {
        @Override
        public void onPermissionGranted(PermissionGrantedResponse response) {
            TaskModel taskModel = valuableScenic.getTaskModels().get(arPosition);

            // The AR screen receives the scenic spot's route id as a string on the task itself.
            taskModel.setRouteId(String.valueOf(valuableScenic.getRelationRouteId()));
            ArrayList<TaskModel> taskModels = new ArrayList<TaskModel>(0);
            taskModels.add(taskModel);
            Intent intent = new Intent(BRouteValuableScenicDetailActivity.this, HiRoadArActivity.class);
            intent.putExtra("taskModels",taskModels);
            startActivity(intent);
        }

        @Override
        public void onPermissionDenied(com.karumi.dexter.listener.PermissionDeniedResponse response) {
            Toast.makeText(BRouteValuableScenicDetailActivity.this, "没有相机权限,请打开相机权限后扫描", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntentData();
        if (valuableScenic == null) {
            finish();
            return;
        }
        // Registration comes before the permission request and adapter setup, so location and task
        // events raised afterwards reach this activity.
        EventBus.getDefault().register(this);
        mPresenter = new TaskImageDownloader(this);

        // A longitude of exactly 0 is treated as having no location fix, so locating is requested
        // in that case too.
        if (locationInfo == null || locationInfo.getLongitude() == 0) {
            Dexter.checkPermission(locationPermissionListener, android.Manifest.permission.ACCESS_FINE_LOCATION);
        }
        initViews();
    }

    private void fillHeadView() {
        Uri uri = Uri.parse(UrlUtils.join(AppConstants.FILE_HOST, valuableScenic.getImgUrl1()));
        scenicImgView.setImageURI(uri);
        scenicTitleView.setText(valuableScenic.getScenicTitle());
        // An empty description is hidden with GONE so it leaves no blank space in the header.
        if (TextUtils.isEmpty(valuableScenic.getScenicTopContent())) {
            scenicDesView.setVisibility(View.GONE);
        } else {
            scenicDesView.setText(valuableScenic.getScenicTopContent());
            scenicDesView.setVisibility(View.VISIBLE);
        }

        distanceView.setText(valuableScenic.getDistanceInterval());
        // An empty or null tag is shown as blank text.
        String tag = TextUtils.isEmpty(valuableScenic.getScenicTag()) ? "" : valuableScenic.getScenicTag();
        scenicTagView.setText(tag);
        // getExtend3 supplies the spot name inserted into the parking label, with a placeholder
        // shown when it is empty.
        String spotName = TextUtils.isEmpty(valuableScenic.getExtend3()) ? "无" : valuableScenic.getExtend3();
        parkingSpot.setText(getString(R.string.parking_port_name, spotName));
        // Without a spot name the navigation button is hidden, keeping its space because of
        // INVISIBLE, and the parking row ignores taps. Otherwise taps on the row reach onClick's
        // parking_sport_layout case.
        if (TextUtils.isEmpty(valuableScenic.getExtend3())) {
            navigationBtn.setVisibility(View.INVISIBLE);
            parkingSpotLayout.setClickable(false);
        } else {
            navigationBtn.setVisibility(View.VISIBLE);
            parkingSpotLayout.setClickable(true);
            parkingSpotLayout.setOnClickListener(this);
        }
    }

    private void getIntentData() {
        valuableScenic = AppDataStore.getInstance().getValuableScenic();
        //外面拿过来的
        locationInfo = (LocationEvent) getIntent().getSerializableExtra("location_info");
        // -1 stands for "no task id supplied".
        defaultOpenTaskId = getIntent().getLongExtra("defaultopen_taskid", -1);
        isOpen = getIntent().getBooleanExtra("isopen", false);
    }

    private void initViews() {
        MyLayoutManager layoutManager = new MyLayoutManager(this);
        layoutManager.setOrientation(MyLayoutManager.VERTICAL);

        valuableScenicList.setLayoutManager(layoutManager);

        valuableScenicHeadView = LayoutInflater.from(this).inflate(R.layout
                .activity_b_route_valuablescenic_list_head_layout, null);
        scenicImgView = (SimpleDraweeView) valuableScenicHeadView.findViewById(R.id.scenic_img2);
        scenicTitleView = (TextView) valuableScenicHeadView.findViewById(R.id.scenic_name2);
        scenicDesView = (TextView) valuableScenicHeadView.findViewById(R.id.scenic_des);
        navigationBtn = valuableScenicHeadView.findViewById(R.id.navigation_btn2);
        parkingSpot = (TextView) valuableScenicHeadView.findViewById(R.id.parking_spot2);
        parkingSpotLayout = valuableScenicHeadView.findViewById(R.id.parking_sport_layout);
        distanceView = (TextView) valuableScenicHeadView.findViewById(R.id.scenic_distance2);
        scenicTagView = (TextView) valuableScenicHeadView.findViewById(R.id.scenic_tag);
        scenicContentView = (LinearLayout) valuableScenicHeadView.findViewById(R.id.content_layout);

        valuableScenicList.addHeaderView(valuableScenicHeadView);
        // The same default task id and location go to the adapter whichever task list is chosen.
        if (isOpen) {
            adapter = new TaskListAdapter(this, valuableScenic.getTaskModels(), locationInfo, defaultOpenTaskId);
        } else {
            adapter = new TaskListAdapter(this, valuableScenic.getNomalTaskModels(), locationInfo, defaultOpenTaskId);
        }
        // Item clicks from the adapter come to onClick, where the ar_img and start_btn cases read
        // the row position from the view's tag.
        adapter.setOnItemClickListener(this);
        valuableScenicList.setAdapter(adapter);

        // Builds fresh LayoutParams, which replace the title view's XML params: full width, 50dp
        // tall, top margin equal to the status bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    DisplayUtils.dip2px(this, 50.0F));
            layoutParams.topMargin = DisplayUtils.getStatusBarHeight(this);
            titleView.setLayoutParams(layoutParams);
        }

        fillHeadView();
    }

    /**
     * One method serves both the injected back-button click and View.OnClickListener calls from
     * the header row and the adapter items.
     */
    @OnClick(R.id.title_left_btn)
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.parking_sport_layout:
                Intent intent = new Intent(this, HiRoadNaviActivity.class);
                // The Intent's "longitude" extra takes getYPosition() and "latitude" takes
                // getXPosition().
                intent.putExtra("longitude", valuableScenic.getYPosition());
                intent.putExtra("latitude", valuableScenic.getXPosition());
                startActivity(intent);
                break;
            case R.id.ar_img:
                // The adapter stores the row position under this tag key; it indexes
                // getTaskModels().
                arPosition = (int) view.getTag(R.id.detail_node_click_position);
                arTaskModel = valuableScenic.getTaskModels().get(arPosition);
                // Tasks without an image URL do nothing. If the image for this task and route is
                // already downloaded, the camera check runs now. Otherwise a download starts, and
                // the TaskSelectEvent handler runs the camera check later for this same task.
                if (!TextUtils.isEmpty(arTaskModel.getImgUrl())) {
                    if (mPresenter.isImageDownloaded(arTaskModel, String.valueOf(valuableScenic.getRelationRouteId()))) {
                        Dexter.checkPermission(cameraPermissionListener, android.Manifest.permission.CAMERA);
                    } else {
                        mPresenter.downloadImage(arTaskModel, String.valueOf(valuableScenic.getRelationRouteId()));
                    }
                }
                break;
            case R.id.start_btn:
                // Asks the presenter to set the tapped task's state to 0; the result arrives as a
                // TaskMemberExecuteResponse event.
                int position = (int) view.getTag(R.id.detail_node_click_position);
                TaskModel taskModel = valuableScenic.getTaskModels().get(position);
                mPresenter.updateTaskState(taskModel.getRelationRouteId(), 0, taskModel.getTaskId(), taskModel.getTaskType());

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is null when onCreate finished early for a missing scenic spot.
        if (mPresenter != null) {
            mPresenter.release();
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LocationEvent event) {
        // Keeps the newest location and pushes it to the adapter so its rows can use the new
        // position.
        this.locationInfo = event;
        adapter.updateLocation(locationInfo);
        Log.d(BRouteDetailActivity.class.getSimpleName(), "locationEvent:" + locationInfo.toString());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TaskSelectEvent event) {
        // The loading dialog is dismissed on success and failure alike.
        LoadingDialogManager.getInstance().dismissDialog();
        if (event.getFlag()) {
            // The camera check runs only for the task of the last AR click, and only while the
            // presenter reports itself active.
            if (event.getTask() != null && event.getTask().getTaskId() == arTaskModel.getTaskId() && mPresenter.isActive()) {
                Dexter.checkPermission(cameraPermissionListener, android.Manifest.permission.CAMERA);
            }
        } else {
            Toast.makeText(BRouteValuableScenicDetailActivity.this, "开启任务Ar识别失败", Toast.LENGTH_SHORT).show();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MusicInfoItem musicInfoItem) {
        Log.d(BRouteValuableScenicDetailActivity.class.getSimpleName(), "MusicInfoItem:" + musicInfoItem
                .toString());
        // Finds the first music-type task, type "1", whose id matches the event and redraws only
        // that row.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            TaskModel taskModel = (TaskModel) adapter.getTask(i);
            if (taskModel != null) {
                if ("1".equals(taskModel.getTaskType()) && taskModel.getTaskId() == musicInfoItem.getTaskId()){
                    valuableScenicList.notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TaskMemberExecuteResponse response){
        LoadingDialogManager.getInstance().dismissDialog();
        // An error code of 0 marks success. The params carry taskId and state as strings, which
        // are parsed here. Only the first task with that id gets the new status, followed by a
        // full adapter refresh.
        if (response.getErrorCode() == 0){
            Map<String,String> params = response.getParams();
            long taskId = Long.valueOf(params.get("taskId"));
            int state = Integer.valueOf(params.get("state"));
            for (TaskModel taskModel : valuableScenic.getTaskModels()){
                if (taskModel.getTaskId() == taskId){
                    taskModel.setMemberTaskStatus(state);
                    adapter.notifyDataChanged();
                    break;
                }
            }
        }
    }

}
