/*
 * Downloads and unpacks the scenic zip packages of one route, then asks the server to refresh the
 * route's detail; it also sends several route requests and handles the community login.
 * startDownloads decides for each package whether a download is needed. queueScenicPackage adds
 * the task and records it in pendingPackages, and the DownloadListener callbacks move each
 * finished task out of that map. When pendingPackages empties, a NameEvent is posted if any
 * package failed; otherwise progress 100 is posted and submitRouteStatus runs. Failed packages
 * wait in failedPackages until resumeDownloads queues them again on a new DownloadManager.
 */
package com.soltelor.hiroad.ui.presenter;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.soltelor.hiroad.api.RouteApi;
import com.soltelor.hiroad.api.UserApi;
import com.soltelor.hiroad.application.HiRoadApplication;
import com.soltelor.hiroad.crypto.AppConstants;
import com.soltelor.hiroad.crypto.AppDataStore;
import com.soltelor.hiroad.crypto.RequestSender;
import com.soltelor.hiroad.dialog.LoadingDialogManager;
import com.soltelor.hiroad.event.NameEvent;
import com.soltelor.hiroad.event.ProgressEvent;
import com.soltelor.hiroad.model.routedetail.RouteScenicPackage;
import com.soltelor.hiroad.model.user.User;
import com.soltelor.hiroad.request.GsonRequest;
import com.soltelor.hiroad.response.RouteVisitedMemberResponse;
import com.soltelor.hiroad.ui.base.ContextHelper;
import com.hiroad.common.UrlUtils;
import com.hiroad.common.ZipUtils;
import com.hiroad.downloadmanager.core.DownloadManager;
import com.hiroad.downloadmanager.core.task.DownloadTask;
import com.hiroad.downloadmanager.report.listener.DownloadListener;
import com.hiroad.downloadmanager.report.exceptions.QueueDownloadInProgressException;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.login.LoginListener;
import com.umeng.comm.core.nets.responses.PortraitUploadResponse;
import com.umeng.comm.core.utils.CommonUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 路线下载
 */
