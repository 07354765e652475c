/*
 * Tests the screen that holds the garage, medals and collections, opened on a tab from the home
 * menu's position extra. The tests choose two cars, check a late collections reply, send a guest
 * to login, and open the medal dialog. The controller field is set by open, or directly in one
 * test, and tearDown destroys it, so every test must assign it. A per-test PostedEvents is used to
 * wait for each request the screen makes before the views are read.
 */
package com.soltelor.hiroad.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.soltelor.hiroad.PostedEvents;
import com.soltelor.hiroad.Shown;
import com.soltelor.hiroad.TestLogin;
import com.soltelor.hiroad.application.HiRoadApplication;
import com.soltelor.hiroad.model.user.User;
import com.soltelor.hiroad.response.ChangeUserCarResponse;
import com.soltelor.hiroad.response.UserCarResponse;
import com.soltelor.hiroad.response.UserCollectResponse;
import com.soltelor.hiroad.response.UserMedalResponse;
import com.soltelor.hiroad.zhuqingting.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

/** The home menu's garage, medals and collections screen, choosing a car there, and the medal dialog. */
@RunWith(RobolectricTestRunner.class)
public class UserExtraInfoActivityTest {
    private final HiRoadApplication app = (HiRoadApplication) RuntimeEnvironment.getApplication();
    private PostedEvents events;
    /**
     * Holds the controller built by the current test, so that tearDown can destroy it.
     */
    private ActivityController<UserExtraInfoActivity> controller;

    @Before
    public void setUp() {
        events = new PostedEvents();
    }

    @After
    public void tearDown() {
        events.close();
        controller.pause().stop().destroy();
    }

    /** The screen as the home's menu opens it, on the tab of its position (2 garage, 3 medals, 4 collections). */
    private UserExtraInfoActivity open(int position) {
        Intent intent = new Intent(app, UserExtraInfoActivity.class).putExtra("position", position);
        // setup runs create, start and resume, so the tab's request is already sent when this
        // returns.
        controller = Robolectric.buildActivity(UserExtraInfoActivity.class, intent).setup();
        return controller.get();
    }

    @Test
    @Config(qualifiers = "h800dp") // the whole garage in view
    public void memberChoosesABundledCarThenADownloadedOneAndSeesMedalsAndCollections() throws Exception {
        TestLogin.login();
        UserExtraInfoActivity screen = open(2);
        events.await(UserCarResponse.class);
        assertEquals("车库 2", ((TextView) screen.findViewById(R.id.user_car_num)).getText().toString());
        RecyclerView cars = screen.findViewById(R.id.car_list);

        // 绿精灵's frames came with the app: a confirm, then the server is told
        cars.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The first car's frames ship with the app, so the only dialog is a confirm; the chosen
        // model id 1 must reach both the application user and the stored User row.
        ShadowDialog.getLatestDialog().findViewById(R.id.select_car).performClick();
        assertEquals(0, events.await(ChangeUserCarResponse.class).getErrorCode());
        assertEquals(1, app.getUserInfo().getSelect_car_model_id());
        assertEquals(1, app.getDbManager().findFirst(User.class).getSelect_car_model_id());

        // 红色闪电's frames are downloaded first
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        cars.findViewHolderForAdapterPosition(1).itemView.performClick();
        Dialog download = ShadowDialog.getLatestDialog();
        assertEquals("是否下载小车资源", ((TextView) download.findViewById(com.hiroad.R.id.text)).getText().toString());
        // The right button of the download dialog agrees; the choice is sent only after the frames
        // exist under files/ZQT/CarImg.
        download.findViewById(R.id.ext_right_btn).performClick();
        assertEquals(0, events.await(ChangeUserCarResponse.class).getErrorCode());
        assertEquals(2, app.getUserInfo().getSelect_car_model_id());
        assertTrue(new File(app.getFilesDir(), "ZQT/CarImg/red_q_1.png").isFile());

        screen.findViewById(R.id.user_xunzhang_layout).performClick();
        events.await(UserMedalResponse.class);
        assertEquals("勋章 2", ((TextView) screen.findViewById(R.id.user_medal_num)).getText().toString());
        assertEquals("3 medals two a row, and the foot", 3, ((RecyclerView) screen.findViewById(R.id.medal_list)).getAdapter().getItemCount());
        screen.findViewById(R.id.user_lushu_layout).performClick();
        events.await(UserCollectResponse.class);
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.collect_list)).getAdapter().getItemCount());
    }

    @Test
    public void collectionsAnsweredAfterMovingToTheGarageStayHidden() {
        TestLogin.login();
        // Only create runs here, so the collections request is not yet answered when the garage
        // tab is clicked.
        controller = Robolectric.buildActivity(UserExtraInfoActivity.class, new Intent(app, UserExtraInfoActivity.class).putExtra("position", 4)).create();
        UserExtraInfoActivity screen = controller.get();
        // the garage is tapped before the collections are answered
        screen.findViewById(R.id.user_cheku_layout).performClick();
        controller.start().resume().visible();
        events.await(UserCollectResponse.class);
        events.await(UserCarResponse.class);
        shadowOf(Looper.getMainLooper()).idle();
        // The collections reply arrives after the move to the garage, and it must not show its
        // part over the garage list.
        assertEquals(View.GONE, screen.findViewById(R.id.collect_part_layout).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.car_list).getVisibility());
    }

    @Test
    public void guestOpeningCollectionsIsAskedToRegister() {
        TestLogin.login(0, null);
        UserExtraInfoActivity screen = open(3);
        events.await(UserMedalResponse.class);
        screen.findViewById(R.id.user_lushu_layout).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.hint_user_collect_nologin), ((TextView) prompt.findViewById(com.hiroad.R.id.text)).getText().toString());
        prompt.findViewById(R.id.ext_right_btn).performClick();
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The collections prompt passes next_activity 1 to login.
        assertEquals(1, login.getIntExtra("next_activity", 0));
    }

    @Test
    public void medalDialogClosesOrOpensTheRoutesTheMedalAsksFor() {
        // Logs in as a specific member, so the medal list comes back with that member's medals.
        TestLogin.login(2000010100100000010L, "13800000010");
        UserExtraInfoActivity screen = open(3);
        events.await(UserMedalResponse.class);
        // Row 0 holds two medals, the left and the right, each opening the medal dialog.
        View row = Shown.bound((RecyclerView) screen.findViewById(R.id.medal_list), 0);

        // the newcomer's medal, won by a member: nothing to do but close
        row.findViewById(R.id.left_bg_view).performClick();
        Dialog medal = ShadowDialog.getLatestDialog();
        assertEquals("初来乍到", ((TextView) medal.findViewById(R.id.medal_name)).getText().toString());
        // A medal that is already won hides the action, so the only way out is the close image.
        assertEquals(View.GONE, medal.findViewById(R.id.user_medal_action).getVisibility());
        medal.findViewById(R.id.action_img).performClick();
        assertFalse(medal.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());

        // the explorer's medal: its button goes browsing routes
        row.findViewById(R.id.right_bg_view).performClick();
        medal = ShadowDialog.getLatestDialog();
        TextView browse = medal.findViewById(R.id.user_medal_action);
        assertEquals("立刻去浏览", browse.getText().toString());
        browse.performClick();
        assertFalse(medal.isShowing());
        // The routes are started from the application context; the same result screen opened with
        // an empty intent is covered in RouteSearchTest.
        assertEquals(RouteSearchResultActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
