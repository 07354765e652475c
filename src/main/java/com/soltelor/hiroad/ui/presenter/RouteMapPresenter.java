/*
 * Prepares the offline map of one route. It makes sure the route's background and forward images
 * are unpacked locally, downloading the scenic zip package when they are missing or too small, and
 * then cuts each valuable scenic spot's region out of the forward image into its own PNG.
 * prepareRoute must be called first because it sets routeDetail, which the background prepareTask
 * and cutScenicImages read. The DownloadManager reports back through this class's DownloadListener
 * callbacks, which unzip, clear zipFiles and report progress. Results leave only as EventBus
 * posts: ToggleEvent when preparing ends without a download or fails, ProgressEvent during a
 * download and EnabledEvent after it.
 */
package com.soltelor.hiroad.ui.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapRegionDecoder;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleyError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.soltelor.hiroad.api.RouteApi;
import com.soltelor.hiroad.application.HiRoadApplication;
import com.soltelor.hiroad.crypto.AppConstants;
import com.soltelor.hiroad.crypto.RegionBitmapCache;
import com.soltelor.hiroad.crypto.RequestSender;
import com.soltelor.hiroad.event.EnabledEvent;
import com.soltelor.hiroad.event.ProgressEvent;
import com.soltelor.hiroad.event.ToggleEvent;
import com.soltelor.hiroad.model.MapRouteDetailModel;
import com.soltelor.hiroad.model.MapRouteScenicModel;
import com.soltelor.hiroad.model.MapRouteZipFile;
import com.soltelor.hiroad.request.GsonRequest;
import com.soltelor.hiroad.response.MapRouteDetailResponse;
import com.soltelor.hiroad.ui.base.ContextHelper;
import com.hiroad.common.StorageUtils;
import com.hiroad.common.UrlUtils;
import com.hiroad.common.ZipUtils;
import com.hiroad.downloadmanager.core.DownloadManager;
import com.hiroad.downloadmanager.report.exceptions.QueueDownloadInProgressException;
import com.hiroad.downloadmanager.report.listener.DownloadListener;
import com.hiroad.downloadmanager.core.task.DownloadTask;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class RouteMapPresenter extends ContextHelper implements DownloadListener{


    /**
     * Relative paths set by prepareTask; onCompleted uses locals of the same name and does not
     * change these fields.
     */
    private String zipPath ;
    private String unzipPath ;
    private HiRoadApplication application ;
    private DownloadManager downloadManager ;
    /**
     * Queued zip packages keyed by their server path. The map is created on the first add; a
     * non-empty map tells prepareTask to start the manager, and the completed, cancelled and
     * failed callbacks clear it.
     */
    private Map<String,MapRouteZipFile> zipFiles ;
    private Request request ;
    private MapRouteDetailModel routeDetail ;
    private String routeId ;
    /**
     * Created lazily by the first started, waiting or progress callback and then reused, so each
     * post sends the same object with an updated value.
     */
    private ProgressEvent progressEvent ;
    private int downloadState ;
    private String forwardImagePath ;
    /**
     * Directory for the cut scenic images, built once from the storage root.
     */
    private String scenicDir ;



    public RouteMapPresenter(Context mContext,String routeId) {
        super(mContext);
        scenicDir = UrlUtils.join(StorageUtils.getRootDir(), "ZQT/Map/Scenic/");
        this.routeId = routeId ;
        application = (HiRoadApplication) mContext.getApplicationContext();
    }






    /**
     * Cancels any request still running so that only the latest type is sent; memberId comes from
     * the application's current user.
     */
    public void requestRouteByType(int type){

        if(request!=null){
            request.cancel();
        }

        Map<String,String> sParams = new HashMap<>();
        sParams.put("memberId", String.valueOf(application.getUserInfo().getMemberId()));
        sParams.put("routeId",routeId);
        sParams.put("type",String.valueOf(type));
        request = RouteApi.collectRoute2( context, sParams ) ;
    }

    public void startDownload(MapRouteDetailModel routeDetailModel){
        // Builds a fresh manager on every call, replacing any earlier one, with this presenter as
        // its listener.
        downloadManager = new DownloadManager(application,application.getOssClient());
        downloadManager.init(StorageUtils.getRootDir(), 16, this);
        MapRouteZipFile mapRouteZipFile = new MapRouteZipFile(routeDetailModel.getScenicPackage());
        addZipFile(mapRouteZipFile);

        try {
            // A queue that is already downloading throws QueueDownloadInProgressException, which
            // is only logged and not posted.
            downloadManager.start(2, 4);
        } catch (QueueDownloadInProgressException e) {
            Log.e(RouteDownloadPresenter.class.getSimpleName(),e.toString());
        }
    }

    /**
     * Runs on the thread started by prepareRoute and decides whether the route needs a download or
     * can be served from local files.
     */
    Runnable prepareTask = new Runnable() {
        @Override
        public void run() {
            try{
                // Reuses the manager if startDownload or an earlier run already created one.
                if(downloadManager==null){
                    downloadManager = new DownloadManager(application,application.getOssClient());
                    downloadManager.init(StorageUtils.getRootDir(), 16, RouteMapPresenter.this);
                }

                MapRouteZipFile mapRouteZipFile = new MapRouteZipFile(routeDetail.getScenicPackage());
                zipPath = UrlUtils.join("ZQT/Map/Zip", mapRouteZipFile.getPath());
                unzipPath = "ZQT/Map/UnZip";
                File zipFile = new File(UrlUtils.join(StorageUtils.getRootDir(), zipPath));
                File imgFile = new File(UrlUtils.join(StorageUtils.getRootDir(), unzipPath));
                File backImg = new File(imgFile,routeDetail.getFilesDir()+"/background.jpg");
                File forwardImg = new File(imgFile,routeDetail.getFilesDir()+"/forward.png");
                // missing or too small images are unzipped again from the local zip, otherwise the zip is downloaded
                if(backImg.exists() && forwardImg.exists()){
                    long backSize = UrlUtils.getFileSize(backImg);
                    long forwardSize = UrlUtils.getFileSize(forwardImg);
                    // The thresholds are 50 for the background and 20 for the forward image, in
                    // the units UrlUtils.getFileSize returns. Example: the background exists with
                    // size 10, so the local zip, if present, is unpacked over the images and both
                    // sizes are read again; if either is still under its threshold, the zip is
                    // queued for download.
                    if(backSize < 50 || forwardSize < 20){
                        if(zipFile.exists()){
                            ZipUtils.unzip(zipFile.getAbsolutePath(),imgFile.getAbsolutePath());
                            if(backImg.exists() && forwardImg.exists()){
                                backSize = UrlUtils.getFileSize(backImg);
                                forwardSize = UrlUtils.getFileSize(forwardImg);
                                if(backSize < 50 || forwardSize < 20){
                                    addZipFile(mapRouteZipFile);
                                }
                            }else{
                                addZipFile(mapRouteZipFile);
                            }
                        }else {
                            addZipFile(mapRouteZipFile);
                        }
                    }
                }else {
                    if (zipFile.exists()) {
                        ZipUtils.unzip(zipFile.getAbsolutePath(), imgFile.getAbsolutePath());
                        if (backImg.exists() && forwardImg.exists()) {
                            long backSize = UrlUtils.getFileSize(backImg);
                            long forwardSize = UrlUtils.getFileSize(forwardImg);
                            if (backSize < 50 || forwardSize < 20) {
                                addZipFile(mapRouteZipFile);
                            }
                        } else {
                            addZipFile(mapRouteZipFile);
                        }
                    } else {
                        addZipFile(mapRouteZipFile);
                    }
                }

                // A non-empty map means a zip was queued above, so the download callbacks finish
                // the job; otherwise the local images are usable and the cut happens here.
                if (zipFiles!=null && zipFiles.size()>0) {
                    downloadManager.start(2, 4);
                }else{
                    cutScenicImages();
                    EventBus.getDefault().post(new ToggleEvent(true));
                }
            }catch (Exception e){
                Log.e(RouteMapPresenter.class.getSimpleName(), e.toString());
                // Any exception thrown in this block cancels queued downloads, clears the queue
                // record and posts ToggleEvent(false).
                downloadManager.cancelAll();
                if(zipFiles!=null && zipFiles.size()>0){
                    zipFiles.clear();
                }
                EventBus.getDefault().post(new ToggleEvent(false));
            }
        }
    };


    public void prepareRoute(MapRouteDetailModel routeDetailModel){
        routeDetail = routeDetailModel;
        // routeDetail has to be set before the thread starts because prepareTask reads it straight
        // away.
        new Thread(prepareTask).start();
    }

    private void addZipFile(MapRouteZipFile zipFile){
        if(zipFile!=null){
            // Each zip is queued under its file name, fetched from AppConstants.FILE_HOST joined
            // with its path, and saved under ZQT/Map/Zip; the token returned by addTask is kept on
            // the zip object. Adding the same path again replaces the earlier map entry.
            zipFile.setToken(downloadManager.addTask(zipFile.getFileName(), UrlUtils.join(AppConstants.FILE_HOST, zipFile.getPath()), 1, UrlUtils.join(StorageUtils.getRootDir(), "ZQT/Map/Zip"), true, true));
            if(zipFiles==null){
                zipFiles = new HashMap<>();
            }
            zipFiles.put(zipFile.getPath(),zipFile);
        }
    }



    /**
     * Started on its own thread by onCompleted, so region decoding and PNG writing run apart from
     * the download callback.
     */
    Runnable finishTask = new Runnable() {
        @Override
        public void run() {
            cutScenicImages();
            EventBus.getDefault().post(new EnabledEvent(true));
        }
    };

    @Override
    public void onCompleted(DownloadTask downloadTask) {
        // The local zip name is rebuilt from the task's name and extension, so name scenic with
        // extension zip gives ZQT/Map/Zip/scenic.zip under the storage root. It is unpacked into
        // ZQT/Map/UnZip, where prepareTask looks for the images.
        String zipFile = downloadTask.name+"."+downloadTask.extension ;
        String storageDir = StorageUtils.getRootDir();
        String zipPath = UrlUtils.join("ZQT/Map/Zip", zipFile);
        String unzipPath = UrlUtils.join(storageDir, "ZQT/Map/UnZip");
        ZipUtils.unzip(UrlUtils.join(storageDir,zipPath), unzipPath);
        Log.e(RouteMapPresenter.class.getSimpleName(), downloadTask.toString());
        if(zipFiles!=null && zipFiles.size()>0){
            zipFiles.clear();
        }
        // Progress is set to 100 on completion whatever percent was last reported.
        progressEvent.setProgress(100);
        EventBus.getDefault().post(progressEvent);
        new Thread(finishTask).start();
    }

    @Override
    public void onProgress(DownloadTask downloadTask, double percent, long bytesSoFar, long bytesTotal) {
        if (progressEvent == null) {
            progressEvent = new ProgressEvent();
        }
        // The percent is truncated toward zero, so 37.9 is posted as 37.
        progressEvent.setProgress((int) percent);
        EventBus.getDefault().post(progressEvent);
    }

    @Override
    public void onCancelled(DownloadTask downloadTask) {
        // One cancelled task cancels everything queued, clears the record and posts
        // EnabledEvent(false).
        downloadManager.cancelAll();
        if(zipFiles!=null && zipFiles.size()>0){
            zipFiles.clear();
        }
        EventBus.getDefault().post(new EnabledEvent(false));
    }

    @Override
    public void onFailed(DownloadTask downloadTask, Exception e) {
        // A failed task is handled like a cancel: all tasks are cancelled and EnabledEvent(false)
        // is posted, and the exception itself is not logged.
        downloadManager.cancelAll();
        if(zipFiles!=null && zipFiles.size()>0){
            zipFiles.clear();
        }
        EventBus.getDefault().post(new EnabledEvent(false));
    }

    @Override
    public void onStarted(DownloadTask downloadTask) {
        // Starting and waiting both reset the posted progress to 0.
        downloadState = -1 ;
        if(progressEvent==null){
            progressEvent = new ProgressEvent();
        }
        progressEvent.setProgress(0);
        EventBus.getDefault().post(progressEvent);
    }

    @Override
    public void onWaiting(DownloadTask downloadTask) {
        downloadState = -1 ;
        if(progressEvent==null){
            progressEvent = new ProgressEvent();
        }
        progressEvent.setProgress(0);
        EventBus.getDefault().post(progressEvent);
    }

    @Override
    public void onPaused(DownloadTask downloadTask) {}
    @Override
    public void onResumed(DownloadTask downloadTask) {}
    @Override
    public void onRemoved(DownloadTask downloadTask) {}

    public void stopDownload(){
        // Does nothing before a download was set up; exceptions from cancelling are logged and
        // swallowed.
        if(downloadManager!=null){
            try{
                downloadManager.cancelAll();
            }catch (Exception e){
                Log.e(RouteMapPresenter.class.getSimpleName(), "stopDownload():"+e.toString());
            }

        }

    }

    /**
     * Creates missing parent directories and then writes the bitmap as PNG; the quality value 100
     * is ignored because PNG is lossless. try-with-resources closes the stream, and write errors
     * are logged rather than thrown, so the caller does not learn of them.
     */
    private void saveBitmap(Bitmap bitmap, File destFile){
        File parentFile = destFile.getParentFile();
        if(!parentFile.exists()){
            parentFile.mkdirs();
        }
        try (FileOutputStream fileOutputStream = new FileOutputStream(destFile)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
        } catch (FileNotFoundException e) {
            Log.e(RouteMapPresenter.class.getSimpleName(),"saveBitmapToFile:"+e.toString());
        } catch (IOException e) {
            Log.e(RouteMapPresenter.class.getSimpleName(),"saveBitmapToFile:"+e.toString());
        }

    }

    /**
     * Opens one region decoder on the unpacked forward.png and, for each valuable scenic model,
     * takes the region at the model's rect through RegionBitmapCache using the model's soft cache
     * key. The region is saved to scenicDir only when its file does not exist yet; otherwise it is
     * still requested from the cache, but the result is not used. Any exception is logged and ends
     * the loop.
     */
    private void cutScenicImages(){
        try{
            forwardImagePath = UrlUtils.join(StorageUtils.getRootDir(), "ZQT/Map/UnZip")+routeDetail.getFilesDir()+"/forward.png";
            BitmapRegionDecoder brd = BitmapRegionDecoder.newInstance(forwardImagePath, false);
            for(MapRouteScenicModel model : routeDetail.getValuableScenicList()){
                File destFile = new File(scenicDir,model.getLocalImgRelPath());
                if(!destFile.exists()){
                    saveBitmap(RegionBitmapCache.getInstance().getRegion(brd, model.getSoftCacheKey(), model.getRect()),destFile);
                }else{
                    RegionBitmapCache.getInstance().getRegion(brd, model.getSoftCacheKey(), model.getRect());
                }
            }
            brd.recycle();
        }catch (Exception e){
            Log.e(RouteMapPresenter.class.getSimpleName(),"cutScenicImgAfterCheckImg:"+e.toString());
        }
    }

    public void queryRouteDetail(){
        // Does nothing when routeId is empty. The request is not stored, so a later call does not
        // cancel an earlier one, and each call posts its own response.
        if(!TextUtils.isEmpty(routeId)) {
            Map<String,String> sParams = new HashMap<>();
            sParams.put("memberId", String.valueOf(application.getUserInfo().getMemberId()));
            sParams.put("flag",String.valueOf(application.getUserInfo().getFlag()));
            sParams.put("routeId",routeId);
            GsonRequest<MapRouteDetailResponse> loginRequest = new GsonRequest<MapRouteDetailResponse>("queryRouteDetail", MapRouteDetailResponse.class,
                    new Response.Listener<MapRouteDetailResponse>() {
                        @Override
                        public void onResponse(MapRouteDetailResponse response) {
                            EventBus.getDefault().post(response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e(RouteMapPresenter.class.getSimpleName(), "queryMapRouteDetailInfo():"+error.toString());
                    // Network failures are posted as a MapRouteDetailResponse with code 8001, so
                    // subscribers see one event type for both outcomes.
                    MapRouteDetailResponse response = new MapRouteDetailResponse();
                    response.setErrorCode(8001);
                    response.setErrorMsg("网络异常");
                    EventBus.getDefault().post(response);
                }
            });
            RequestSender.enqueue(context, sParams, loginRequest);
        }
    }

}