public class RouteDownloadPresenter extends ContextHelper implements
        DownloadListener {

    /**
     * Assigned only in loginCommunity in this class; updateUserPortrait relies on that having run.
     */
    protected CommunitySDK communitySdk;
    /**
     * Created by startDownloads if absent and replaced by resumeDownloads; in both cases this
     * presenter is passed as the listener.
     */
    private DownloadManager downloader;
    /**
     * Holds only the latest fetchRouteDetail request, so it can be cancelled when a new one
     * starts.
     */
    private Request pendingRequest;
    /**
     * One event object is reused for every progress post. It is created lazily by whichever
     * callback runs first.
     */
    private ProgressEvent downloadProgressEvent;
    private int downloadState;
    private User user;
    private String routeId;

    private HiRoadApplication application;
    /**
     * Packages still downloading, keyed by the file name that is also passed as the task name. The
     * map is null until the first package is queued.
     */
    private Map<String, RouteScenicPackage> pendingPackages;
    /**
     * Packages whose task failed or was cancelled. They are kept until resumeDownloads queues them
     * again and clears the map.
     */
    private Map<String, RouteScenicPackage> failedPackages = new HashMap<String, RouteScenicPackage>();

    public RouteDownloadPresenter(Context context, String routeId, User user) {
        super(context);
        this.routeId = routeId;
        this.user = user;
        this.application = (HiRoadApplication) context.getApplicationContext();
    }

    /**
     * 将任务添加到Downloader
     *
     * @param rsp
     */
    private void queueScenicPackage(RouteScenicPackage rsp) {
        // A null package is ignored, which lets resumeDownloads pass entries from failedPackages
        // without checking them.
        if (rsp != null) {
            // Each task saves into <uniqueId>/ZQT/Scenic/zipFiles/, the folder that onCompleted
            // reads the zip back from.
            int taskId = downloader.addTask(rsp.getFileName(),
                    UrlUtils.join(AppConstants.FILE_HOST, rsp.getPath()),
                    1,
                    UrlUtils.join(AppDataStore.getInstance().getUniqueId(context), "ZQT/Scenic/zipFiles/"),
                    true,
                    true);
            rsp.setToken(taskId);
            if (pendingPackages == null) {
                pendingPackages = new HashMap<String, RouteScenicPackage>();
            }
            // The map is keyed by file name, so queuing the same file twice keeps one entry. The
            // callbacks use this map to tell when the last package is done.
            pendingPackages.put(rsp.getFileName(), rsp);
        }
    }

    public void fetchRouteDetail(int type) {
        // Cancelling any request still in flight means only the newest one is answered. The
        // parameters below read user without a null check.
        if (pendingRequest != null) {
            pendingRequest.cancel();
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("memberId", String.valueOf(user.getMemberId()));
        params.put("routeId", routeId);
        params.put("type", String.valueOf(type));
        pendingRequest = RouteApi.collectRoute2(context, params);
    }

    public void setUser(User user) {
        this.user = user;
    }

    @Override
    public void onStarted(DownloadTask task) {
        // Both onStarted and onWaiting reset the shown progress to 0.
        downloadState = -1;
        if (downloadProgressEvent == null) {
            downloadProgressEvent = new ProgressEvent();
        }
        downloadProgressEvent.setProgress(0);
        EventBus.getDefault().post(downloadProgressEvent);
    }

    @Override
    public void onPaused(DownloadTask task) {

    }

    @Override
    public void onResumed(DownloadTask task) {

    }

    @Override
    public void onRemoved(DownloadTask task) {

    }

    /**
     * 下载完成后解压zipFiles,完成后需要更新路线状态
     *
     * @param task
     */
    @Override
    public void onCompleted(DownloadTask task) {

        // Rebuilds the downloaded file name from the task, e.g. name "a" and extension "zip" give
        // "a.zip" in <uniqueId>/ZQT/Scenic/zipFiles/.
        String fileName = task.name + "." + task.extension;
        String downloadPath = AppDataStore.getInstance().getUniqueId(context);
        String zipFile = UrlUtils.join("ZQT/Scenic/zipFiles/", fileName);
        String unzipPath = UrlUtils.join(
                UrlUtils.join(
                        downloadPath,
                        "ZQT/Scenic/unZipFiles/"),
                fileName
        );
        // Taking the parent turns <uniqueId>/ZQT/Scenic/unZipFiles/a.zip into
        // <uniqueId>/ZQT/Scenic/unZipFiles, so every archive unpacks into that shared folder.
        unzipPath = new File(unzipPath).getParentFile().getAbsolutePath();
        ZipUtils.unzip(
                UrlUtils.join(downloadPath, zipFile),
                unzipPath
        );

        // The package is removed only after unzipping, so the route status is requested only once
        // the last archive is unpacked.
        if (pendingPackages != null) {
            this.pendingPackages.remove(task.name);
        }

        // Once nothing is pending, a NameEvent with the route id reports that some package failed;
        // otherwise progress is set to 100 and the route status is requested.
        if (pendingPackages == null || pendingPackages.isEmpty()) {
            if (failedPackages.size() > 0) {
                EventBus.getDefault().post(new NameEvent(routeId));
            } else {
                downloadProgressEvent.setProgress(100);
                EventBus.getDefault().post(downloadProgressEvent);
                submitRouteStatus(false);
            }
        }
    }

    /**
     * 更新下载进度
     *
     * @param task
     * @param precent
     * @param downloadSize
     * @param netFileSize
     */
    @Override
    public void onProgress(DownloadTask task, double precent, long downloadSize, long netFileSize) {
        if (downloadProgressEvent == null) {
            downloadProgressEvent = new ProgressEvent();
        }
        // The percentage is truncated toward zero, e.g. 57.9 shows as 57, and the one shared event
        // is posted again on every call.
        downloadProgressEvent.setProgress((int) precent);
        EventBus.getDefault().post(downloadProgressEvent);
    }

    @Override
    public void onCancelled(DownloadTask task) {
        // Moves the package from pending to failed. If the task is not in pendingPackages, a null
        // entry is stored, and queueScenicPackage later skips it.
        if (pendingPackages != null) {
            RouteScenicPackage rsp = pendingPackages.get(task.name);
            failedPackages.put(task.name, rsp);
            pendingPackages.remove(task.name);
        }

        // Failure is reported only once no package is still pending, so the NameEvent waits for
        // the last outstanding task.
        if ((pendingPackages == null || pendingPackages.isEmpty())
                && failedPackages.size() > 0) {
            EventBus.getDefault().post(new NameEvent(routeId));
        }
    }

    @Override
    public void onWaiting(DownloadTask task) {
        downloadState = -1;
        if (downloadProgressEvent == null) {
            downloadProgressEvent = new ProgressEvent();
        }
        downloadProgressEvent.setProgress(0);
        EventBus.getDefault().post(downloadProgressEvent);
    }

    @Override
    public void onFailed(DownloadTask task, Exception e) {
        // Same bookkeeping as onCancelled: a failed task moves to failedPackages, and the route is
        // reported once nothing is pending.
        if (pendingPackages != null) {
            RouteScenicPackage rsp = pendingPackages.get(task.name);
            failedPackages.put(task.name, rsp);
            pendingPackages.remove(task.name);
        }
        if ((pendingPackages == null || pendingPackages.isEmpty())
                && failedPackages.size() > 0) {
            EventBus.getDefault().post(new NameEvent(routeId));
        }
    }

    /**
     * 查询到访过该路线的成员
     */
    public void fetchVisitedMembers() {
        // The response is logged and posted to EventBus. On error it is only logged, so
        // subscribers get no event.
        Map<String, String> params = new HashMap<String, String>();
        params.put("routeId", routeId);
        GsonRequest request = new GsonRequest<RouteVisitedMemberResponse>(
                "queryRouteVisitedMemberList",
                RouteVisitedMemberResponse.class,
                new Response.Listener<RouteVisitedMemberResponse>() {

                    @Override
                    public void onResponse(RouteVisitedMemberResponse response) {
                        Log.d(RouteDownloadPresenter.class.getSimpleName(), response.toString());
                        EventBus.getDefault().post(response);
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(UserApi.class.getSimpleName(), "cancelCollect:" + error.toString());
                    }
                }
        );
        RequestSender.enqueue(context, params, request);
    }

    public void deleteRoute() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("routeId", routeId);
        // Only the route id is sent, through RouteApi.queryRouteScenicPackage2, and any result is
        // handled there.
        RouteApi.queryRouteScenicPackage2(context, params);
    }

    public void stopDownloads() {
        // Exceptions from cancelAll are logged and swallowed, so stopping never throws to the
        // caller.
        if (downloader != null) {
            try {
                downloader.cancelAll();
            } catch (Exception e) {
                Log.e(RouteDownloadPresenter.class.getSimpleName(), "stopDownload():" + e.toString());
            }
        }
    }

    public void resumeDownloads() {
        // Always builds a new DownloadManager, so the previous manager is no longer referenced
        // here.
        this.downloader = new DownloadManager(application, application.getOssClient());
        downloader.init(AppDataStore.getInstance().getUniqueId(context), 16, this);
        // Every failed package is queued again and the failed map is emptied, so a later failure
        // starts a fresh list.
        for (String key : failedPackages.keySet()) {
            queueScenicPackage(failedPackages.get(key));
        }
        failedPackages.clear();
        try {
            // If a queue is already running, the exception is only logged, and the packages just
            // queued stay in pendingPackages.
            downloader.start(2, 4);
        } catch (QueueDownloadInProgressException exception) {
            Log.e(RouteDownloadPresenter.class.getSimpleName(), exception.toString());
        }
    }

    /**
     * A null list does nothing. Each package is queued only when its unpacked folder is missing or
     * smaller than 10, and unpacking an existing local zip does not fix that.
     */
    public void startDownloads(List<RouteScenicPackage> packages) {
        if (packages != null) {
            if (downloader == null) {
                downloader = new DownloadManager(
                        application,
                        application.getOssClient()
                );
                downloader.init(
                        AppDataStore.getInstance().getUniqueId(context),
                        16,
                        this);
            }

            try {
                for (RouteScenicPackage rsp : packages) {
                    String zipFile = UrlUtils.join("ZQT/Scenic/zipFiles/", rsp.getPath());
                    String unzipFile = UrlUtils.join("ZQT/Scenic/unZipFiles/", rsp.getFileName());

                    File unzipDir = new File(
                            UrlUtils.join(
                                    AppDataStore.getInstance().getUniqueId(context),
                                    unzipFile
                            )
                    );

                    File zipDir = new File(
                            UrlUtils.join(
                                    AppDataStore.getInstance().getUniqueId(context),
                                    zipFile
                            )
                    );

                    // Cases: folder missing and zip present, unpack it, then queue if the folder
                    // is still missing or under 10; folder missing and no zip, queue; folder
                    // present but under 10, handled like the first two cases; folder present and
                    // at least 10, skip.
                    if (!unzipDir.exists()) {

                        if (zipDir.exists()) {
                            // The archive is unpacked into the folder's parent, and the check that
                            // follows looks for the folder named after the package file name
                            // inside that parent.
                            ZipUtils.unzip(
                                    zipDir.getAbsolutePath(),
                                    unzipDir.getParent()
                            );
                            if (!unzipDir.exists()) {
                                queueScenicPackage(rsp);
                            } else {
                                if (UrlUtils.getFileSize(unzipDir) < 10) {
                                    queueScenicPackage(rsp);
                                }
                            }
                        } else {
                            queueScenicPackage(rsp);
                        }
                    } else {
                        if (UrlUtils.getFileSize(unzipDir) < 10) {

                            if (zipDir.exists()) {
                                ZipUtils.unzip(
                                        zipDir.getAbsolutePath(),
                                        unzipDir.getParent()
                                );
                                if (!unzipDir.exists()) {
                                    queueScenicPackage(rsp);
                                } else {
                                    if (UrlUtils.getFileSize(unzipDir) < 10) {
                                        queueScenicPackage(rsp);
                                    }
                                }
                            } else {
                                queueScenicPackage(rsp);
                            }
                        }
                    }
                }
                // With nothing queued, no download runs and the route status is requested at once.
                if (pendingPackages != null && pendingPackages.size() > 0) {
                    downloader.start(2, 4);
                } else {
                    //无需下载,直接尝试更新路线状态
                    submitRouteStatus(false);
                }
            } catch (QueueDownloadInProgressException exception) {
                // If a download queue is already running, all tasks are cancelled, the pending map
                // is cleared and the route status is requested anyway, so the caller still gets a
                // refresh.
                downloader.cancelAll();
                if (pendingPackages != null && pendingPackages.size() > 0) {
                    pendingPackages.clear();
                }
                submitRouteStatus(false);
            }
        }
    }

    public void submitRouteStatus(boolean showDialog) {
        // showDialog only opens the loading dialog here. memberId and flag are sent only when a
        // user is set, while routeId is always sent.
        if (showDialog) {
            LoadingDialogManager.getInstance().show(context);
        }
        Map<String, String> params = new HashMap<String, String>();
        if (user != null) {
            params.put("memberId", String.valueOf(user.getMemberId()));
            params.put("flag", String.valueOf(user.getFlag()));
        }
        params.put("routeId", routeId);

        RouteApi.queryRouteDetail2(context, params);
    }

    /**
     * 更新用户社区头像
     *
     * @param url
     */
    public void updateUserPortrait(String url) {
        // The completion callback passes the response to an empty handler, so nothing is done with
        // the upload result.
        communitySdk.updateUserProtrait(url, new Listeners.SimpleFetchListener<PortraitUploadResponse>() {
            @Override
            public void onComplete(PortraitUploadResponse response) {
                onPortraitUploaded(response);
            }

            public void onPortraitUploaded(PortraitUploadResponse response) {

            }
        });

    }

    public void sendScreenSize(String size) {
        Map<String, String> params = new HashMap<String, String>();
        // Unlike submitRouteStatus, this reads user without a null check, so a user must be set
        // first.
        params.put("carModelId", String.valueOf(user.getSelect_car_model_id()));
        params.put("routeId", routeId);
        params.put("screenSize", size);
        params.put("memberId", String.valueOf(user.getMemberId()));
        params.put("flag", String.valueOf(user.getFlag()));
        UserApi.noticeRouteVisited(context, params);
    }

    public void loginCommunity() {
        if (null == communitySdk) {
            communitySdk = CommunityFactory.getCommSDK(context);
        }
        // Logging out first means the login below always starts from a logged-out state.
        if (CommonUtils.isLogin(context)) {//如果已经登录，先注销，再登陆
            communitySdk.logout(context, null);
        }

        communitySdk.loginToUmengServer(context, AppDataStore.getInstance().getCommUser(), new LoginListener() {
            @Override
            public void onComplete(int stCode, CommUser commUser) {
                Log.d("友盟微社区", "LoginListener------onComplete()");
                // stCode 0 is the success case, and the returned user replaces the stored one.
                if (stCode == 0) {
                    Log.d("友盟微社区", "登录返回:" + commUser);
                    //保存登录信息
                    AppDataStore.getInstance().setCommUser(commUser);
                    // The stored icon URL is compared with FILE_HOST joined to the user's icon
                    // path. On a mismatch the stored copy is updated and the new portrait is
                    // uploaded through communitySdk, which is set at the top of this method.
                    if (!commUser.iconUrl.equals(UrlUtils.join(AppConstants.FILE_HOST, application.getUserInfo().getIcon()))) {
                        AppDataStore.getInstance().getCommUser().iconUrl = UrlUtils.join(AppConstants.FILE_HOST, application.getUserInfo().getIcon());
                        updateUserPortrait(UrlUtils.join(AppConstants.FILE_HOST, application.getUserInfo().getIcon()));
                    }
                }
            }

            @Override
            public void onStart() {
                Log.d("友盟微社区", "LoginListener------onStart()");
            }
        });
    }

}
