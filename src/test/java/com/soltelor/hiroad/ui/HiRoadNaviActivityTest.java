package com.soltelor.hiroad.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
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

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Navigation from a route's detail to its parking place: located, then the drive route through the engine. */
@RunWith(RobolectricTestRunner.class)
public class HiRoadNaviActivityTest {

    @Test
    public void driveRouteFromTheLocatedPlaceToTheRouteParking() {
        TestLogin.login(2000010100100000010L, "13800000010");
        HiRoadApplication app = (HiRoadApplication) RuntimeEnvironment.getApplication();
        PostedEvents events = new PostedEvents();
        ActivityController<HiRoadDetailActivity> route = Robolectric.buildActivity(HiRoadDetailActivity.class,
                new Intent(app, HiRoadDetailActivity.class).putExtra("routeId", "101")).setup();
        events.await(RouteDetailResponse.class);
        route.get().findViewById(R.id.navi_btn).performClick();
        Intent target = shadowOf(app).getNextStartedActivity();
        assertEquals("39.9000", target.getStringExtra("latitude"));
        ActivityController<HiRoadNaviActivity> navi = Robolectric.buildActivity(HiRoadNaviActivity.class, target).setup();
        // what the engine reports, as its other listeners hear it
        List<String> reports = new CopyOnWriteArrayList<>();
        AMapNavi.getInstance(app).addAMapNaviListener((AMapNaviListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{AMapNaviListener.class}, (proxy, method, args) -> {
                    if (method.getName().startsWith("onCalculate")) {
                        reports.add(method.getName());
                    }
                    return method.getReturnType() == boolean.class ? false : null;
                }));
        PermissionDialog.answerNext(true);
        assertEquals("onCalculateRouteSuccess", Await.value(() -> reports.isEmpty() ? null : reports.get(0)));
        assertFalse(navi.get().isFinishing());
        navi.pause().stop().destroy();
        route.pause().stop().destroy();
        events.close();
    }

    @Test
    public void missingTargetFinishesTheScreen() {
        HiRoadNaviActivity navi = Robolectric.buildActivity(HiRoadNaviActivity.class).setup().get();
        assertTrue(navi.isFinishing());
    }
}
