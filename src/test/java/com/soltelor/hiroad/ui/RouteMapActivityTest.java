/*
 * Drives the hand-drawn route map end to end through three openings of the same intent, which the
 * home's fourth banner produces. In the first opening, a plain file blocks the zip folder, so the
 * download fails and that screen is closed. In the second, the blocker is deleted before retrying,
 * so the map unpacks; the test then taps a spot and works every menu button. The third opening
 * comes after events are cleared and must find the unpacked map without any progress. The shared
 * PostedEvents collects bus events across all three, and tapMap converts image points into screen
 * touches.
 */
package com.soltelor.hiroad.ui;

import static com.soltelor.hiroad.Shown.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.hiroad.common.StorageUtils;
import com.soltelor.hiroad.Await;
import com.soltelor.hiroad.PostedEvents;
import com.soltelor.hiroad.TestLogin;
import com.soltelor.hiroad.adapter.BannerAdapter;
import com.soltelor.hiroad.application.HiRoadApplication;
import com.soltelor.hiroad.event.ProgressEvent;
import com.soltelor.hiroad.event.ToggleEvent;
import com.soltelor.hiroad.model.HiRoadShareInfo;
import com.soltelor.hiroad.response.ColloectRouteResponse;
import com.soltelor.hiroad.widget.RouteNodeMapView;
import com.soltelor.hiroad.zhuqingting.R;
import com.umeng.comm.core.beans.Topic;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

/** The hand-drawn route map from its banner: the map zip fetched (after failures) or checked, its spots, a tap, the menu. */
@RunWith(RobolectricTestRunner.class)
public class RouteMapActivityTest {
    private HiRoadApplication app;
    private PostedEvents events;

    @Before
    public void setUp() {
        TestLogin.login();
        app = (HiRoadApplication) RuntimeEnvironment.getApplication();
        // Created per test and closed in tearDown, so the events awaited in one test cannot leak
        // into the next.
        events = new PostedEvents();
    }

    @After
    public void tearDown() {
        events.close();
    }

