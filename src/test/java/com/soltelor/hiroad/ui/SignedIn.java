package com.soltelor.hiroad.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.soltelor.hiroad.PermissionDialog;
import com.soltelor.hiroad.TestBackend;
import com.soltelor.hiroad.api.UserDbUtils;
import com.soltelor.hiroad.application.HiRoadApplication;
import com.soltelor.hiroad.model.user.User;
import com.soltelor.hiroad.ui.zqt.ZQTHomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The app as the start leaves it for a member whose phone the device keeps: the splash logs it in. */
final class SignedIn {

    private SignedIn() {
    }

    /** Starts the splash with the member stored (an unknown phone makes a new member) and returns the app. */
    static HiRoadApplication member(String phone) {
        TestBackend.start();
        HiRoadApplication app = (HiRoadApplication) RuntimeEnvironment.getApplication();
        app.setLocationEvent(null);
        app.setUser(null);
        User stored = new User();
        stored.setMemberId(1);
        stored.setMobilePhone(phone);
        stored.setFlag(1);
        UserDbUtils.saveOrUpdateUser(app.getDbManager(), stored);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        PermissionDialog.answerNext(true);
        assertEquals(ZQTHomeActivity.class.getName(),
                SplashActivityTest.await(shadowOf(app)::getNextStartedActivity).getComponent().getClassName());
        splash.pause().stop().destroy();
        return app;
    }
}
