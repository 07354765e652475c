/*
 * Exercises route search as a guest: the wheels on the search screen, the result screen it starts,
 * and the lucky-pan dialog. A second test opens the results directly in landscape and scrolls them
 * to a second page. Each opened screen is recorded in screens for teardown, and a single
 * PostedEvents lets the tests wait for the search responses that the screens request.
 */
package com.soltelor.hiroad.ui;

import static com.soltelor.hiroad.Shown.toastText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.soltelor.hiroad.PostedEvents;
import com.soltelor.hiroad.TestLogin;
import com.soltelor.hiroad.application.HiRoadApplication;
import com.soltelor.hiroad.event.ResumeEvent;
import com.soltelor.hiroad.response.AppSearchResponse;
import com.soltelor.hiroad.response.AppVirtualSearchResponse;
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

import java.util.ArrayList;
import java.util.List;

/** Route search: the wheels from the login's lists, the paged results with their messages, the lucky pan. */
@RunWith(RobolectricTestRunner.class)
public class RouteSearchTest {
    private HiRoadApplication app;
    private PostedEvents events;
    /**
     * Every controller made by open is stored here so tearDown can take it through pause, stop and
     * destroy, even when an assertion fails partway.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() {
        // Zero and null give a guest login, the same arguments the guest settings test uses.
        TestLogin.login(0, null);
        app = (HiRoadApplication) RuntimeEnvironment.getApplication();
        events = new PostedEvents();
    }

    @After
    public void tearDown() {
        events.close();
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void wheelsSearchAndTheLuckyPanOpenRoutes() {
        RouteSearchActivityNew search = open(RouteSearchActivityNew.class, new Intent(app, RouteSearchActivityNew.class));
        events.await(ResumeEvent.class);
        // Waiting for ResumeEvent and then idling the main looper lets the wheels fill from the
        // login's lists before go is clicked.
        shadowOf(Looper.getMainLooper()).idle();

        // the first of each wheel: Beijing, one day, nature
        search.findViewById(R.id.go_btn).performClick();
        RouteSearchResultActivity results = open(RouteSearchResultActivity.class, shadowOf(search).getNextStartedActivity());
        assertEquals("北京·一日游 Day·自然风光", ((TextView) results.findViewById(R.id.search_input)).getText().toString());
        assertEquals("101", routeOpenedByRow(results, 0));

        // the city wheel turned one place on: Shanghai has no such route
        View city = search.findViewById(R.id.city_wheel);
        // One place on the wheel is taken as a ninth of its width; with a width of 900, step is
        // 100, so the drag goes from x=400 to x=300, moving 100 pixels left.
        float step = city.getWidth() / 9f;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // ACTION_DOWN is placed at 4*step, while ACTION_MOVE and ACTION_UP are both placed at
            // 3*step.
            city.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, action == MotionEvent.ACTION_DOWN ? 4 * step : 3 * step, 10, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        search.findViewById(R.id.go_btn).performClick();
        open(RouteSearchResultActivity.class, shadowOf(search).getNextStartedActivity());
        // The result screen started here is only tracked for teardown; the empty response and the
        // toast that follows prove that nothing matched.
        assertEquals(0, events.await(AppSearchResponse.class).getTouristRouteInfo().size());
        assertEquals("没有找到相关路线", toastText());

        // the lucky pan: a random route of main type 2 for the lists' first choices, opened from the pan
        search.findViewById(R.id.try_btn).performClick();
        events.await(AppVirtualSearchResponse.class);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.route_go_btn).performClick();
        // The route detail is read from the application's shadow rather than the search screen's,
        // because it is started from the pan dialog.
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(RouteDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("201", detail.getStringExtra("routeId"));
    }

    @Test
    @Config(qualifiers = "land")
    public void resultsArePagedUntilNoMore() {
        // as the medal dialog opens it: no filter, every route of main type 1, more than a phone held sideways shows
        RouteSearchResultActivity results = open(RouteSearchResultActivity.class, new Intent(app, RouteSearchResultActivity.class));
        // The first page holds three routes, and the response is awaited before the looper runs so
        // that the list is bound.
        assertEquals(3, events.await(AppSearchResponse.class).getTouristRouteInfo().size());
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = results.findViewById(R.id.touristroad_list);
        // A scroll far past the end reaches the bottom of the list, which sets off the request for
        // the next page.
        list.scrollBy(0, 10000);
        AppSearchResponse more = events.await(AppSearchResponse.class);
        assertEquals("2", more.getRequestParams().get("requestPage"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("没有更多路线了", toastText());
        // Position 0 is a row ahead of the routes, as routeOpenedByRow also shows; since page two
        // added nothing, the count stays one plus the first page's three.
        assertEquals(1 + 3, list.getAdapter().getItemCount());
    }

    private String routeOpenedByRow(RouteSearchResultActivity results, int row) {
        // Waits for the search response and binds the list, because getChildAt only sees rows that
        // are laid out on screen.
        events.await(AppSearchResponse.class);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = results.findViewById(R.id.touristroad_list);
        // Child 0 is the row ahead of the routes, so route row n is child 1+n.
        list.getChildAt(1 + row).performClick();
        return shadowOf(results).getNextStartedActivity().getStringExtra("routeId");
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }
}
