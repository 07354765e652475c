/*
 * Builds a RouteNodeMapView with one ScenicOverlayItem whose spot is 50 by 40 px at relative
 * position 100,200. The test calls OverlayView.onTap directly with single ACTION_UP events and
 * expects only taps inside that rectangle to reach the map's tap listener. A repeated tap within
 * 800 ms of the last delivered one should be dropped. Real 900 ms sleeps separate the windows, so
 * the test runs for about two seconds of wall time.
 */
package com.soltelor.hiroad.widget.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.MotionEvent;

import com.soltelor.hiroad.model.MapRouteScenicModel;
import com.soltelor.hiroad.widget.RouteNodeMapView;
import com.soltelor.hiroad.widget.ScenicOverlayItem;
import com.soltelor.hiroad.widget.map.layer.OverlayItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A tap on the route map goes to the scenic spot under it, through the map's tap listener. */
@RunWith(RobolectricTestRunner.class)
public class OverlayTapTest {

    private static MotionEvent tap(float x, float y) {
        // Only an up event is needed, because onTap is called directly rather than through
        // dispatchTouchEvent.
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0);
    }

    @Test
    public void tapInsideAScenicSpotReachesTheListenerOncePerWindow() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RouteNodeMapView mapView = new RouteNodeMapView(activity);
        final List<OverlayItem> tapped = new ArrayList<>();
        mapView.setOnOverlayOnTapListener(new OnOverlayTapListener() {
            @Override
            public void onTap(OverlayItem item) {
                tapped.add(item);
            }
        });
        MapRouteScenicModel scenic = new MapRouteScenicModel();
        scenic.setxRelaPosition("100");
        scenic.setyRelaPosition("200");
        scenic.setpWidth("50");
        scenic.setpHeight("40");
        ScenicOverlayItem item = new ScenicOverlayItem(mapView.getMapMainView(), scenic, "/nonexistent");
        mapView.getOverLays().add(item);
        // The overlay layer is expected to be the map view's second child; the cast fails if the
        // child order differs.
        OverlayView overlayView = (OverlayView) mapView.getChildAt(1);

        // 10,10 lies outside the spot, which spans x 100 to 150 and y 200 to 240.
        overlayView.onTap(tap(10, 10));
        assertEquals("outside every spot", 0, tapped.size());
        // Waits past the 800 ms window so the earlier tap cannot suppress the next one.
        Thread.sleep(900);
        // 120,230 is inside the spot: 100 ≤ 120 < 150 and 200 ≤ 230 < 240.
        overlayView.onTap(tap(120, 230));
        assertEquals(1, tapped.size());
        assertSame(item, tapped.get(0));
        overlayView.onTap(tap(120, 230));
        assertEquals("within 800 ms of the last tap", 1, tapped.size());
        Thread.sleep(900);
        // 149,239 is one pixel short of the right and bottom edges at 150 and 240, so it is still
        // inside.
        overlayView.onTap(tap(149, 239));
        assertEquals(2, tapped.size());
    }
}
