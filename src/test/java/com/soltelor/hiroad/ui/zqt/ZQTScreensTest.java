/*
 * Robolectric tests that drive the ZQT screens as a user would, starting from the home screen as a
 * guest or as a logged-in member, against a backend started once for the class. `start` logs in
 * and opens the home screen; `click` and `next` take the next started activity and check its
 * class; `open` builds that activity from the intent and records it in `screens`, which teardown
 * destroys in reverse order. Every wait goes through `waitFor`, which runs the main looper and
 * grants any permission request (a started DexterActivity), and `next` skips such requests. Other
 * apps (camera, album, crop) are played by `picture` writing a JPEG into the uri they are handed.
 */
package com.soltelor.hiroad.ui.zqt;

import static com.soltelor.hiroad.Shown.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.karumi.dexter.DexterActivity;
import com.hiroad.common.StorageUtils;
import com.soltelor.hiroad.Await;
import com.soltelor.hiroad.PermissionDialog;
import com.soltelor.hiroad.TestBackend;
import com.soltelor.hiroad.TestLogin;
import com.soltelor.hiroad.application.HiRoadApplication;
import com.soltelor.hiroad.dialog.CommonDialog;
import com.soltelor.hiroad.dialog.DownloadDialog;
import com.soltelor.hiroad.ui.AboutActivity;
import com.soltelor.hiroad.ui.BrowserActivity;
import com.soltelor.hiroad.ui.LoginActivity;
import com.soltelor.hiroad.zhuqingting.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The ZQT screens from the home screen: find and route, the prize backpack, the profile. */
@RunWith(RobolectricTestRunner.class)
public class ZQTScreensTest {
    private static final String MEMBER = "2000010100100000001";
    /**
     * Read once per test instance, so each test works on the application Robolectric set up for
     * it.
     */
    private final HiRoadApplication app = (HiRoadApplication) RuntimeEnvironment.getApplication();
    /**
     * Each activity opened by `open`, in the order of opening.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @BeforeClass
    public static void startBackend() {
        TestBackend.start();
    }

    @After
    public void endScreens() {
        // Destroys the screens from the last opened to the first, so a screen goes before the one
        // that opened it.
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).pause().stop().destroy();
        }
    }

    @Test
    public void routesByCityAndAreaOpenADetailWhoseZipIsDownloaded() {
        // A guest opens the find screen from the home screen.
        Activity find = open(click(start(null), R.id.find, ZQTFindActivity.class));
        // The third city and then the second area narrow the list to a single route.
        pick(find, R.id.location_select, 2);
        pick(find, R.id.area_select, 1);
        RecyclerView routes = (RecyclerView) find.findViewById(R.id.route_list);
        // Waits until the routes arrive and the list has laid out its rows, since `texts` reads
        // only laid-out children.
        waitFor(() -> routes.getAdapter().getItemCount() > 0 && !routes.isLayoutRequested());
        assertEquals(Arrays.asList("灵隐寺探秘"), texts(routes, R.id.route_name));

        routes.getChildAt(0).performClick();
        // Tapping the route opens its detail screen.
        Activity detail = open(next(ZQTBrouteDetailActivity.class));
        // no zip of the route yet: after the storage permission, the download with its progress
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DownloadDialog);
        Dialog download = ShadowDialog.getLatestDialog();
        View content = detail.findViewById(R.id.detail_content_layout);
        waitFor(() -> content.getVisibility() == View.VISIBLE);
        assertEquals("正在下载100%", ((TextView) download.findViewById(R.id.percent)).getText().toString());
        waitFor(() -> !download.isShowing());
        // Route 301's zip was downloaded and unpacked into its own folder.
        assertTrue(new File(StorageUtils.getRootDir(), "ZQT/bambooZip/unZipFiles/301/task_30101.png").isFile());
        RecyclerView rows = (RecyclerView) detail.findViewById(R.id.b_route_list);
        waitFor(() -> !rows.isLayoutRequested());
        // Once unpacked, the detail shows one day with its scenic spot and task.
        assertEquals(Arrays.asList("Day1 · 飞来峰"), texts(rows, R.id.day));
        assertEquals("飞来峰", texts(rows, R.id.scenic_name1).get(0));
        assertEquals("数一数飞来峰的石刻", texts(rows, R.id.task_name).get(0));

        // The poster and merchant screens are both opened from the detail screen.
        Activity poster = open(click(detail, R.id.chanping_head, ZQTChanpingActivity.class));
        RecyclerView posterList = (RecyclerView) poster.findViewById(R.id.list);
        waitFor(() -> !posterList.isLayoutRequested());
        assertEquals(Arrays.asList("灵隐寺探秘：完成路书任务领取奖品"), texts(posterList, R.id.des));
        Activity merchant = open(click(detail, R.id.logo, ZQTShangjiaActivity.class));
        assertEquals("路书编辑部", text(merchant, R.id.title));
    }

    @Test
    public void theBackpackAsksAGuestToLogIn() {
        Activity prizes = open(click(start(null), R.id.beibao, ZQTPrizeActivity.class));
        assertEquals("你还没登录", text(prizes, R.id.action_btn));
        // A guest tapping the button goes to login with "next_activity" 1.
        assertEquals(1, click(prizes, R.id.action_btn, LoginActivity.class).getIntExtra("next_activity", 0));
    }

    @Test
    public void theBackpackListsTheMembersPrizesWhichOpenTheirPages() {
        // A logged-in member, whose finished task earned the badge.
        Activity prizes = open(click(start("13800000001"), R.id.beibao, ZQTPrizeActivity.class));
        RecyclerView list = (RecyclerView) prizes.findViewById(R.id.prize_list);
        waitFor(() -> list.getAdapter().getItemCount() > 0 && !list.isLayoutRequested());
        // The index among the texts is used as a child index, which matches only while every shown
        // row has a prize name.
        int badge = texts(list, R.id.prize_name).indexOf("颐和园纪念徽章");
        assertTrue("the finished task's prize is listed", badge >= 0);
        list.getChildAt(badge).performClick();
        Activity page = open(next(BrowserActivity.class));
        // The prize page is the backend's page for task 30002, loaded in the browser's WebView.
        assertEquals(TestBackend.start().baseUrl() + "/pages/prize_30002.html",
                shadowOf((WebView) page.findViewById(R.id.comm_webview)).getLastLoadedUrl());
    }

    @Test
    public void aPhotoFromTheCameraOrTheAlbumIsCroppedUploadedAndShown() throws Exception {
        Activity profile = open(click(start("13800000001"), R.id.userinfo, ZQTUserInfoActivity.class));
        profile.findViewById(R.id.user_ico).performClick();
        // The photo dialog offers the camera or the album.
        ShadowDialog.getLatestDialog().findViewById(R.id.from_camera).performClick();
        // the camera app takes the photo into the file that it is given
        Intent camera = next(null);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Writes the "photo" into the output uri the app gave the camera, as the camera app would.
        picture(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);
        // The first upload has no earlier avatar to differ from.
        String photo = cropAndUpload(profile, null);

        profile.findViewById(R.id.user_ico).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.from_photo).performClick();
        Intent album = next(null);
        assertEquals(Intent.ACTION_PICK, album.getAction());
        // The album's picture is a file in the external cache; its uri comes back as the result's
        // data.
        File picked = new File(app.getExternalCacheDir(), "picked.jpg");
        picture(Uri.fromFile(picked));
        shadowOf(profile).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Passing the first avatar makes the wait hold out for a new upload, not the earlier icon.
        cropAndUpload(profile, photo);
    }

    @Test
    public void signingOutReturnsToLogin() {
        Activity profile = open(click(start("13800000001"), R.id.userinfo, ZQTUserInfoActivity.class));
        profile.findViewById(R.id.login_out).performClick();
        // Confirming in the dialog goes to login with "next_activity" -1.
        Intent login = click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn), LoginActivity.class);
        assertEquals(-1, login.getIntExtra("next_activity", 0));
        open(login);
        // Signing out finishes the profile and clears the user.
        assertTrue(profile.isFinishing());
        assertNull(app.getUserInfo());
    }

    @Test
    public void aboutVersionCheckAndClearCache() throws Exception {
        Activity profile = open(click(start("13800000001"), R.id.userinfo, ZQTUserInfoActivity.class));
        Activity about = open(click(profile, R.id.about_us, AboutActivity.class));
        about.findViewById(R.id.close_btn).performClick();
        assertTrue(about.isFinishing());

        profile.findViewById(R.id.version_update).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // With the installed version current, the check only shows a toast.
        assertEquals("当前版本已是最新版本", toastText());
        // an older version is offered the update, which the app's update service downloads
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        // The property makes Robolectric bind the app's real update service; `finally` clears it
        // so later tests are not affected.
        System.setProperty("robolectric.bindRealServices", "true");
        try {
            profile.findViewById(R.id.version_update).performClick();
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog && ShadowDialog.getLatestDialog().isShowing());
            assertEquals("新版本：路书任务与奖品背包", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText());
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn).performClick();
            ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
            // Confirming the update makes exactly one DownloadManager request.
            waitFor(() -> downloads.getRequestCount() == 1);
        } finally {
            System.clearProperty("robolectric.bindRealServices");
        }

        // An empty zip under the zip cache shows that clearing data deletes cached files.
        File cached = new File(StorageUtils.getRootDir(), "ZQT/bambooZip/ZipFiles/300.zip");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        profile.findViewById(R.id.clear_data).performClick();
        // The clear is confirmed in a dialog; the success toast follows once the files are gone.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn).performClick();
        waitFor(() -> "清除缓存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(cached.exists());
    }

    /** The crop app crops the picture into its output, the app uploads it; the new avatar's path, not the one before. */
    private String cropAndUpload(Activity profile, String before) throws Exception {
        // A crop is requested after either the camera or the album picture comes back.
        Intent crop = next(null);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        picture(crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // The icon path is under "user/<member>/" once the upload is done; `equals(before)` is
        // false for a null `before`, so the first upload needs no earlier path.
        waitFor(() -> app.getUserInfo().getIcon().startsWith("user/" + MEMBER + "/") && !app.getUserInfo().getIcon().equals(before));
        String icon = app.getUserInfo().getIcon();
        // the avatar shows the uploaded picture as the backend serves it
        DraweeController shown = Fresco.newDraweeControllerBuilder().setUri(TestBackend.start().baseUrl() + "/" + icon).build();
        // The avatar's controller must request the same uri as one built from the backend's base
        // URL and the new icon path.
        assertTrue(((PipelineDraweeController) ((SimpleDraweeView) profile.findViewById(R.id.user_ico)).getController()).isSameImageRequest(shown));
        return icon;
    }

    /** Starts the app from its launcher, logged in by the phone stored on the device (null: as a guest); the home screen. */
    private Activity start(String phone) {
        // A guest is member 0 with no phone; a phone logs in the fixed member.
        TestLogin.login(phone == null ? 0 : Long.parseLong(MEMBER), phone);
        return open(new Intent(app, ZQTHomeActivity.class));
    }

    private Activity open(Intent intent) {
        try {
            // Builds the activity class named in the intent, with that intent, and runs it up to
            // resumed.
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
            screens.add(screen);
            return screen.get();
        } catch (ClassNotFoundException e) {
            // An intent that names no class on the classpath fails the test.
            throw new AssertionError(e);
        }
    }

    private static Intent click(Activity screen, int id, Class<? extends Activity> opens) {
        return click(screen.findViewById(id), opens);
    }

    private static Intent click(View view, Class<? extends Activity> opens) {
        view.performClick();
        // Each click must start exactly one activity of the given class, checked by `next`.
        return next(opens);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The texts that the list's rows show in the view of the id. */
    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        // Only the rows the list has laid out are children, so rows scrolled out of view are not
        // read; rows without the id are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(id);
            if (view != null) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    /** Picks an entry of a spinner as the user does: the spinner drops its list down, a tap on the entry. */
    private static void pick(Activity screen, int spinner, int position) {
        // The click drops the spinner's list down as a popup, whose content is the ListView.
        screen.findViewById(spinner).performClick();
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Running the looper lays the popup's rows out, so `getChildAt(position)` finds them.
        shadowOf(Looper.getMainLooper()).idle();
        // The position also serves as the item id.
        list.performItemClick(list.getChildAt(position), position, position);
    }

    /** What another app writes as a picture into the uri that it is given. */
    private static void picture(Uri uri) throws Exception {
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(uri)) {
            // A 60 × 60 bitmap, compressed as a JPEG at quality 90, stands as the picture.
            Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** The next activity started, of the type (null: another app's). */
    private static Intent next(Class<? extends Activity> type) {
        // A one-element array lets the lambda hand back the intent it peeked.
        Intent[] found = new Intent[1];
        // Waits for a started activity that is not a permission request; peeking leaves it in the
        // queue until the next line takes it.
        waitFor(() -> (found[0] = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()) != null
                && !DexterActivity.class.getName().equals(component(found[0])));
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // For a null type, the intent must have no component, as an implicit intent for another
        // app has.
        assertEquals(type == null ? null : type.getName(), component(found[0]));
        return found[0];
    }

    private static String component(Intent intent) {
        // Null-safe, because implicit intents and an empty queue have no component.
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    /** Waits up to 20 s while the main looper runs; the user grants what the app asks for meanwhile. */
    private static void waitFor(BooleanSupplier condition) {
        Await.until(Duration.ofMillis(10), () -> {
            // A started DexterActivity is a permission request; answering yes lets the app go on
            // while the condition is polled every 10 ms.
            if (DexterActivity.class.getName().equals(component(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()))) {
                PermissionDialog.answerNext(true);
            }
            return condition.getAsBoolean();
        });
    }
}
