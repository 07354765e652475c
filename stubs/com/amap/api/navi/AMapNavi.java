/*
 * Stand-in for the AMap navigation SDK's engine (com.amap.api.navi.AMapNavi). It has no road
 * network: a drive route is the straight line from the start through the way points to the end,
 * so calculating one succeeds whenever there is a start and an end and every point lies on the
 * earth, and fails otherwise. Either result reaches each added listener on the main thread, as
 * onCalculateRouteSuccess() or onCalculateRouteFailure(code). No guidance is ever started.
 */
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

public class AMapNavi {
    private static final int ERROR_BAD_POINTS = 6;
    private static AMapNavi instance;

    private final List<AMapNaviListener> listeners = new ArrayList<AMapNaviListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private AMapNavi() {
    }

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi();
        }
        return instance;
    }

    /** A null listener is ignored. */
    public void addAMapNaviListener(AMapNaviListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Only emulated guidance would use the speed, and none is started. */
    public void setEmulatorNaviSpeed(int speed) {
    }

    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to,
            List<NaviLatLng> wayPoints, int strategy) {
        final boolean found = isRoute(from, to, wayPoints);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (AMapNaviListener listener : new ArrayList<AMapNaviListener>(listeners)) {
                    if (found) {
                        listener.onCalculateRouteSuccess();
                    } else {
                        listener.onCalculateRouteFailure(ERROR_BAD_POINTS);
                    }
                }
            }
        });
        return true;
    }

    /** No guidance runs, so there is none to stop. */
    public void stopNavi() {
    }

    public void destroy() {
        synchronized (AMapNavi.class) {
            handler.removeCallbacksAndMessages(null);
            listeners.clear();
            instance = null;
        }
    }

    private static boolean isRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints) {
        if (from == null || from.isEmpty() || to == null || to.isEmpty()) {
            return false;
        }
        List<NaviLatLng> points = new ArrayList<NaviLatLng>(from);
        points.addAll(to);
        if (wayPoints != null) {
            points.addAll(wayPoints);
        }
        for (NaviLatLng point : points) {
            if (point == null || !point.isValid()) {
                return false;
            }
        }
        return true;
    }
}
