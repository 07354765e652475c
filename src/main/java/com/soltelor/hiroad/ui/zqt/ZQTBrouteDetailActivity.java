/*
 * Runs a route's detail screen, built around a chain of EventBus events. On create it reads the
 * route id, registers on the bus, builds a RouteZipDownloader for that id, asks for location
 * permission and requests the route detail. A successful BRouteDetailResponse fills the head view
 * and list, then posts a PlaceholderEvent whose async handler asks the downloader to check the
 * route's zip. The resulting ZipCheckEvent either reveals the detail content or asks for storage
 * permission and starts a download, whose progress and result events drive the download dialog.
 * The zipPermissionPending flag holds the storage request back until the location request has
 * answered.
 */
package com.soltelor.hiroad.ui.zqt;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.soltelor.hiroad.crypto.AppConstants;
import com.soltelor.hiroad.dialog.DownloadDialogManager;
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
import com.soltelor.hiroad.response.TaskMemberExecuteResponse;
import com.soltelor.hiroad.ui.BaseActivity;
import com.soltelor.hiroad.ui.LoginActivity;
import com.soltelor.hiroad.ui.zqt.adapter.BRouteDetailAdapter;
import com.soltelor.hiroad.ui.zqt.event.DownloadProgressEvent;
import com.soltelor.hiroad.ui.zqt.event.DownloadResultEvent;
import com.soltelor.hiroad.ui.zqt.event.PlaceholderEvent;
import com.soltelor.hiroad.ui.zqt.event.ZipCheckEvent;
import com.soltelor.hiroad.ui.zqt.presenter.RouteZipDownloader;
import com.soltelor.hiroad.widget.BRouteHeadView;
import com.soltelor.hiroad.widget.RecyclerViewHeader;
import com.soltelor.hiroad.widget.ToggleButton;
import com.soltelor.hiroad.widget.recycler.adapter.RecyclerAdapterWrapper;
import com.soltelor.hiroad.widget.layoutmanager.MyLayoutManager;
import com.soltelor.hiroad.zhuqingting.R;
import com.hiroad.common.DisplayUtils;
import com.hiroad.common.UrlUtils;
import com.hiroad.ioc.annotation.ContentView;
import com.hiroad.ioc.annotation.ViewInject;
import com.hiroad.ioc.annotation.event.OnClick;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.single.EmptyPermissionListener;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@ContentView(R.layout.activity_zqt_b_route_detail_layout)
public class ZQTBrouteDetailActivity extends BaseActivity implements View.OnClickListener,BRouteHeadView.OnToggleChangedListener {
    @ViewInject(R.id.b_route_head_view)
    private BRouteHeadView listHeadView;
    @ViewInject(R.id.b_route_list)
    private RecyclerView brouteList;
    @ViewInject(R.id.detail_content_layout)
    private View detailView;
    @ViewInject(R.id.head_view)
    private RecyclerViewHeader recyclerViewHeader;


    @ViewInject(R.id.title_layout)
    private View titleLayout;

    /**
     * Null until the first successful BRouteDetailResponse, so the click handlers check it before
     * starting ZQTChanpingActivity or ZQTShangjiaActivity.
     */
    private BRouteDetailModel roadDetailInfo;
    /**
     * Latest LocationEvent taken from the bus; null until one arrives.
     */
    private LocationEvent locationInfo;
    /**
     * Set only in fillDetailList when the detail has a scenic list; the MusicInfoItem handler
     * returns early while it is null.
     */
    private BRouteDetailAdapter listAdapter;
    /**
     * Read from the "routeId" extra and handed to RouteZipDownloader in onCreate, so getIntentData
     * must run before the downloader is built.
     */
    private String routeId;
    private RouteZipDownloader mPresenter;
    protected boolean noticeRouteTask = false;
    /**
     * Starts false, which initViews passes to the head view; fillDetailList recomputes it from
     * every successful detail response.
     */
    protected boolean isRouteTaskOpen = false;
    /**
     * True when the storage request had to wait because Dexter was still running the location
     * request; checkPendingZipPermission clears it and issues the wait-listed request.
     */
    private boolean zipPermissionPending;

