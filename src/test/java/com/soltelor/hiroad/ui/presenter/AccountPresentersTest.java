/*
 * Tests the account presenters against a local backend started once for the class. Each step
 * builds a presenter, makes one request and awaits the response that is posted as an event. The
 * first test covers the SMS code for a valid and an invalid number, the phone login and the guest
 * login through LaunchManager. The second covers VersionChecker: a repeated check leaves only one
 * answer, and a lower installed versionName changes the update tag and the offered APK path.
 */
package com.soltelor.hiroad.ui.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.soltelor.hiroad.PostedEvents;
import com.soltelor.hiroad.TestBackend;
import com.soltelor.hiroad.application.HiRoadApplication;
import com.soltelor.hiroad.crypto.AppDataStore;
import com.soltelor.hiroad.event.LocationEvent;
import com.soltelor.hiroad.response.CheckVersionResponse;
import com.soltelor.hiroad.response.LoginResponse;
import com.soltelor.hiroad.response.VerifyCodeResponse;

import backend.ReplacementServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Logging in (the code sent by SMS, a phone, a guest) and the version check, against the backend. */
@RunWith(RobolectricTestRunner.class)
public class AccountPresentersTest {
    /**
     * Kept so that tests can read the code the backend last issued for a phone and its base URL.
     */
    private static ReplacementServer server;
    private HiRoadApplication app;
    private PostedEvents events;

    @BeforeClass
    public static void startBackend() {
        server = TestBackend.start();
    }

    @Before
    public void setUp() {
        app = (HiRoadApplication) RuntimeEnvironment.getApplication();
        // Each test starts with a fresh, empty LocationEvent on the application.
        app.setLocationEvent(new LocationEvent());
        events = new PostedEvents();
    }

    @After
    public void tearDown() {
        events.close();
    }

    @Test
    public void codeCheckThenPhoneLoginAndGuestLogin() {
        // A resumed plain Activity serves as the context UserAccountService is built with.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        UserAccountService account = new UserAccountService(screen);
        String phone = "13900000077";
        account.requestVerifyCode(phone);
        VerifyCodeResponse code = events.await(VerifyCodeResponse.class);
        assertEquals(0, code.getErrorCode());
        // The code in the answer must be the one the backend issued for this phone.
        assertEquals(server.lastVerifyCode(phone), code.getVerifyCode());
        // A five-digit number is refused with error 2002.
        account.requestVerifyCode("12345");
        assertEquals(2002, events.await(VerifyCodeResponse.class).getErrorCode());

        account.requestDeviceLogin(phone);
        LoginResponse member = events.await(LoginResponse.class);
        assertEquals(0, member.getErrorCode());
        assertEquals(phone, member.getMember().getMobilePhone());
        // A phone login returns a member with flag 1; the guest login below returns flag 0.
        assertEquals(1, member.getMember().getFlag());

        // the guest path: no phone; a successful answer clears the labels and sets up the car
        AppDataStore.getInstance().getLabels().put(1, "stale");
        new LaunchManager(app).requestLogin();
        LoginResponse guest = events.await(LoginResponse.class);
        assertEquals(0, guest.getErrorCode());
        assertEquals(0, guest.getMember().getFlag());
        assertNotNull(guest.getMember().getForwardCar());
        assertEquals(0, AppDataStore.getInstance().getLabels().size());
        // The guest's car image is saved under the app's files directory.
        assertTrue(new File(app.getFilesDir(), "ZQT/CarImg/lvc_q_1_ya223.webp").isFile());
    }

    @Test
    public void versionCheckTagsAndOnlyTheLatestCheckAnswers() {
        VersionChecker checker = new VersionChecker(app);
        checker.checkVersion();
        // Two checks in a row: only the later one answers, and the half-second wait below shows
        // that no second answer arrives.
        checker.checkVersion();
        assertEquals("1", events.await(CheckVersionResponse.class).getVersionControl().getUpdateTag());
        assertFalse("the earlier check was cancelled", events.posted(CheckVersionResponse.class, 500));

        // Lowering the installed versionName to "0.9" makes the backend answer with tag "2" and
        // the APK path under its own base URL.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        checker.checkVersion();
        CheckVersionResponse older = events.await(CheckVersionResponse.class);
        assertEquals("2", older.getVersionControl().getUpdateTag());
        assertEquals(server.baseUrl() + "/apk/hiroad-1.0.apk", older.getVersionControl().getAppPath());
    }
}
