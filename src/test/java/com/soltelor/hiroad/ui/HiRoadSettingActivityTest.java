package com.soltelor.hiroad.ui;

import static com.soltelor.hiroad.Shown.bound;
import static com.soltelor.hiroad.Shown.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.soltelor.hiroad.PostedEvents;
import com.soltelor.hiroad.TestLogin;
import com.soltelor.hiroad.application.HiRoadApplication;
import com.soltelor.hiroad.event.ErrorEvent;
import com.soltelor.hiroad.model.user.User;
import com.soltelor.hiroad.response.CheckVersionResponse;
import com.soltelor.hiroad.service.UploadService;
import com.soltelor.hiroad.ui.zqt.ZQTUserInfoActivity;
import com.soltelor.hiroad.zhuqingting.R;

import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The settings, opened from the collections tab: version check, sign-out, copyright, about, recommending the app. */
@RunWith(RobolectricTestRunner.class)
public class HiRoadSettingActivityTest {
    private HiRoadApplication app;
    private ActivityController<HiRoadHomeNewActivity> home;
    private ActivityController<HiRoadSettingActivity> settings;
    private final PostedEvents events = new PostedEvents();

    @Before
    public void setUp() {
        TestLogin.login(2000010100100000010L, "13800000010");
        app = (HiRoadApplication) RuntimeEnvironment.getApplication();
        home = Robolectric.buildActivity(HiRoadHomeNewActivity.class,
                new Intent(app, HiRoadHomeNewActivity.class).putExtra("currentposition", 3)).setup();
        home.get().findViewById(R.id.setting_btn).performClick();
        settings = Robolectric.buildActivity(HiRoadSettingActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // Responses posted while the home and settings load are dropped, so an await in a test
        // cannot pick up one of them.
        events.clear();
    }

    @After
    public void tearDown() {
        events.close();
        settings.pause().stop().destroy();
        home.pause().stop().destroy();
    }

    @Test
    public void versionCheckSaysUpToDateOrOffersTheUpdate() {
        // With the installed version name, the check reports the app is up to date.
        settings.get().findViewById(R.id.version_update).performClick();
        events.await(CheckVersionResponse.class);
        assertEquals("当前版本已是最新版本", toastText());

        // Lowering the package's versionName to "0.9" makes the same server answer count as newer,
        // so the check now offers the update.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        settings.get().findViewById(R.id.version_update).performClick();
        events.await(CheckVersionResponse.class);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("新版本：路书任务与奖品背包", ((TextView) offer.findViewById(R.id.message)).getText().toString());
        // the system binds the update service that the intent names; it downloads the APK
        UploadService service = Robolectric.buildService(UploadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UploadService.class), service.onBind(new Intent()));
        offer.findViewById(R.id.dialog_right_btn).performClick();
        assertFalse(offer.isShowing());
        // The started service intent must resolve through the package manager to UploadService.
        Intent update = shadowOf(app).getNextStartedService();
        assertEquals(UploadService.class.getName(), app.getPackageManager().resolveService(update, 0).serviceInfo.name);
        // Binding with the started intent and idling lets the service queue exactly one download
        // with the system DownloadManager.
        service.onBind(update);
        shadowOf(Looper.getMainLooper()).idle();
        DownloadManager system = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(system).getRequestCount());
    }

    @Test
    public void signOutClosesTheHomeAndTheProfileAndOpensLogin() throws Exception {
        // the start's profile (我的) opens the settings as well
        ActivityController<ZQTUserInfoActivity> profile = Robolectric.buildActivity(ZQTUserInfoActivity.class).setup();
        profile.get().findViewById(R.id.setting_btn).performClick();
        assertEquals(HiRoadSettingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        settings.get().findViewById(R.id.login_out).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.hint_sign_out), ((TextView) ask.findViewById(R.id.message)).getText().toString());
        // Confirming sign-out clears the user in memory and in the database, finishes home,
        // profile and settings, and starts login.
        ask.findViewById(R.id.dialog_right_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(app.getUserInfo());
        assertNull(app.getDbManager().findById(User.class, 2000010100100000010L));
        assertTrue(home.get().isFinishing());
        assertTrue(profile.get().isFinishing());
        assertTrue(settings.get().isFinishing());
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // next_activity -1 is what sign-out passes to login.
        assertEquals(-1, login.getIntExtra("next_activity", 0));
        profile.pause().stop().destroy();
    }

    @Test
    public void copyrightAboutAndRecommendingTheApp() {
        HiRoadSettingActivity screen = settings.get();
        screen.findViewById(R.id.statement).performClick();
        CopyRightActivity copyright = Robolectric.buildActivity(CopyRightActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("版本号：V1.0", ((TextView) copyright.findViewById(R.id.app_version)).getText().toString());
        screen.findViewById(R.id.about_us).performClick();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        about.findViewById(R.id.close_btn).performClick();
        assertTrue(about.isFinishing());

        // the app is recommended through WeChat, which this device lacks
        screen.findViewById(R.id.recommend).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        RecyclerView menus = share.findViewById(R.id.share_grid);
        // The first share entry is WeChat, which this device lacks; the dialog closes anyway.
        bound(menus, 0).findViewById(R.id.share_menu_item).performClick();
        assertFalse(share.isShowing());
        ErrorEvent failed = events.await(ErrorEvent.class);
        // The failure arrives as an ErrorEvent with code 2 that carries the client-missing
        // exception.
        assertEquals(2, failed.getCode());
        assertTrue(failed.getThrowable() instanceof WechatClientNotExistException);
    }
}