    /**
     * Required by BRouteHeadView.OnToggleChangedListener; toggling the head view changes nothing
     * here.
     */
    @Override
    public void onToggleChanged(ToggleButton toggleButton, boolean open) {

    }

    /**
     * Runs only after roadDetailInfo is set. The task section opens only when the user is logged
     * in, the task flag is 1 and the task count is positive; flag 1 with 0 tasks stays closed.
     */
    private void fillDetailList() {
        if (hiRoadApplication.isLogin() && roadDetailInfo.getTaskFlag() == 1 && roadDetailInfo.getTaskCount() > 0) {
            isRouteTaskOpen = true;
        }else {
            isRouteTaskOpen = false;
        }

        listHeadView.setChangjiaName(roadDetailInfo.getRecommondName());
        listHeadView.setLogo(UrlUtils.join(AppConstants.FILE_HOST,roadDetailInfo.getListImage()));

        listHeadView.setDefaultOpen(isRouteTaskOpen);
        // Shows finished over total, e.g. 2 of 5 tasks gives "2/5" after the label.
        listHeadView.getTaskSheduleView().setText("任务进度: " + roadDetailInfo.getFinishedTaskCount() + "/" + roadDetailInfo.getTaskCount());
        // The score comes from the application's user info, which is read only when logged in.
        if (hiRoadApplication.isLogin()) {
            listHeadView.setScore(hiRoadApplication.getUserInfo().getScore());
        }

        // A new wrapped adapter replaces the list's adapter on each response that has a scenic
        // list; when that list is null, the previous adapter and listAdapter stay as they were.
        if (roadDetailInfo.getValuableScenicList() != null) {
            listAdapter = new BRouteDetailAdapter(this, roadDetailInfo.getbRouteListDatas(),true);
            RecyclerAdapterWrapper wrapperAdapter = new RecyclerAdapterWrapper<>(listAdapter, brouteList);
            brouteList.setAdapter(wrapperAdapter);
        }

    }

