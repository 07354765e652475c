/*
 * Drives the home screen, after TestLogin.login, into the multi-route list. It builds the home
 * activity, scrolls its subject list until the card at adapter position 2 is bound, and clicks
 * that card. The list activity is then built from the intent the home screen started. The route
 * list response read from PostedEvents must hold two routes before the looper is idled, so both
 * rows are laid out when the second one is tapped and its intent checked.
 */
package com.soltelor.hiroad.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.soltelor.hiroad.PostedEvents;
import com.soltelor.hiroad.TestLogin;
import com.soltelor.hiroad.response.MultiRouteListResponse;
import com.soltelor.hiroad.zhuqingting.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A package of routes, opened from its subject card on the home: its routes listed, each opening its detail. */
@RunWith(RobolectricTestRunner.class)
public class MultiRouteListActivityTest {

    @Test
    public void packageCardListsItsRoutes() {
        TestLogin.login(0, null);
        // Made before either screen is built, so it is in place when their responses come in.
        PostedEvents events = new PostedEvents();
        ActivityController<HiRoadHomeActivity> home = Robolectric.buildActivity(HiRoadHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HiRoadHomeActivity.class)).setup();
        RecyclerView subjects = home.get().findViewById(R.id.route_list);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // list is scrolled and the looper idled first.
        subjects.scrollToPosition(2);
        shadowOf(Looper.getMainLooper()).idle();
        // the second subject, after the banner header, is a package
        subjects.findViewHolderForAdapterPosition(2).itemView.performClick();
        ActivityController<MultiRouteListActivity> controller = Robolectric.buildActivity(MultiRouteListActivity.class,
                shadowOf(home.get()).getNextStartedActivity()).setup();
        // The two routes in the response must match the two child views counted below; idling
        // afterwards lets the adapter's update reach the layout.
        assertEquals(2, events.await(MultiRouteListResponse.class).getTouristRouteList().size());
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView routes = controller.get().findViewById(R.id.route_list);
        assertEquals(2, routes.getChildCount());
        // Child index 1 is the second route on screen; the detail intent it starts carries route
        // id 202 as a string extra.
        routes.getChildAt(1).performClick();
        Intent detail = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(RouteDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("202", detail.getStringExtra("routeId"));
        events.close();
        controller.pause().stop().destroy();
        home.pause().stop().destroy();
    }
}
