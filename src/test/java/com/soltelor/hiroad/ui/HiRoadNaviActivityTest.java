/*
 * Opens the detail of route "101", awaits its detail response and taps navigation. The navi screen
 * is built from the intent that tap started and granted location. The test waits until the screen
 * holds two end points and checks that the start point is the last of its start points. A second
 * test builds the navi screen with no extras and expects it to finish at once.
 */
package com.soltelor.hiroad.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.soltelor.hiroad.Await;
import com.soltelor.hiroad.PermissionDialog;
import com.soltelor.hiroad.PostedEvents;
import com.soltelor.hiroad.TestLogin;
import com.soltelor.hiroad.application.HiRoadApplication;
import com.soltelor.hiroad.response.RouteDetailResponse;
import com.soltelor.hiroad.zhuqingting.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Navigation from a route's detail to its parking place: located, then the drive route planned from there. */
@RunWith(RobolectricTestRunner.class)
public class HiRoadNaviActivityTest {

    @Test
    public void driveRouteFromTheLocatedPlaceToTheRouteParking() {
        TestLogin.login(2000010100100000010L, "13800000010");
        HiRoadApplication app = (HiRoadApplication) RuntimeEnvironment.getApplication();
        PostedEvents events = new PostedEvents();
        ActivityController<HiRoadDetailActivity> route = Robolectric.buildActivity(HiRoadDetailActivity.class,
                new Intent(app, HiRoadDetailActivity.class).putExtra("routeId", "101")).setup();
        // The navigation target comes from the detail, so the detail response must have arrived
        // before the tap.
        events.await(RouteDetailResponse.class);
        route.get().findViewById(R.id.navi_btn).performClick();
        Intent target = shadowOf(app).getNextStartedActivity();
        // The latitude is passed as a string with four decimals.
        assertEquals("39.9000", target.getStringExtra("latitude"));
        ActivityController<HiRoadNaviActivity> navi = Robolectric.buildActivity(HiRoadNaviActivity.class, target).setup();
        // once located, the drive route is planned from the device's place to the route's parking place
        PermissionDialog.answerNext(true);
        HiRoadNaviActivity screen = navi.get();
        // Polls the screen's fields until endPoints has two entries, a sign that the drive route
        // was planned.
        Await.until(Duration.ZERO, () -> screen.endPoints.size() == 2);
        // Checked as the same object: the current start point is the last entry of the start
        // points.
        assertSame(screen.startPoint, screen.startPoints.get(screen.startPoints.size() - 1));
        assertFalse(navi.get().isFinishing());
        navi.pause().stop().destroy();
        route.pause().stop().destroy();
        events.close();
    }

    @Test
    public void missingTargetFinishesTheScreen() {
        // Built with no intent, so no target is given.
        HiRoadNaviActivity navi = Robolectric.buildActivity(HiRoadNaviActivity.class).setup().get();
        assertTrue(navi.isFinishing());
    }
}
