/*
 * Makes sure the wheel images for the virtual search screen are on disk and cached in scaled form,
 * and sends the search request for wheel data. downloadWheelImages first copies the bundled
 * assets, then checks each city, cycle and route-type image from the application's prepared search
 * info. Files already present are scaled into AppDataStore's cache, and missing ones are queued
 * for download and recorded in pendingImages by URL. The download callbacks remove each finished,
 * failed or cancelled URL and post a ResumeEvent once the map is empty. A ResumeEvent is also
 * posted at once when nothing needs downloading or when the queue cannot start.
 */
package com.soltelor.hiroad.ui.presenter;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.soltelor.hiroad.api.VirtualSearchApi;
import com.soltelor.hiroad.application.HiRoadApplication;
import com.soltelor.hiroad.crypto.AppConstants;
import com.soltelor.hiroad.crypto.AppDataStore;
import com.soltelor.hiroad.event.ResumeEvent;
import com.soltelor.hiroad.model.prepareprodsearch.CityWheelInfo;
import com.soltelor.hiroad.model.prepareprodsearch.CycleWheelInfo;
import com.soltelor.hiroad.model.prepareprodsearch.RouteTypeWheelInfo;
import com.hiroad.common.UrlUtils;
import com.hiroad.downloadmanager.core.DownloadManager;
import com.hiroad.downloadmanager.core.task.DownloadTask;
import com.hiroad.downloadmanager.report.listener.DownloadListener;
import com.hiroad.downloadmanager.report.exceptions.QueueDownloadInProgressException;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * 描述:下载虚拟搜索用的转盘图片资源
 */
public class WheelImageLoader extends UserIconDirectory implements DownloadListener {

    /**
     * Created on the first downloadWheelImages call and reused afterwards, with this object as its
     * listener.
     */
    private DownloadManager downloader;
    private Request pendingRequest;
    private HiRoadApplication application;
    /**
     * Maps each download URL to its file path relative to the files directory, for images still
     * being fetched. The callbacks empty it by task URL.
     */
    private HashMap<String, String> pendingImages = new HashMap<String, String>();
    /**
     * The target size passed to cacheScaledFile.
     */
    private int imageSize;

    public WheelImageLoader(Context context) {
        super(context);
        imageSize = -1;
        application = (HiRoadApplication) context.getApplicationContext();
        // 20.8% of the screen width, truncated, e.g. 1080 gives 224. setImageSize can replace it
        // before downloadWheelImages runs.
        imageSize = (int) (application.getScreenWidth() * 0.208);
    }

    /**
     * Copies each bundled WheelImg asset into <filesDir>/ZQT/WheelImg/ unless a file of that name
     * already exists, so existing files are kept. An IOException is logged and ends the copying.
     */
    private void copyWheelImages() {
        File imageDir = new File(context.getFilesDir(), "ZQT/WheelImg/");
        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }

