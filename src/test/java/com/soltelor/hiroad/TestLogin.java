package com.soltelor.hiroad;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.soltelor.hiroad.api.UserDbUtils;
import com.soltelor.hiroad.application.HiRoadApplication;
import com.soltelor.hiroad.model.user.User;
import com.soltelor.hiroad.ui.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The start as the app makes it: the splash logs in the member stored on the device (a guest for null). */
public final class TestLogin {
    private TestLogin() {
    }

    public static final long MEMBER = 2000010100100000001L;

    /** The member of data.json with phone 13800000001, with cars, medals and collected routes. */
    public static void login() {
        login(MEMBER, "13800000001");
    }

    public static void login(long memberId, String phone) {
        TestBackend.start();
        HiRoadApplication app = (HiRoadApplication) RuntimeEnvironment.getApplication();
        logout();
        if (phone != null) {
            User stored = new User();
            stored.setMemberId(memberId);
            stored.setMobilePhone(phone);
            stored.setFlag(1);
            UserDbUtils.saveOrUpdateUser(app.getDbManager(), stored);
        }
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        PermissionDialog.answerNext(true);
        long end = System.currentTimeMillis() + 20000;
        Intent home;
        while ((home = shadowOf(app).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        splash.pause().stop().destroy();
        if (home == null) {
            throw new AssertionError("the splash logged no one in");
        }
    }

    /** Forgets the user and the place, as a new process would. */
    public static void logout() {
        HiRoadApplication app = (HiRoadApplication) RuntimeEnvironment.getApplication();
        app.setUser(null);
        app.setLocationEvent(null);
    }
}
