/*
 * Runs the app update from the splash screen under Robolectric. A local test backend serves the
 * package, the installed version name is set, and the splash is set up with real bound services.
 * After the permission answer and a tap on the dialog's right button, the test waits for one
 * download request and checks its source and destination. It then sends download-complete
 * broadcasts and checks which of them start an install activity.
 */
package com.soltelor.hiroad.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.hiroad.common.StorageUtils;
import com.soltelor.hiroad.Await;
import com.soltelor.hiroad.PermissionDialog;
import com.soltelor.hiroad.TestBackend;
import com.soltelor.hiroad.ui.SplashActivity;
import com.soltelor.hiroad.zhuqingting.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

/** The update from the splash: the bound service has the system download the backend's package, and installs it once it is done and is this app's. */
@RunWith(RobolectricTestRunner.class)
public class UploadServiceTest {

    @Test
    public void theSplashsDownloadInstallsTheBackendsPackageOnlyOnceItIsDoneAndValid() throws Exception {
        String update = TestBackend.start().baseUrl() + "/apk/hiroad-1.0.apk";
        Application app = RuntimeEnvironment.getApplication();
        // Installed version name 0.9, set before the splash is built.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        // Robolectric binds the app's real service only while this property is set; the finally
        // block clears it so later tests get the default.
        System.setProperty("robolectric.bindRealServices", "true");
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        try {
            PermissionDialog.answerNext(true);
            Await.value(ShadowDialog::getLatestDialog).findViewById(R.id.dialog_right_btn).performClick();
            // Waits until the service has queued exactly one download request.
            Await.until(Duration.ZERO, () -> downloads.getRequestCount() == 1);
        } finally {
            System.clearProperty("robolectric.bindRealServices");
        }
        // The shadow's request id is not known ahead, so ids are scanned upward from 0 to the
        // first one that holds a request.
        long id = 0;
        while (downloads.getRequest(id) == null) {
            id++;
        }
        DownloadManager.Request request = downloads.getRequest(id);
        assertEquals(Uri.parse(update), shadowOf(request).getUri());
        File apk = new File(StorageUtils.getRootDir(), "ZQT/Update/hiroad-1.0.apk");
        assertEquals("downloaded where the install looks", Uri.fromFile(apk), shadowOf(request).getDestination());

        // not yet done, another download, a file that is no APK of this app: nothing is installed
        Files.write(apk.toPath(), "not an apk".getBytes("UTF-8"));
        // Three broadcasts arrive: one for this id while the request is not yet successful, one
        // for another id, and one after success whose file is text, not a package. None of them
        // may start an activity.
        complete(app, id);
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        complete(app, id + 1);
        complete(app, id);
        assertNull(shadowOf(app).getNextStartedActivity());

        // the system downloads what the backend serves
        try (InputStream served = new URL(update).openStream()) {
            // Writes the bytes the backend serves to the download destination, as the system
            // download would.
            Files.copy(served, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        complete(app, id);
        // Now the install starts: a VIEW intent with the package-archive type, on a FileProvider
        // URI for the file under the app's fileprovider authority.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(FileProvider.getUriForFile(app, app.getPackageName() + ".fileprovider", apk), install.getData());
        splash.pause().stop().destroy();
    }

    /**
     * Broadcasts download-complete for one id, then drains the main looper so the receiver has run
     * before the next assertion.
     */
    private static void complete(Context context, long id) {
        context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