        try {
            String[] imageList = context.getAssets().list("WheelImg");
            if (imageList != null) {
                for (String fileName : imageList) {
                    File imageFile = new File(imageDir, fileName);
                    if (!imageFile.exists()) {
                        UrlUtils.copyAsset(
                                context.getAssets(),
                                UrlUtils.join("WheelImg", fileName),
                                imageFile.getAbsolutePath()
                        );
                    }
                }
            }
        } catch (IOException e) {
            Log.e(DownloadTaskPresenter.class.getSimpleName(), e.toString());
        }
    }

    @Override
    public void onStarted(DownloadTask task) {

    }

    public void setImageSize(int size) {
        this.imageSize = size;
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
     * Only the bookkeeping is done here: the downloaded file is not scaled into the cache, and the
     * ResumeEvent goes out when the last pending URL is removed.
     */
    @Override
    public void onCompleted(DownloadTask task) {
        if (pendingImages != null) {
            pendingImages.remove(task.url);
        }

        if (pendingImages == null || pendingImages.isEmpty()) {
            EventBus.getDefault().post(new ResumeEvent());
        }
    }

    @Override
    public void onProgress(DownloadTask task, double precent, long downloadSize, long netFileSize) {

    }


    /**
     * Cancelled tasks count as finished, so a missing image does not stop the ResumeEvent from
     * being posted.
     */
    @Override
    public void onCancelled(DownloadTask task) {
        if (pendingImages != null) {
            pendingImages.remove(task.url);
        }

        if (pendingImages == null || pendingImages.isEmpty()) {
            EventBus.getDefault().post(new ResumeEvent());
        }
    }

    @Override
    public void onWaiting(DownloadTask task) {

    }

    @Override
    public void onFailed(DownloadTask task, Exception e) {
        // Failed tasks are handled like cancelled ones and are removed from the pending map.
        if (pendingImages != null) {
            pendingImages.remove(task.url);
        }

        if (pendingImages == null || pendingImages.isEmpty()) {
            EventBus.getDefault().post(new ResumeEvent());
        }
    }

    public void requestWheelData(String type, String city, String cycle) {
        // Cancelling any request still in flight means only the newest search is answered.
        // memberId, paging, mainType and isRandom are fixed values, and only type, city and cycle
        // vary.
        if (pendingRequest != null) {
            pendingRequest.cancel();
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("memberId", "1");
        params.put("requestPage", "0");
        params.put("capacityPage", "1");
        params.put("routeType", type);
        params.put("location", city);
        params.put("cycle", cycle);
        params.put("mainType", "2");
        params.put("isRandom", "2");

        pendingRequest = VirtualSearchApi.appSearch2(application, params);
    }

    public void downloadWheelImages() {
        //先拷贝assets中的转盘图片
        copyWheelImages();

        if (downloader == null) {
            downloader = new DownloadManager(application, application.getOssClient());
            downloader.init(context.getFilesDir().getAbsolutePath(), 8, this);
        }

        // The assets were copied before these checks, so any image shipped under the same file
        // name is found on disk and not downloaded.
        for (CityWheelInfo info : application.getPrepareProdSearchInfo().getCityListInfo()) {
            String path = info.getCityImage();
            // The file name is everything after the last slash, e.g. "img/wheel/beach.png" gives
            // "beach.png", saved as ZQT/WheelImg/beach.png.
            String fileName = path.substring(path.lastIndexOf("/") + 1, path.length());
            String relativeFile = UrlUtils.join("ZQT/WheelImg/", fileName);
            File imageFile = new File(context.getFilesDir(), relativeFile);

            if (!imageFile.exists()) {
                String fileUrl = UrlUtils.join(AppConstants.FILE_HOST, path);
                // Keyed by the full URL, the same value the callbacks look up as task.url.
                pendingImages.put(fileUrl, relativeFile);
                downloader.addTask(
                        info.getDownloadFileName(),
                        fileUrl,
                        1,
                        UrlUtils.join(
                                context.getFilesDir().getAbsolutePath(),
                                "ZQT/WheelImg/"
                        ),
                        true,
                        true);
            } else {
                // The cache key is the file name without its extension, e.g. "beach". Images
                // already on disk are scaled to imageSize now.
                String key = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
                AppDataStore.getInstance().cacheScaledFile(key, imageFile, this.imageSize);
            }
        }

        // Cycle images follow the same rule as city images.
        for (CycleWheelInfo info : application.getPrepareProdSearchInfo().getCycleListInfo()) {
            String path = info.getImage();
            String fileName = path.substring(path.lastIndexOf("/") + 1, path.length());
            String relativeFile = UrlUtils.join("ZQT/WheelImg/", fileName);
            File imageFile = new File(context.getFilesDir(), relativeFile);

            if (!imageFile.exists()) {
                String fileUrl = UrlUtils.join(AppConstants.FILE_HOST, path);
                pendingImages.put(fileUrl, relativeFile);
                downloader.addTask(
                        info.getDownloadFileName(),
                        fileUrl,
                        1,
                        UrlUtils.join(
                                context.getFilesDir().getAbsolutePath(),
                                "ZQT/WheelImg/"
                        ),
                        true,
                        true);
            } else {
                String key = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
                AppDataStore.getInstance().cacheScaledFile(key, imageFile, this.imageSize);
            }
        }

        // Route-type images follow the same rule again, and all three lists share the
        // ZQT/WheelImg/ folder.
        for (RouteTypeWheelInfo info : application.getPrepareProdSearchInfo().getRouteTypeListInfo()) {
            String path = info.getTypeImage();
            String fileName = path.substring(path.lastIndexOf("/") + 1, path.length());
            String relativeFile = UrlUtils.join("ZQT/WheelImg/", fileName);
            File imageFile = new File(context.getFilesDir(), relativeFile);

            if (!imageFile.exists()) {
                String fileUrl = UrlUtils.join(AppConstants.FILE_HOST, path);
                pendingImages.put(fileUrl, relativeFile);
                downloader.addTask(
                        info.getDownloadFileName(),
                        fileUrl,
                        1,
                        UrlUtils.join(
                                context.getFilesDir().getAbsolutePath(),
                                "ZQT/WheelImg/"
                        ),
                        true,
                        true);
            } else {
                String key = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
                AppDataStore.getInstance().cacheScaledFile(key, imageFile, this.imageSize);
            }
        }
        // With nothing to download, the ResumeEvent is posted at once, so the caller is not left
        // waiting.
        if (pendingImages.isEmpty()) {
            EventBus.getDefault().post(new ResumeEvent());
        } else {
            try {
                downloader.start(1, 4);
            } catch (QueueDownloadInProgressException e) {
                Log.e(DownloadTaskPresenter.class.getSimpleName(), e.toString());
                // If a queue is already running, all tasks are cancelled, the pending map is
                // cleared and a ResumeEvent is posted, so the screen can continue.
                downloader.cancelAll();
                if (pendingImages != null && pendingImages.size() > 0) {
                    pendingImages.clear();
                }
                EventBus.getDefault().post(new ResumeEvent());
            }
        }
    }
}
