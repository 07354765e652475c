package com.soltelor.hiroad.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.hiroad.common.StorageUtils;
import com.soltelor.hiroad.model.VersionInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/** The update: the bound service downloads the APK, and installs it once it is done and is this app's. */
@RunWith(RobolectricTestRunner.class)
public class UploadServiceTest {

    @Test
    public void downloadsTheUpdateAndInstallsOnlyAValidFinishedApk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        VersionInfo version = new VersionInfo();
        version.setAppPath("http://127.0.0.1/apk/hiroad-1.1.apk");
        Intent bind = new Intent("hiroad_update").putExtra("versionInfo", version);
        UploadService service = Robolectric.buildService(UploadService.class, bind).create().get();
        ((UploadService.UploadBinder) service.onBind(bind)).startDownload();

        DownloadManager system = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager downloads = shadowOf(system);
        assertEquals(1, downloads.getRequestCount());
        long id = 0;
        while (downloads.getRequest(id) == null) {
            id++;
        }
        DownloadManager.Request request = downloads.getRequest(id);
        assertEquals(Uri.parse(version.getAppPath()), shadowOf(request).getUri());
        File apk = new File(StorageUtils.getRootDir(), "ZQT/Update/hiroad-1.1.apk");
        assertEquals("downloaded where the install looks", Uri.fromFile(apk), shadowOf(request).getDestination());

        // not yet done, another download, a file that is no APK of this app: nothing is installed
        Files.write(apk.toPath(), "not an apk".getBytes("UTF-8"));
        complete(app, id);
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        complete(app, id + 1);
        complete(app, id);
        assertNull(shadowOf(app).getNextStartedActivity());

        // the app's own package stands for the downloaded update
        Files.copy(Paths.get(System.getProperty("user.dir"), "target/resources.ap_"), apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        complete(app, id);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    private static void complete(Context context, long id) {
        context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