    /**
     * Serves this screen's buttons, the head view's items (initViews registers this activity with
     * it) and the download dialog, which is shown with this activity as an argument.
     */
    @Override
    @OnClick({2131558641, 2131558538, 2131558579, 2131558404})
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.title_left_btn:
                // Music is stopped before leaving, as on a hardware back press.
                perfectBack();
                finish();
                break;
            case R.id.chanping_head:
            {
                if (roadDetailInfo != null) {
                    intent = new Intent(this, ZQTChanpingActivity.class);
                    intent.putExtra("valuableScenic", roadDetailInfo.getRoutePoster());
                    startActivity(intent);
                }
            }
            break;
            case R.id.logo:
                if (roadDetailInfo != null) {
                    intent = new Intent(this, ZQTShangjiaActivity.class);
                    intent.putExtra("detail",roadDetailInfo);
                    startActivity(intent);
                }
                break;
            // Logged-in users go straight to ZQTPrizeActivity; others go to LoginActivity with
            // next_activity set to 1.
            case R.id.title_right_btn:
                if (hiRoadApplication.isLogin()) {
                    startActivity(new Intent(this,ZQTPrizeActivity.class));
                }else {
                    intent = new Intent(this,LoginActivity.class);
                    intent.putExtra("next_activity",1);
                    startActivity(intent);
                }
                break;
            // Resets the dialog to 0 and restarts the download, so the same view retries after the
            // failure message is set.
            case R.id.percent:
                DownloadDialogManager.getInstance().setProgress(0);
                mPresenter.startDownload();
                break;
            // Closing the dialog also leaves the screen, because the detail content is revealed
            // only after a valid or finished zip.
            case R.id.download_close_btn:
                DownloadDialogManager.getInstance().dismissDialog();
                finish();
                break;
        }
    }

    /**
     * routeId is null when the extra is absent.
     */
    private void getIntentData(){
        routeId = getIntent().getStringExtra("routeId");
    }

    /**
     * Must run after the views are injected and before any detail response, since the list needs
     * its layout manager and the head view needs this activity as its listener.
     */
    private void initViews() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // leave room for the translucent status bar
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(this, 50));
            // On older versions the title layout keeps its XML layout params.
            layoutParams.topMargin = DisplayUtils.getStatusBarHeight(this);
            titleLayout.setLayoutParams(layoutParams);
        }
        listHeadView.setId(R.id.b_route_detail_list_head);
        listHeadView.setItemsOnClickListener(this);
        listHeadView.setDefaultOpen(isRouteTaskOpen);
        listHeadView.setOnToggleChangedLisener(this);

        MyLayoutManager myLayoutManager = new MyLayoutManager(this);
        myLayoutManager.setOrientation(RecyclerView.VERTICAL);
        brouteList.setLayoutManager(myLayoutManager);


        recyclerViewHeader.attachTo(brouteList);
    }

    /**
     * Stops the shared MusicPlayer through the application context; called from both the title
     * back button and the back key.
     */
    private void perfectBack() {

        MusicPlayer.getInstance().stop(hiRoadApplication);

    }

    /**
     * Returns null until the first LocationEvent has arrived.
     */
    public LocationEvent getLocationInfo() {
        return locationInfo;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntentData();
        // Registers before any request is sent, so the detail response event cannot be missed.
        EventBus.getDefault().register(this);
        mPresenter = new RouteZipDownloader(this,routeId);
        initViews();

        // Whichever way this resolves, the listener calls checkPendingZipPermission, so the
        // storage request cannot be lost behind it.
        Dexter.checkPermission(locationPermissionListener, Manifest.permission.ACCESS_FINE_LOCATION);

        // The answer comes back later as a BRouteDetailResponse event.
        mPresenter.loadRouteDetail(true);

    }

    /**
     * Unregisters from the bus so no event reaches a destroyed activity, releases the downloader,
     * and passes this activity to the application's ref watcher when one exists.
     */
    @Override
    public void onDestroy(){
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mPresenter.release();
        if (hiRoadApplication.getRefWatcher() != null) {
            hiRoadApplication.getRefWatcher().watch(this);
        }
    }


    /**
     * Location is started only on grant; a denial just shows a toast.
     */
    EmptyPermissionListener locationPermissionListener = new EmptyPermissionListener() {
        @Override
        public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResult) {
            CityLocator.getInstance().startLocating(hiRoadApplication);
            checkPendingZipPermission();
        }

        @Override
        public void onPermissionDenied(com.karumi.dexter.listener.PermissionDeniedResponse permissionDeniedResult) {
            Toast.makeText(ZQTBrouteDetailActivity.this, "没有定位权限,请打开权限后获取更准确的路线", Toast.LENGTH_SHORT).show();
            checkPendingZipPermission();
        }

    };
    /**
     * The flag is cleared before the request is made, so a pending storage request is issued once.
     */
    private void checkPendingZipPermission() {
        if (zipPermissionPending) {
            zipPermissionPending = false;
            Dexter.checkPermission(downloadZipPermissionListener, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * On grant the download dialog is shown before the download starts, so progress events have a
     * dialog to update. On denial only a toast appears and detailView is not made visible.
     */
    EmptyPermissionListener downloadZipPermissionListener = new EmptyPermissionListener() {
        @Override
        public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResult) {
            DownloadDialogManager.getInstance().show(ZQTBrouteDetailActivity.this,ZQTBrouteDetailActivity.this);
            mPresenter.startDownload();
        }

        @Override
        public void onPermissionDenied(com.karumi.dexter.listener.PermissionDeniedResponse permissionDeniedResult) {
            Toast.makeText(ZQTBrouteDetailActivity.this,"没有存储读取权限,请打开权限后下载相关资源包",Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * ASYNC thread mode keeps the zip check off the main thread; the event is posted right after a
     * successful detail response.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(PlaceholderEvent placeholderEvent) {
        mPresenter.checkZipStatus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LocationEvent locationEvent) {
        this.locationInfo = locationEvent;
    }

    /**
     * A ShowEvent reloads the detail, which runs the fill-and-zip-check chain again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShowEvent showEvent) {
        mPresenter.loadRouteDetail(true);

    }


    /**
     * An error code of 0 means success. On success the loading dialog stays up until the
     * ZipCheckEvent dismisses it. On failure it is dismissed here, with the server's message
     * shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BRouteDetailResponse brouteDetailResponse) {
        if (brouteDetailResponse.getErrorCode() == 0) {
            roadDetailInfo = brouteDetailResponse.getTouristRouteInfo();


            listHeadView.fillHeadData(roadDetailInfo);
            fillDetailList();
            EventBus.getDefault().post(new PlaceholderEvent());

        }else {
            LoadingDialogManager.getInstance().dismissDialog();
            Toast.makeText(this,brouteDetailResponse.getErrorMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A valid zip reveals the detail content at once. An invalid one needs a download, which first
     * requires storage permission.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ZipCheckEvent zipCheckEvent) {
        LoadingDialogManager.getInstance().dismissDialog();
        if (!zipCheckEvent.getValid()) {
            // Dexter takes one request at a time: while the location one is open, it follows it.
            zipPermissionPending = Dexter.isRequestOngoing();
            if (!zipPermissionPending) {
                Dexter.checkPermission(downloadZipPermissionListener,Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }else {
            detailView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A reported 100, or e.g. 120, is shown as 99; only a successful DownloadResultEvent sets 100.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadProgressEvent downloadProgressEvent) {
        // 100 is only shown once the download result arrives
        int percent = downloadProgressEvent.getProgress();
        if (downloadProgressEvent.getProgress() >= 100) {
            percent = 99;
        }
        DownloadDialogManager.getInstance().setProgress(percent);



    }

    /**
     * On failure the dialog stays open with a new message, so a tap on the percent view can retry.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadResultEvent resultEvent) {
        if (resultEvent.getSuccess()) {
            DownloadDialogManager.getInstance().setProgress(100);
            detailView.setVisibility(View.VISIBLE);
        }else {
            DownloadDialogManager.getInstance().setMessage("资源包下载失败点击重新下载");
        }
    }

    /**
     * Scans the adapter for the first task row (object type 2) whose task type is "1" and whose id
     * matches the music item, refreshes that position through the list's wrapper adapter and
     * stops.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MusicInfoItem musicInfoItem) {
        if (listAdapter == null) {
            return;
        }
        for (int i = 0;i < listAdapter.getItemCount() ;i++) {
            BRouteListData bRouteListData = (BRouteListData) listAdapter.getItem(i);
            if (bRouteListData != null &&  bRouteListData.getObjectType() == 2) {
                TaskModel taskModel = (TaskModel) bRouteListData.getObjectData();
                if ("1".equals(taskModel.getTaskType()) && taskModel.getTaskId() == musicInfoItem.getTaskId()) {
                    brouteList.getAdapter().notifyItemChanged(i);
                    return;
                }
            }
        }
    }

    /**
     * Only successful responses are applied, and the task id and state are read from the
     * response's params. Long.valueOf and Integer.valueOf throw NumberFormatException when a param
     * is missing or not numeric. Only the first task with a matching id is updated, and the list
     * is not redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TaskMemberExecuteResponse taskMemberExecuteResponse) {
        if (taskMemberExecuteResponse.getErrorCode() == 0) {
            Map<String,String> params = taskMemberExecuteResponse.getParams();
            long taskId = Long.valueOf(params.get("taskId"));
            int memberTaskStatus = Integer.valueOf(params.get("state"));
            for (TaskModel taskModel : roadDetailInfo.getTaskModelList()) {
                if (taskModel.getTaskId() == taskId) {
                    taskModel.setMemberTaskStatus(memberTaskStatus);
                    break;
                }
            }
        }
    }

    /**
     * Ends the analytics page timing that onResume starts, so each visible period is recorded
     * once.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BRouteDetailScreen");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("BRouteDetailScreen");
        MobclickAgent.onResume(this);
    }

    /**
     * Only the first back event stops the music and falls through to the default back handling.
     * Auto-repeated back events and all other keys return false without calling super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            perfectBack();
            return super.onKeyDown(keyCode, event);
        }else {
            return false;
        }
    }
}
