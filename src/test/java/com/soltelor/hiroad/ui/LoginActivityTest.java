/*
 * Walks a phone login against TestBackend's server with an empty location event set. Numbers that
 * are empty or too short are refused with a toast and send no code request, and a wrong code is
 * refused without logging in. The right code logs in: the member is stored in the database, the
 * community user takes the member id, and a new member (flag 1) is shown the alias field instead
 * of going on. Sending the alias updates the member and the community user's name, starts the ZQT
 * home and finishes the login screen.
 */
package com.soltelor.hiroad.ui;

import static com.soltelor.hiroad.Shown.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.soltelor.hiroad.PostedEvents;
import com.soltelor.hiroad.TestBackend;
import com.soltelor.hiroad.application.HiRoadApplication;
import com.soltelor.hiroad.crypto.AppDataStore;
import com.soltelor.hiroad.event.LocationEvent;
import com.soltelor.hiroad.model.user.User;
import com.soltelor.hiroad.response.LoginResponse;
import com.soltelor.hiroad.response.ModifyUserInfoResponse;
import com.soltelor.hiroad.response.VerifyCodeResponse;
import com.soltelor.hiroad.ui.zqt.ZQTHomeActivity;
import com.soltelor.hiroad.zhuqingting.R;

import backend.ReplacementServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Phone login: number check, SMS code, login, the alias a new member is asked for, then the ZQT
 * home; the community user follows the member.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void phoneLoginWithCodeAsksForAliasThenOpensHome() throws Exception {
        // The server started here is the one asked below for the code it last sent to the number.
        ReplacementServer server = TestBackend.start();
        HiRoadApplication app = (HiRoadApplication) RuntimeEnvironment.getApplication();
        // A default location event is set before the screen is built.
        app.setLocationEvent(new LocationEvent());
        PostedEvents events = new PostedEvents();
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        EditText telephone = login.findViewById(R.id.telephone);
        EditText code = login.findViewById(R.id.password_input);
        View loginButton = login.findViewById(R.id.login_btn);

        // an empty or short number is refused, and no code is asked for
        login.findViewById(R.id.get_smscode).performClick();
        assertEquals(login.getString(R.string.hint_tel_error), toastText());
        // Seven digits are too short; the login button gives the same number hint as the code
        // button.
        telephone.setText("1390000");
        loginButton.performClick();
        assertEquals(login.getString(R.string.hint_tel_error), toastText());
        // No code response may be posted within the 300 wait given.
        assertFalse(events.posted(VerifyCodeResponse.class, 300));

        String phone = "13900000066";
        telephone.setText(phone);
        login.findViewById(R.id.get_smscode).performClick();
        String sent = events.await(VerifyCodeResponse.class).getVerifyCode();
        assertEquals(server.lastVerifyCode(phone), sent);
        // Appending "1" makes the code wrong; no login response may follow.
        code.setText(sent + "1");
        loginButton.performClick();
        assertEquals("短信验证码错误", toastText());
        assertFalse(events.posted(LoginResponse.class, 300));

        code.setText(sent);
        loginButton.performClick();
        events.await(LoginResponse.class);
        shadowOf(Looper.getMainLooper()).idle();
        // The stored user is read back from the app's database.
        User stored = app.getDbManager().findFirst(User.class);
        assertEquals(phone, stored.getMobilePhone());
        // The community user's id is the member id written as a string.
        assertEquals(String.valueOf(app.getUserInfo().getMemberId()), AppDataStore.getInstance().getCommUser().id);
        assertEquals(1, app.getUserInfo().getFlag());
        // a new member has no alias yet: the screen asks for one instead of going on
        assertEquals(View.VISIBLE, login.findViewById(R.id.name_input_layout).getVisibility());
        assertEquals("开始车游", ((TextView) loginButton).getText().toString());
        // No screen is started while the alias is still missing.
        assertNull(shadowOf(app).getNextStartedActivity());

        ((EditText) login.findViewById(R.id.name_input)).setText("蜻蜓");
        loginButton.performClick();
        // The alias goes out as a modify request, which must succeed before it is read back.
        assertEquals(0, events.await(ModifyUserInfoResponse.class).getErrorCode());
        // Idling lets the main thread store the alias on the user and the community user.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("蜻蜓", app.getUserInfo().getAlias());
        assertEquals("蜻蜓", AppDataStore.getInstance().getCommUser().name);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ZQTHomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
        events.close();
        controller.pause().stop().destroy();
    }
}
