/*
 * Drives the older home screen with a member logged in under id 0 and no phone. It walks the
 * banners, the subject list paging, the search and community buttons, the side menu and the
 * sign-out dialog. Every click that should open a screen goes through assertOpens, which reads the
 * activity the home started and checks its class. PostedEvents lets the test await the subject
 * request and read its page parameter. All steps share one activity instance, so sign-out has to
 * come last: it clears the user and finishes the home.
 */
package com.soltelor.hiroad.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltelor.hiroad.PostedEvents;
import com.soltelor.hiroad.TestLogin;
import com.soltelor.hiroad.application.HiRoadApplication;
import com.soltelor.hiroad.response.RouteSubjectListResponse;
import com.soltelor.hiroad.widget.flowview.ViewFlow;
import com.soltelor.hiroad.zhuqingting.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The legacy home, opened by its intent after the start: banners, subjects, side menu, search and community. */
@RunWith(RobolectricTestRunner.class)
public class HiRoadHomeActivityTest {

    @Test
    public void bannersSubjectsMenuAndButtonsOpenTheirScreens() {
        // Member id 0 with no phone is what the side menu later treats as a guest: it shows the
        // register prompt and its user row asks for login.
        TestLogin.login(0, null);
        HiRoadApplication app = (HiRoadApplication) RuntimeEnvironment.getApplication();
        PostedEvents events = new PostedEvents();
        ActivityController<HiRoadHomeActivity> controller = Robolectric.buildActivity(HiRoadHomeActivity.class,
                new Intent(app, HiRoadHomeActivity.class)).setup();
        HiRoadHomeActivity home = controller.get();

        // each banner opens the screen of its type
        ViewFlow banners = home.findViewById(R.id.route_banner);
        // Expected target of banner i is byType[i], so the stubbed banners must come in this type
        // order.
        Class<?>[] byType = {RouteDetailActivity.class, MultiRouteListActivity.class, BrowserActivity.class, RouteMapActivity.class};
        for (int banner = 0; banner < 4; banner++) {
            // The base 1000 divides evenly by the four banners (1000 % 4 == 0), so position 1000 +
            // banner keeps the index the expectation is keyed on; a different banner count would
            // need a different base.
            banners.setSelection(1000 + banner);
            // Child 1 of the flow is the view the test treats as the banner shown after the
            // selection.
            View shown = ((ViewGroup) banners.getChildAt(1)).findViewById(R.id.banner_img);
            assertOpens(home, shown, byType[banner]);
        }

        // the subjects: the first page comes with the login; a pull gets it afresh, scrolling asks for the next
        RecyclerView list = home.findViewById(R.id.route_list);
        // One row besides the four subjects of the first page, so five items.
        assertEquals(1 + 4, list.getAdapter().getItemCount());
        // Called directly instead of a pull gesture; it must request page "1" again rather than
        // the next page.
        home.onRefresh();
        assertEquals("1", events.await(RouteSubjectListResponse.class).getRequestParams().get("requestPage"));
        // Idling delivers the refreshed page to the adapter; the count staying at five shows the
        // page is replaced, not appended.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1 + 4, list.getAdapter().getItemCount());
        // Scrolling 10000 px runs past the last row, which makes the list ask for page "2"; the
        // count is read without idling and is still five.
        list.scrollBy(0, 10000);
        assertEquals("2", events.await(RouteSubjectListResponse.class).getRequestParams().get("requestPage"));
        assertEquals(1 + 4, list.getAdapter().getItemCount());

        // search and community
        assertOpens(home, home.findViewById(R.id.sousou_btn), RouteSearchActivityNew.class);
        assertOpens(home, home.findViewById(R.id.title_right_btn), CommunityHomeActivity.class);

        // the side menu: a guest's user row asks for login; the rows; the settings
        home.findViewById(R.id.title_left_btn).performClick();
        assertEquals("注册送车牌", ((TextView) home.findViewById(R.id.user_name)).getText().toString());
        // The user row passes next_activity 1 to login, while sign-out at the end passes -1.
        assertEquals(1, assertOpens(home, home.findViewById(R.id.user_info_layout), LoginActivity.class).getIntExtra("next_activity", 0));
        RecyclerView menu = home.findViewById(R.id.side_menu_list);
        // A RecyclerView creates no row views until it is measured and laid out, so it is laid out
        // by hand at 320 by 2000 px, tall enough for all five rows.
        menu.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 320, 2000);
        assertEquals(5, menu.getChildCount());
        assertOpens(home, menu.getChildAt(0).findViewById(R.id.menu_item), LoginActivity.class);
        assertOpens(home, menu.getChildAt(1).findViewById(R.id.menu_item), CommunityHomeActivity.class);
        // Rows 2 to 4 open the same screen and are told apart only by the "position" extra, which
        // equals the row index.
        for (int row = 2; row < 5; row++) {
            assertEquals(row, assertOpens(home, menu.getChildAt(row).findViewById(R.id.menu_item), UserExtraInfoActivity.class).getIntExtra("position", 0));
        }
        assertOpens(home, home.findViewById(R.id.setting_layout), SettingActivity.class);

        // sign-out: cancelled, nothing happens; confirmed, the user is gone and login opens
        home.findViewById(R.id.login_out_layout).performClick();
        // The left button cancels: no screen starts and the user stays.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left_btn).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        home.findViewById(R.id.login_out_layout).performClick();
        // The right button confirms: the user is cleared, login is started and the home finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn).performClick();
        assertNull(app.getUserInfo());
        assertEquals(-1, next(home).getIntExtra("next_activity", 0));
        assertTrue(home.isFinishing());
        events.close();
        controller.pause().stop().destroy();
    }

    /**
     * Clicks the view, takes the next activity the home started and compares its class name. It
     * returns the intent so callers can check extras; if nothing was started, the intent is null
     * and the class lookup throws.
     */
    private static Intent assertOpens(HiRoadHomeActivity home, View button, Class<?> screen) {
        button.performClick();
        Intent intent = next(home);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Each call takes one intent off the shadow's queue of started activities, so a second call
     * for the same click sees the next start or null.
     */
    private static Intent next(HiRoadHomeActivity home) {
        return shadowOf(home).getNextStartedActivity();
    }
}
