/*
 * Loads one route's detail, sends route-task notices through RequestSender, and turns file
 * download callbacks into progress and result events. Only one notice request is kept: each new
 * call cancels the previous one before it enqueues. The route detail response gets its derived
 * data prepared before it is posted. The download listener unzips a finished archive before it
 * announces success.
 */
package com.soltelor.hiroad.ui.presenter;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.soltelor.hiroad.api.RouteApi;
import com.soltelor.hiroad.api.UserApi;
import com.soltelor.hiroad.crypto.DownloadListenerAdapter;
import com.soltelor.hiroad.crypto.RequestSender;
import com.soltelor.hiroad.dialog.LoadingDialogManager;
import com.soltelor.hiroad.model.BRouteDetailModel;
import com.soltelor.hiroad.request.GsonRequest;
import com.soltelor.hiroad.response.BRouteDetailResponse;
import com.soltelor.hiroad.response.NoticeRouteTaskResponse;
import com.soltelor.hiroad.ui.zqt.event.DownloadProgressEvent;
import com.soltelor.hiroad.ui.zqt.event.DownloadResultEvent;
import com.hiroad.common.StorageUtils;
import com.hiroad.common.UrlUtils;
import com.hiroad.common.ZipUtils;
import com.hiroad.downloadmanager.core.task.DownloadTask;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Presenter for one route's detail screen. Every result, success or failure, is handed to
 * EventBus.getDefault().post rather than returned.
 */
public class RouteDetailPresenter extends BaseRoutePresenter {

    public RouteDetailPresenter(Context context, String routeId) {
        super(context, routeId);
        // The route id is also stored in this class's private field, which both requests read.
        this.routeId = routeId;
    }

    /**
     * Handle returned by RequestSender.enqueue for the latest notice request, kept so that the
     * next call can cancel it.
     */
    private Request request;


    public void noticeRouteTask(int flag) {
        // Two quick calls leave only the second request active, so subscribers normally get a
        // reply only for the last flag sent.
        if (request != null) {
            request.cancel();
        }
        // Final so that both callbacks can attach the same params to their response, letting
        // subscribers tell which route and flag it answers.
        final Map<String, String> params = new HashMap<>();
        params.put("memberId", String.valueOf(app.getUserInfo().getMemberId()));
        params.put("routeId", routeId);
        params.put("flag", String.valueOf(flag));

        GsonRequest<NoticeRouteTaskResponse> addRequest = new GsonRequest<>(
                "NoticeRouteTask",
                NoticeRouteTaskResponse.class,
                new Response.Listener<NoticeRouteTaskResponse>() {

                    @Override
                    public void onResponse(NoticeRouteTaskResponse response) {
                        Log.d(RouteDetailPresenter.class.getSimpleName(), response.toString());
                        response.setParams(params);
                        EventBus.getDefault().post(response);
                    }

                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(UserApi.class.getSimpleName(), "cancelCollect:" + error.toString());
                        NoticeRouteTaskResponse response = new NoticeRouteTaskResponse();
                        // A transport failure is marked -1, with Volley's own message as the error
                        // text.
                        response.setErrorCode(-1);
                        response.setErrorMsg(error.getMessage());
                        response.setParams(params);
                        EventBus.getDefault().post(response);
                    }

                });

        request = RequestSender.enqueue(context, params, addRequest);

    }


    private String routeId;

    public void loadRouteDetail(boolean showDialog) {
        if (showDialog) {
            LoadingDialogManager.getInstance().show(context);
        }
        // The member id and flag are read from the app at call time, so a change of user between
        // calls is picked up.
        Map<String, String> params = new HashMap<>();
        params.put("memberId", String.valueOf(app.getUserInfo().getMemberId()));
        params.put("flag", String.valueOf(app.getUserInfo().getFlag()));
        params.put("routeId", routeId);
        GsonRequest<BRouteDetailResponse> routeDetailRequest = new GsonRequest<>(
                "queryRouteDetail",
                BRouteDetailResponse.class,
                new Response.Listener<BRouteDetailResponse>() {

                    @Override
                    public void onResponse(BRouteDetailResponse response) {
                        // The response is posted for every error code. Derived data is prepared
                        // only for a zero error code.
                        if (response.getErrorCode() == 0) {
                            BRouteDetailModel detailModel = response.getTouristRouteInfo();
                            if (detailModel != null) {
                                // initData runs before initSummaryData. A null model is posted as
                                // it is, with neither one called.
                                detailModel.initData();
                                detailModel.initSummaryData();
                            }
                        }
                        EventBus.getDefault().post(response);
                    }

                },

                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(RouteApi.class.getSimpleName(), "queryRouteDetail():" + error.toString());
                        // Network errors arrive as the success event's type with code 8001.
                        BRouteDetailResponse response = new BRouteDetailResponse();
                        response.setErrorCode(8001);
                        response.setErrorMsg("网络异常");
                        EventBus.getDefault().post(response);
                    }
                });


        RequestSender.enqueue(context, params, routeDetailRequest);
    }

    /**
     * 下载listener
     */
    DownloadListenerAdapter downloadListener = new DownloadListenerAdapter() {
        @Override
        public void onCompleted(DownloadTask task) {
            super.onCompleted(task);
            Log.i(DownloadListenerAdapter.class.getSimpleName(), "------------Task_name-------:" + task.name);
            // The archive name is the task name plus its extension, so name route and extension
            // zip give route.zip, looked up under ZipFiles and unpacked into unZipFiles.
            String ZipName = task.name + "." + task.extension;
            String zipPath = UrlUtils.join(StorageUtils.getRootDir(), "ZQT/bambooZip/ZipFiles");
            String unZipPath = UrlUtils.join(StorageUtils.getRootDir(), "ZQT/bambooZip/unZipFiles");
            // Subscribers get the success event only after unzip has returned, so the extracted
            // files are in place when they react.
            ZipUtils.unzip(UrlUtils.join(zipPath, ZipName), unZipPath);
            EventBus.getDefault().post(new DownloadResultEvent(true));
        }

        @Override
        public void onProgress(DownloadTask task, double progress, long downloadSize, long totalSize) {
            super.onStarted(task);
            // Progress is a percent. 45.7 becomes 45, because the int cast truncates.
            EventBus.getDefault().post(new DownloadProgressEvent((int) progress));
        }

        @Override
        public void onFailed(DownloadTask task, Exception e) {
            super.onFailed(task, e);
            // Failure and cancellation post the same false result, so the event alone does not
            // tell them apart.
            EventBus.getDefault().post(new DownloadResultEvent(false));
        }

        @Override
        public void onCancelled(DownloadTask task) {
            super.onCancelled(task);
            EventBus.getDefault().post(new DownloadResultEvent(false));
        }

        @Override
        public void onStarted(DownloadTask task) {
            super.onStarted(task);
        }
    };

}
