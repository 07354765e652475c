/*
 * Runs the splash screen from a fresh process state against the test backend, checking the
 * location answer, the version check, and then the login. Each test starts a splash through start,
 * which records the controller and answers the pending location request. The tests then wait for
 * the ZQT home and inspect the user the application holds. Version checks are driven by rewriting
 * the app's package versionName before the splash is created.
 */
package com.soltelor.hiroad.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.soltelor.hiroad.Await;
import com.soltelor.hiroad.PermissionDialog;
import com.soltelor.hiroad.TestBackend;
import com.soltelor.hiroad.api.UserDbUtils;
import com.soltelor.hiroad.application.HiRoadApplication;
import com.soltelor.hiroad.crypto.AppDataStore;
import com.soltelor.hiroad.model.user.User;
import com.soltelor.hiroad.ui.zqt.ZQTHomeActivity;
import com.soltelor.hiroad.zhuqingting.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The start: location permission, version check, login (guest or stored member), then the ZQT home. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private HiRoadApplication app;
    private final List<ActivityController<SplashActivity>> splashes = new ArrayList<>();

    @Before
    public void setUp() {
        TestBackend.start();
        app = (HiRoadApplication) RuntimeEnvironment.getApplication();
        // a new process: no location or user yet
        app.setLocationEvent(null);
        // Clearing the location and the user makes every test begin as if the app had just
        // launched, whatever earlier tests have set.
        app.setUser(null);
    }

    @After
    public void tearDown() {
        for (ActivityController<SplashActivity> splash : splashes) {
            splash.pause().stop().destroy();
        }
    }

    @Test
    public void grantedLocationLogsInAsGuestAndOpensHome() {
        start(true);
        assertHomeStarted();
        assertEquals(0, app.getUserInfo().getFlag());
        assertTrue(app.getUserInfo().getMemberId() > 0);
        assertNotNull(app.getPrepareProdSearchInfo());
    }

    @Test
    public void storedMemberLogsInByPhone() throws Exception {
        User stored = new User();
        stored.setMemberId(2000010100100000001L);
        stored.setMobilePhone("13800000001");
        stored.setFlag(1);
        // The stored member has no alias; after login, the alias 老司机 must appear both in the
        // community user and in the database row.
        UserDbUtils.saveOrUpdateUser(app.getDbManager(), stored);
        start(true);
        assertHomeStarted();
        assertEquals(2000010100100000001L, app.getUserInfo().getMemberId());
        assertEquals(1, app.getUserInfo().getFlag());
        assertEquals("老司机", AppDataStore.getInstance().getCommUser().name);
        assertEquals("老司机", app.getDbManager().findFirst(User.class).getAlias());
    }

    @Test
    public void deniedLocationToastsAndStillLogsInAsGuest() {
        start(false);
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertHomeStarted();
        assertEquals(0, app.getUserInfo().getFlag());
    }

    @Test
    public void optionalUpdateCancelledGoesOnToLogin() {
        // Version 0.9 brings up the update dialog whose cancel continues to login; version 0.4, in
        // the next test, brings up the one whose cancel closes the app.
        setVersion("0.9");
        SplashActivity splash = start(true);
        Dialog dialog = Await.value(ShadowDialog::getLatestDialog);
        assertEquals("新版本：路书任务与奖品背包", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        dialog.findViewById(R.id.dialog_left_btn).performClick();
        assertHomeStarted();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void forcedUpdateCancelledClosesAndTheNextStartAsksAgain() {
        setVersion("0.4");
        SplashActivity splash = start(true);
        Dialog dialog = Await.value(ShadowDialog::getLatestDialog);
        dialog.findViewById(R.id.dialog_left_btn).performClick();
        assertTrue(splash.isFinishing());
        // A cancelled forced update starts no activity and logs no one in.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(app.getUserInfo());

        // The first splash is removed from the list before it is destroyed, so tearDown does not
        // destroy it a second time.
        splashes.remove(0).pause().stop().destroy();
        start(true);
        // The wait accepts only a dialog other than the first one, which proves the second start
        // asked again.
        assertTrue(Await.value(() -> ShadowDialog.getLatestDialog() != dialog ? ShadowDialog.getLatestDialog() : null).isShowing());
    }

    private void setVersion(String versionName) {
        // Changes the versionName the shadow package manager reports for this app, so it must run
        // before start creates the splash.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = versionName;
    }

    /** Starts the splash and answers its location request. */
    private SplashActivity start(boolean grant) {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // The controller is recorded before the permission is answered, so tearDown destroys it
        // even if answering throws.
        splashes.add(splash);
        PermissionDialog.answerNext(grant);
        return splash.get();
    }

    private void assertHomeStarted() {
        // Read from the application's shadow and retried by Await.value until some activity has
        // been started.
        Intent next = Await.value(shadowOf(app)::getNextStartedActivity);
        assertEquals(ZQTHomeActivity.class.getName(), next.getComponent().getClassName());
    }
}