    @Test
    public void mapIsFetchedAfterAFailedDownloadShowsItsSpotsAndItsMenuThenIsCheckedOnTheNextVisit() throws Exception {
        // the home's fourth banner opens the map of route 201
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        BannerAdapter banners = new BannerAdapter(home);
        banners.setBanners(app.getPrepareProdSearchInfo().getRouteBannerList());
        banners.getView(3, null, null).findViewById(R.id.banner_img).performClick();
        // The intent is reused for all three openings, so each one asks for route 201's map.
        Intent intent = shadowOf(home).getNextStartedActivity();

        // a file where the zip's folder goes makes the download fail: back closes the map
        File blocker = new File(StorageUtils.getRootDir(), "ZQT/Map/Zip/zips");
        // File.mkdirs returns false when the folders already exist, so this assertion also
        // requires that no earlier run left the map folders in place.
        assertTrue(blocker.getParentFile().mkdirs() && blocker.createNewFile());
        ActivityController<RouteMapActivity> first = Robolectric.buildActivity(RouteMapActivity.class, intent).setup();
        // The left button of the failure dialog is the one that gives up, which is why the first
        // screen must then be finishing.
        failureDialog().findViewById(R.id.dialog_left_btn).performClick();
        assertTrue(first.get().isFinishing());
        first.pause().stop().destroy();

        // download again, once the disk takes it
        ActivityController<RouteMapActivity> controller = Robolectric.buildActivity(RouteMapActivity.class, intent).setup();
        RouteMapActivity map = controller.get();
        Dialog failed = failureDialog();
        // The blocker is deleted after the dialog shows but before the retry, so only the second
        // download attempt can create the zip folder.
        assertTrue(blocker.delete());
        failed.findViewById(R.id.dialog_right_btn).performClick();
        // MapReadyEvent marks the end of download and unzip, after which background.jpg must exist
        // under the UnZip folder named for the route.
        events.await(RouteMapActivity.MapReadyEvent.class);
        assertTrue(new File(StorageUtils.getRootDir(), "ZQT/Map/UnZip/map_201/background.jpg").isFile());
        RouteNodeMapView mapView = map.findViewById(R.id.route_map_view);
        // Three overlays means three spots were read from the unpacked map.
        assertEquals(3, mapView.getOverLays().size());

        // start turns the book's pages away; a tap on 金山岭长城 (map rect 180,120 80x80) opens its note
        idle(1500);
        map.findViewById(R.id.start_btn).performClick();
        idle(2000);
        assertEquals(View.GONE, map.findViewById(R.id.book_view).getVisibility());
        // The point 220,160 is the centre of the spot's rectangle: 180+80/2 by 120+80/2.
        tapMap(map, mapView, 220, 160);
        Dialog note = ShadowDialog.getLatestDialog();
        assertEquals("金山岭长城", ((TextView) note.findViewById(R.id.scenic_title)).getText().toString());
        note.dismiss();

        // the menu: topic, collect (twice: collect and cancel), detail page
        map.findViewById(R.id.user_car).performClick();
        View menu = map.findViewById(R.id.gooey_menu);
        menu.findViewById(R.drawable.route_map_topic_btn).performClick();
        Topic topic = shadowOf(map).getNextStartedActivity().getParcelableExtra("topic");
        assertEquals("topic_010", topic.id);
        assertEquals("北京车友会", topic.name);
        menu.findViewById(R.drawable.route_map_collect_btn).performClick();
        // Each collect click waits for its own response before the toast is read; the first click
        // collects and the second, repeated click cancels.
        events.await(ColloectRouteResponse.class);
        assertEquals(map.getString(R.string.hint_collect_success), toastText());
        menu.findViewById(R.drawable.route_map_collect_btn).performClick();
        events.await(ColloectRouteResponse.class);
        assertEquals(map.getString(R.string.hint_cancel_collect), toastText());
        menu.findViewById(R.drawable.route_map_detail_btn).performClick();
        Intent page = shadowOf(map).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
        // The browser is given the page with type=1, while the share info carries the same page
        // with type=0.
        assertTrue(page.getStringExtra("url").endsWith("/pages/route_201.html?type=1"));
        assertEquals("pages/route_201.html?type=0", ((HiRoadShareInfo) page.getSerializableExtra("share_info")).getWebUrl());
        controller.pause().stop().destroy();

        // the next visit checks the unpacked map and downloads nothing
        events.clear();
        ActivityController<RouteMapActivity> again = Robolectric.buildActivity(RouteMapActivity.class, intent).setup();
        assertTrue(events.await(ToggleEvent.class).isToggled());
        events.await(RouteMapActivity.MapReadyEvent.class);
        assertFalse(events.posted(ProgressEvent.class, 0));
        again.pause().stop().destroy();
    }

    private static Dialog failureDialog() {
        // The supplier yields the latest dialog only once it exists and is showing, and null
        // before that; Await.value is handed this supplier.
        Dialog dialog = Await.value(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() ? ShadowDialog.getLatestDialog() : null);
        assertEquals("手绘地图资源下载失败，是否重新下载", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        return dialog;
    }

    private static void idle(long millis) {
        // Runs the main looper's tasks that fall due within the given span of fake time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A finger's tap on the screen where the map shows the point (x, y) of its image. */
    private static void tapMap(Activity activity, RouteNodeMapView mapView, float x, float y) {
        // Maps screen points (0,0) and (1,1) into image points; this gives the offset and the
        // image units per pixel on each axis, assuming the mapping is a scale plus an offset.
        float[] origin = mapView.getMapCoordinateWithScreenCoordinate(0, 0);
        float[] unit = mapView.getMapCoordinateWithScreenCoordinate(1, 1);
        int[] at = new int[2];
        mapView.getLocationInWindow(at);
        // Inverts that mapping: with origin 0 and unit 0.5, image x 220 becomes 220/0.5 = 440
        // pixels past the view's left edge in the window.
        float screenX = at[0] + (x - origin[0]) / (unit[0] - origin[0]);
        float screenY = at[1] + (y - origin[1]) / (unit[1] - origin[1]);
        long now = SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        // The events go to the decor view, not to the map view, so they pass through normal touch
        // dispatch; down and up are 50 ms apart at the same point, which makes a tap.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, screenX, screenY, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, screenX, screenY, 0));
        // Lets the tap's posted handling run so the spot's dialog is showing when the caller reads
        // the latest dialog.
        idle(500);
    }
}
