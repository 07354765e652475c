/*
 * Manages one route's offline package: it loads the route detail, checks whether the zip has been
 * extracted under the storage root, and downloads and extracts the zip when asked. Results are not
 * returned but posted on the default EventBus as a BRouteDetailResponse, ZipCheckEvent,
 * DownloadProgressEvent or DownloadResultEvent. Files live at ZQT/bambooZip/ZipFiles/<routeId>.zip
 * and are extracted to ZQT/bambooZip/unZipFiles/<routeId>. The first startDownload creates the
 * download manager and later calls reuse it; release cancels its tasks. The context and app fields
 * used here come from RouteDetailPresenter.
 */
package com.soltelor.hiroad.ui.zqt.presenter;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.soltelor.hiroad.api.RouteApi;
import com.soltelor.hiroad.crypto.AppConstants;
import com.soltelor.hiroad.crypto.AppDataStore;
import com.soltelor.hiroad.crypto.DownloadListenerAdapter;
import com.soltelor.hiroad.crypto.RequestSender;
import com.soltelor.hiroad.dialog.LoadingDialogManager;
import com.soltelor.hiroad.model.BRouteDetailModel;
import com.soltelor.hiroad.request.GsonRequest;
import com.soltelor.hiroad.response.BRouteDetailResponse;
import com.soltelor.hiroad.ui.presenter.RouteDetailPresenter;
import com.soltelor.hiroad.ui.presenter.RouteDownloadPresenter;
import com.soltelor.hiroad.ui.zqt.event.DownloadProgressEvent;
import com.soltelor.hiroad.ui.zqt.event.DownloadResultEvent;
import com.soltelor.hiroad.ui.zqt.event.ZipCheckEvent;
import com.hiroad.common.UrlUtils;
import com.hiroad.common.StorageUtils;
import com.hiroad.common.ZipUtils;
import com.hiroad.downloadmanager.core.task.DownloadTask;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 下载压缩包
 */
public class RouteZipDownloader extends RouteDetailPresenter {
    /**
     * Null until startDownload first runs; stopDownload3 does nothing while it is null.
     */
    private com.hiroad.downloadmanager.core.DownloadManager downloader;

    /**
     * The second constructor argument, used both as the routeId request parameter and as the file
     * and task name.
     */
    private String routeId;

    public RouteZipDownloader(Context context, String routeDetailVersion) {
        super(context, routeDetailVersion);
        this.routeId = routeDetailVersion;
    }

    @Override
    public void release() {
        super.release();
        // Cancels any downloads after the superclass has released its own resources.
        stopDownload3();//停止下载
    }

