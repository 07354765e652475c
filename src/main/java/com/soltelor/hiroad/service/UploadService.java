/*
 * Bound service that downloads an app update through the system DownloadManager and starts
 * installing it once the download ends. A client binds with an Intent carrying a VersionInfo
 * extra, then calls startDownload on the returned binder. That call queues the file into an update
 * folder under the storage root and records the download id. A receiver registered in onCreate
 * hears download-complete broadcasts, matches the id, checks the status and the APK, and hands the
 * file to the installer; onDestroy unregisters it.
 */
package com.soltelor.hiroad.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.soltelor.hiroad.application.HiRoadApplication;
import com.soltelor.hiroad.model.VersionInfo;
import com.hiroad.R;
import com.hiroad.common.ApkInstallUtil;
import com.hiroad.common.DownloadHelper;
import com.hiroad.common.StorageUtils;
import com.hiroad.common.UrlUtils;

import java.io.File;

public class UploadService extends Service {
    private DownloadManager downloadManager;
    /**
     * Id from the latest enqueue; the receiver ignores completions for any other id, and it is
     * zero until a download is queued.
     */
    private long downloadId;
    private DownloadHelper downloadHelper;
    private DownloadCompleteReceiver downloadReceiver;
    private UploadBinder binder;
    private HiRoadApplication application;
    private VersionInfo versionInfo;
    private boolean downloading = false;

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Each bind replaces the version to download; the binder returned is the one created in
        // onCreate.
        versionInfo = (VersionInfo) intent.getSerializableExtra("versionInfo");
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = (HiRoadApplication) getApplication();
        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        downloadHelper = new DownloadHelper(downloadManager);
        downloadReceiver = new DownloadCompleteReceiver();

        // Registered for the service's lifetime so completion broadcasts arrive while it runs; it
        // is paired with the unregister in onDestroy.
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        binder = new UploadBinder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(downloadReceiver);
    }

    class DownloadCompleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // -1 is the fallback used when the broadcast carries no id.
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (id == downloadId) {
                // A completed download is not always a successful one, so only STATUS_SUCCESSFUL
                // goes on to the install step.
                int downloadStatus = downloadHelper.getStatus(downloadId);
                if (downloadStatus == DownloadManager.STATUS_SUCCESSFUL) {
                    // Rebuilds the destination startDownload chose: the storage root, then the
                    // update folder, then the app file name from versionInfo.
                    String downloadPath = UrlUtils.join("/ZQT/Update/", versionInfo.getAppFileName());
                    File file = new File(UrlUtils.join(StorageUtils.getRootDir(),
                            downloadPath));
                    // install the downloaded apk once it passes the check
                    if (file.exists() && ApkInstallUtil.isValidApk(UploadService.this,
                            file.getAbsolutePath()))
                        ApkInstallUtil.install(UploadService.this, file);
                }
            }
        }
    }

    public class UploadBinder extends Binder {
        private int requestCount = 0;

        /**
         * Returns without queuing anything when no VersionInfo came with the bind or external
         * storage is unavailable.
         */
        public void startDownload() {
            if (versionInfo != null) {
                if (StorageUtils.isExternalStorageAvailable()) {
                    File file = new File(UrlUtils.join(StorageUtils.getRootDir(),
                            "/ZQT/Update/"));
                    // Creates the update folder when missing so the download has a directory to
                    // write into.
                    if (!file.exists())
                        file.mkdirs();
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(versionInfo.getAppPath()));
                    // The destination name is the same app file name the receiver later looks for.
                    request.setDestinationUri(Uri.fromFile(new File(file, versionInfo.getAppFileName())));
                    request.allowScanningByMediaScanner();
                    // Title and description are what the system shows for this entry in its
                    // download notification.
                    request.setTitle(getResources().getString(R.string.app_name));
                    request.setDescription("版本更新下载");
                    // Replaces any earlier id, so only the most recent download leads to an
                    // install on completion.
                    downloadId = downloadManager.enqueue(request);
                }
            }
        }
    }
}
