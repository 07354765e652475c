/*
 * Covers the settings screen twice, once as a member and once as a guest. The member turns off
 * audio auto-play, clears the cache, tries to share, and signs out, and each step is checked
 * against the application, the preferences, the database, or the next started activity. The guest
 * finds the same button offering login instead. Both tests start their own controller and destroy
 * it at the end.
 */
package com.soltelor.hiroad.ui;

import static com.soltelor.hiroad.Shown.bound;
import static com.soltelor.hiroad.Shown.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.hiroad.common.PreferenceUtils;
import com.soltelor.hiroad.Await;
import com.soltelor.hiroad.Shown;
import com.soltelor.hiroad.TestLogin;
import com.soltelor.hiroad.application.HiRoadApplication;
import com.soltelor.hiroad.model.user.User;
import com.soltelor.hiroad.zhuqingting.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Settings: the audio auto-play switch, the menu rows' results, sign-out (or login for a guest). */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private final HiRoadApplication app = (HiRoadApplication) RuntimeEnvironment.getApplication();

    @Test
    public void memberTurnsOffAutoPlayClearsTheCacheSharesAndSignsOut() throws Exception {
        TestLogin.login();
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity settings = controller.get();
        settings.findViewById(R.id.audio_toggle).performClick();
        // A single click on the toggle must show up in both places: the application's music
        // setting and the audio_auto_play preference, whose default here is 0.
        assertEquals(1, app.getMusicSetting(app));
        assertEquals(1, PreferenceUtils.get(app, "audio_auto_play", 0));

        RecyclerView rows = settings.findViewById(R.id.menu_list);
        // Row 3 clears the cache, and the left button of its dialog confirms the clearing.
        rows.findViewHolderForAdapterPosition(3).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.clean_left_btn).performClick();
        assertEquals("清除完成！", Await.value(Shown::toastText));
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        RecyclerView platforms = ShadowDialog.getLatestDialog().findViewById(R.id.share_grid);
        bound(platforms, 0).performClick();
        // The clear-cache toast stays the latest toast until the share toast replaces it, so the
        // supplier returns null while that text is still shown.
        assertEquals("没有安装微信客端", Await.value(() -> "清除完成！".equals(toastText()) ? null : toastText()));

        TextView signOut = settings.findViewById(R.id.login_out);
        assertEquals("注销登录", signOut.getText().toString());
        signOut.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn).performClick();
        // Signing out must clear the user held in memory and the stored User row.
        assertNull(app.getUserInfo());
        assertNull(app.getDbManager().findFirst(User.class));
        Intent login = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // After sign-out, next_activity is -1, whereas the guest's collections prompt in
        // UserExtraInfoActivityTest passes 1.
        assertEquals(-1, login.getIntExtra("next_activity", 0));
        controller.pause().stop().destroy();
    }

    @Test
    public void guestIsOfferedLogin() {
        TestLogin.login(0, null);
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        TextView login = controller.get().findViewById(R.id.login_out);
        assertEquals("登录", login.getText().toString());
        login.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop().destroy();
    }
}
