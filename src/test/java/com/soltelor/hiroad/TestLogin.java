package com.soltelor.hiroad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.soltelor.hiroad.api.UserDbUtils;
import com.soltelor.hiroad.application.HiRoadApplication;
import com.soltelor.hiroad.model.user.User;
import com.soltelor.hiroad.ui.SplashActivity;
import com.soltelor.hiroad.ui.zqt.ZQTHomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The start as the app makes it: the splash logs in the member whose phone the device keeps (a
 * guest for none), starts the ZQT home and, finished, is destroyed as Android does.
 */
public final class TestLogin {
    private TestLogin() {
    }

    public static final long MEMBER = 2000010100100000001L;

    /** The member of data.json with phone 13800000001, with cars, medals and collected routes. */
    public static User login() {
        return login(MEMBER, "13800000001");
    }

    /**
     * Logs in the member that the device keeps, as a login stored it (an unknown phone makes a new
     * member; null: a guest).
     */
    public static User login(long memberId, String phone) {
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
        Intent home = Await.value(shadowOf(app)::getNextStartedActivity);
        splash.pause().stop().destroy();
        assertEquals(ZQTHomeActivity.class.getName(), home.getComponent().getClassName());
        return app.getUserInfo();
    }

    /** Forgets the user and the place, as a new process would. */
    public static void logout() {
        HiRoadApplication app = (HiRoadApplication) RuntimeEnvironment.getApplication();
        app.setUser(null);
        app.setLocationEvent(null);
    }
}
