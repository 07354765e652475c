/*
 * Robolectric tests that host each home tab fragment in a bare FragmentActivity, wait for the
 * responses the fragment's requests post, and check the texts, list sizes and started activities
 * that follow. Each test logs in through TestLogin, then `show` builds the host, adds the fragment
 * and marks it visible. `events` gathers the posted responses for that one test and is closed
 * afterwards. `collect` sends the same collect or cancel request the route screens do, so a test
 * can check how a tab reacts to a change made elsewhere. Every test must call `show`, because
 * teardown drives the host that only `show` creates.
 */
package com.soltelor.hiroad.ui.fragment;

import static com.soltelor.hiroad.Shown.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.soltelor.hiroad.PostedEvents;
import com.soltelor.hiroad.TestLogin;
import com.soltelor.hiroad.api.RouteApi;
import com.soltelor.hiroad.response.CancelCollectedResponse;
import com.soltelor.hiroad.response.ColloectRouteResponse;
import com.soltelor.hiroad.response.RouteRecommendResponse;
import com.soltelor.hiroad.response.UserCarResponse;
import com.soltelor.hiroad.response.UserCollectResponse;
import com.soltelor.hiroad.response.UserMedalResponse;
import com.soltelor.hiroad.ui.HiRoadSettingActivity;
import com.soltelor.hiroad.ui.LoginActivity;
import com.soltelor.hiroad.ui.RouteDetailActivity;
import com.soltelor.hiroad.ui.SettingActivity;
import com.soltelor.hiroad.zhuqingting.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** The user and recommendation tabs, each hosted as the shown page of the home's pager. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabFragmentsTest {
    /**
     * Made anew before each test so that `await` only sees responses posted during that test;
     * closed after it.
     */
    private PostedEvents events;
    /**
     * Set only by `show`; `tearDown` pauses, stops and destroys it, so a test that never calls
     * `show` fails there with a null host.
     */
    private ActivityController<FragmentActivity> host;

    @Before
    public void setUp() {
        events = new PostedEvents();
    }

    @After
    public void tearDown() {
        events.close();
        host.pause().stop().destroy();
    }

    /** The fragment added to an activity and made the shown page, as a pager does with its tabs. */
    private <F extends Fragment> F show(F fragment) {
        // `setup()` creates, starts and resumes the activity, so its content container exists
        // before the fragment is added.
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        // `commitNow` attaches the fragment synchronously, so `getView()` is non-null as soon as
        // `show` returns.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Marks the fragment as the current page, which a pager does for the tab it shows.
        fragment.setUserVisibleHint(true);
        return fragment;
    }

    private static String text(Fragment fragment, int id) {
        // Assumes the view with that id is a TextView; any other view type throws
        // ClassCastException.
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    private static void layout() {
        // Advancing the paused main looper by 100 ms lets the RecyclerViews lay out, so
        // `findViewHolderForAdapterPosition` finds a holder instead of returning null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** What the route screens send when a route is collected (type 0) or cancelled (type 1). */
    private void collect(long memberId, String routeId, String type) {
        // The member id goes in as its decimal string; the answer is posted as a
        // ColloectRouteResponse, which callers await.
        Map<String, String> params = new HashMap<>();
        params.put("memberId", String.valueOf(memberId));
        params.put("routeId", routeId);
        params.put("type", type);
        RouteApi.collectRoute2(host.get(), params);
    }

    @Test
    public void userCenterLoadsGarageMedalsAndCollectionsAndUncollects() {
        // A logged-in member with a phone, unlike the guest login of 0 and null used elsewhere.
        TestLogin.login(2000010100100000002L, "13800000002");
        UserCenterFragment center = show(new UserCenterFragment());
        events.await(UserCarResponse.class);
        assertEquals("车牌号：小·飞侠", text(center, R.id.user_name));
        // Three cars plus one footer row gives 4 adapter items.
        assertEquals("3 cars and the foot", 4, ((RecyclerView) center.getView().findViewById(R.id.car_list)).getAdapter().getItemCount());
        center.getView().findViewById(R.id.user_medal_num).performClick();
        events.await(UserMedalResponse.class);
        // Three medals at two per row make 2 rows, and the footer makes 3 items.
        assertEquals("3 medals two a row, and the foot", 3, ((RecyclerView) center.getView().findViewById(R.id.medal_list)).getAdapter().getItemCount());
        center.getView().findViewById(R.id.user_collect_num).performClick();
        events.await(UserCollectResponse.class);
        assertEquals("收藏 1", text(center, R.id.user_collect_num));

        // the collected route's icon cancels it
        layout();
        RecyclerView collected = center.getView().findViewById(R.id.collect_list);
        // Position 0 is the one collected route, whose holder exists only after the layout above.
        collected.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.collect_state).performClick();
        assertEquals(0, events.await(CancelCollectedResponse.class).getErrorCode());
        assertEquals("收藏 0", text(center, R.id.user_collect_num));
        assertEquals("取消收藏成功", toastText());
        // Collects route 8 again to undo the cancel on the backend, and waits for the answer
        // before the test ends.
        collect(2000010100100000002L, "8", "0");
        events.await(ColloectRouteResponse.class);

        // The settings button of the user center opens SettingActivity, not the HiRoad settings
        // opened by the other tab.
        center.getView().findViewById(R.id.shezhi).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(host.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void userCenterAsksAGuestToRegisterForCollections() {
        // Member id 0 with no phone logs in as a guest.
        TestLogin.login(0, null);
        UserCenterFragment center = show(new UserCenterFragment());
        events.await(UserCarResponse.class);
        center.getView().findViewById(R.id.user_collect_num).performClick();
        // For a guest, tapping the collection count shows a dialog instead of loading collections.
        Dialog prompt = ShadowDialog.getLatestDialog();
        // The dialog's centre button sends the guest to LoginActivity.
        prompt.findViewById(R.id.dialog_center_btn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(host.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeUserInfoFollowsCollectsMadeElsewhere() {
        TestLogin.login();
        HomeUserInfoFragment info = show(new HomeUserInfoFragment());
        events.await(UserCollectResponse.class);
        assertEquals("老司机", text(info, R.id.user_name));
        RecyclerView collected = info.getView().findViewById(R.id.collect_list);
        // The default login's member starts with two collected routes.
        assertEquals(2, collected.getAdapter().getItemCount());

        // a route collected on its detail screen is fetched again; a cancelled one is dropped here
        collect(TestLogin.MEMBER, "201", "0");
        // A collect (type 0) makes the tab fetch the whole list again, so a new
        // UserCollectResponse is awaited and the count rises to 3.
        events.await(UserCollectResponse.class);
        assertEquals(3, collected.getAdapter().getItemCount());
        collect(TestLogin.MEMBER, "201", "1");
        // Two ColloectRouteResponse answers are awaited before the count is read, so the tab has
        // handled the cancel when it drops back to 2.
        events.await(ColloectRouteResponse.class);
        events.await(ColloectRouteResponse.class);
        assertEquals(2, collected.getAdapter().getItemCount());

        info.getView().findViewById(R.id.setting_btn).performClick();
        assertEquals(HiRoadSettingActivity.class.getName(), shadowOf(host.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void recommendationsLoadPageByPageUnderTheBannerAndOpenTheirRoute() {
        TestLogin.login(0, null);
        RouteRecommondFragment recommend = show(new RouteRecommondFragment());
        // The first page holds five routes.
        assertEquals(5, events.await(RouteRecommendResponse.class).getTouristRouteInfo().size());
        layout();
        RecyclerView routes = recommend.getView().findViewById(R.id.tourisroute_list);
        assertEquals("banner and 5 routes", 6, routes.getAdapter().getItemCount());
        // A scroll far past the end reaches the last row, which makes the fragment request page
        // "2".
        routes.scrollBy(0, 100000);
        assertEquals("2", events.await(RouteRecommendResponse.class).getRequestParam().get("requestPage"));
        // The second page adds three rows to the first page's 6, giving 9.
        assertEquals(9, routes.getAdapter().getItemCount());

        // Position 1 is the first route under the banner at 0; scrolling there and laying out
        // makes its holder available.
        routes.scrollToPosition(1);
        layout();
        routes.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(RouteDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the route it shows through the "routeId" extra.
        assertNotNull(detail.getStringExtra("routeId"));
    }
}