    /**
     * 加载路线详情
     */
    public void loadRouteDetail(boolean showLoading) {
        if (showLoading) {
            // This method never hides the dialog, so the subscriber handling the posted response
            // has to.
            LoadingDialogManager.getInstance().show(context);
        }

        final Map<String, String> params = new HashMap<String, String>();
        // Requires app.getUserInfo() to be non-null.
        params.put("memberId", String.valueOf(app.getUserInfo().getMemberId()));
        params.put("flag", String.valueOf(app.getUserInfo().getFlag()));
        params.put("routeId", routeId);

        GsonRequest<BRouteDetailResponse> request = new GsonRequest<>(
                "queryRouteDetail", BRouteDetailResponse.class,
                new Response.Listener<BRouteDetailResponse>() {
                    @Override
                    public void onResponse(BRouteDetailResponse response) {
                        // Model data is initialised only for a successful response that has a
                        // route model.
                        if (response.getErrorCode() == 0) {
                            BRouteDetailModel routeDetailModel = response.getTouristRouteInfo();//路线详情
                            if (routeDetailModel != null) {
                                routeDetailModel.initData();//初始化数据
                                routeDetailModel.initSummaryData();//初始化介绍
                            }
                        }
                        // Posted whatever the error code, so subscribers see server errors as well
                        // as successes.
                        EventBus.getDefault().post(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(RouteApi.class.getSimpleName(), "queryRouteDetail():" + error.toString());
                // A network failure becomes a synthetic response with code 8001, so subscribers
                // handle it through the same event type.
                BRouteDetailResponse response = new BRouteDetailResponse();
                response.setErrorCode(8001);
                response.setErrorMsg("\u7f51\u7edc\u5f02\u5e38");
                EventBus.getDefault().post(response);
            }
        });

        RequestSender.enqueue(context, params, request);
    }

    //检查路线的压缩包的状态
    public void checkZipStatus() {
        // Each call that returns normally posts exactly one ZipCheckEvent. An extracted folder
        // whose size is at least 10 counts as valid without touching the zip. A missing or smaller
        // folder is extracted again from the zip if the zip exists, and the result is checked
        // again; with no zip the event is false. Example for routeId r42: ZipFiles/r42.zip is
        // unzipped into unZipFiles and must produce unZipFiles/r42.
        String zipFile = UrlUtils.join("ZQT/bambooZip/ZipFiles", new StringBuffer().append(routeId).append(".zip").toString());
        String unzipPath = UrlUtils.join("ZQT/bambooZip/unZipFiles", routeId);
        File unzipFile = new File(UrlUtils.join(StorageUtils.getRootDir(), unzipPath));
        File zipFile2 = new File(UrlUtils.join(StorageUtils.getRootDir(), zipFile));
        //判断解压文件是否存在
        if (!unzipFile.exists()) {
            //解压文件不存在
            if (zipFile2.exists()) {
                //压缩文件存在
                ZipUtils.unzip(zipFile2.getAbsolutePath(), unzipFile.getParent());
                // Extraction targets the parent folder, so the archive must itself contain a
                // top-level folder named after routeId.
                if (!unzipFile.exists()) {
                    //压缩包异常，没有解压的文件
                    EventBus.getDefault().post(new ZipCheckEvent(false));
                } else {
                    // A getFileSize result below 10 counts as a failed extraction, the same rule
                    // the re-extract branch below applies.
                    if (UrlUtils.getFileSize(unzipFile) < 10) {
                        //解压错误
                        EventBus.getDefault().post(new ZipCheckEvent(false));
                    } else {
                        //解压正确
                        EventBus.getDefault().post(new ZipCheckEvent(true));
                    }
                }
            } else {
                EventBus.getDefault().post(new ZipCheckEvent(false));
            }
        } else {
            //解压文件存在
            if (UrlUtils.getFileSize(unzipFile) < 10) {
                //解压错误
                if (zipFile2.exists()) {
                    ZipUtils.unzip(zipFile2.getAbsolutePath(), unzipFile.getParent());
                    if (!unzipFile.exists()) {
                        //压缩包异常，没有解压的文件
                        EventBus.getDefault().post(new ZipCheckEvent(false));
                    } else {
                        if (UrlUtils.getFileSize(unzipFile) < 10) {
                            //解压错误
                            EventBus.getDefault().post(new ZipCheckEvent(false));
                        } else {
                            //解压正确
                            EventBus.getDefault().post(new ZipCheckEvent(true));
                        }
                    }
                } else {
                    EventBus.getDefault().post(new ZipCheckEvent(false));
                }
            } else {
                //解压正确
                EventBus.getDefault().post(new ZipCheckEvent(true));
            }
        }
    }

    //下载压缩包
    public void startDownload() {

        // 初始化下载文件路径和参数
        String url = UrlUtils.join(AppConstants.FILE_HOST, new StringBuffer("bambooZip").append("/").append(routeId).append(".zip").toString());

        // Created once and reused. init gets the listener field declared below, which is already
        // set because field initializers run during construction.
        if (downloader == null) {
            downloader = new com.hiroad.downloadmanager.core.DownloadManager(app, app.getOssClient());
            downloader.init(AppDataStore.getInstance().getUniqueId(context), 16, downloadListener);
        }

        // 下载任务
        int taskId = downloader.addTask(routeId, url,  1, UrlUtils.join(StorageUtils.getRootDir(), "ZQT/bambooZip/ZipFiles"), true, true);
        try {
            // The task is named routeId and saved into ZipFiles; an IOException from starting it
            // is reported as a failed result.
            downloader.startTask(taskId);
        } catch (IOException e) {
            e.printStackTrace();
            EventBus.getDefault().post(new DownloadResultEvent(false));
        }
    }

    // 停止下载
    public void stopDownload3() {
        if (downloader != null) {
            try {
                // Any exception is logged and swallowed, so release always completes.
                downloader.cancelAll();
            } catch (Exception e) {
                Log.e(RouteDownloadPresenter.class.getSimpleName(), "stopDownload():" + e.toString());
            }
        }
    }

    DownloadListenerAdapter downloadListener = new DownloadListenerAdapter() {
        @Override
        public void onCompleted(DownloadTask downloadTask) {
            super.onCompleted(downloadTask);
            Log.i(DownloadListenerAdapter.class.getSimpleName(),"------------Task_name-------:"+downloadTask.name);
            //下载完成，对压缩包解压操作
            String zipName = downloadTask.name+"."+downloadTask.extension;
            String zipPath = UrlUtils.join(StorageUtils.getRootDir(), "ZQT/bambooZip/ZipFiles");
            // Extracting into unZipFiles yields unZipFiles/<routeId> when the archive holds that
            // folder. Success is posted without inspecting the extraction; checkZipStatus is what
            // verifies it.
            String unzipPath = UrlUtils.join(StorageUtils.getRootDir(), "ZQT/bambooZip/unZipFiles");
            //开始解压
            ZipUtils.unzip(UrlUtils.join(zipPath,zipName),unzipPath);
            //下载结果事件
            EventBus.getDefault().post(new DownloadResultEvent(true));
        }

        @Override
        public void onProgress(DownloadTask downloadTask, double v, long l, long l1) {
            super.onStarted(downloadTask);
            // Progress is truncated to an int, e.g. 57.8 becomes 57.
            EventBus.getDefault().post(new DownloadProgressEvent((int) v));
        }

        @Override
        public void onFailed(DownloadTask downloadTask, Exception e) {
            super.onFailed(downloadTask, e);
            // A failure posts the same false result as a cancellation.
            EventBus.getDefault().post(new DownloadResultEvent(false));
        }

        @Override
        public void onCancelled(DownloadTask downloadTask) {
            super.onCancelled(downloadTask);
            EventBus.getDefault().post(new DownloadResultEvent(false));
        }

        @Override
        public void onStarted(DownloadTask downloadTask) {
            super.onStarted(downloadTask);
        }
    };

}
