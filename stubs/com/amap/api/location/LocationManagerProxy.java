/*
 * Stand-in for the AMap location SDK's device (com.amap.api.location.LocationManagerProxy). It is
 * not a location service: it reports the place that the setting hiroad.location gives, as
 * "latitude,longitude,cityCode,city,province" (default "39.925041,116.437901,010,北京市,北京市"),
 * once per request, on the main thread, to the request's listener. An empty setting, or one that
 * does not parse, is a device without a fix: the listener gets a location whose error code is
 * not 0.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class LocationManagerProxy {
    private static final String LOCATION_SETTING = "hiroad.location";
    private static final String DEFAULT_LOCATION = "39.925041,116.437901,010,北京市,北京市";
    private static final int ERROR_NO_FIX = 12;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private LocationManagerProxy() {
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy();
    }

    /** The place comes from the setting whichever source is on. */
    public void setGpsEnable(boolean enable) {
    }

    public void requestLocationData(String provider, long minTime, float minDistance,
            final AMapLocationListener listener) {
        final AMapLocation location = readLocation(provider);
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                listener.onLocationChanged(location);
            }
        }, listener, SystemClock.uptimeMillis());
    }

    public void removeUpdates(AMapLocationListener listener) {
        handler.removeCallbacksAndMessages(listener);
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }

    private static AMapLocation readLocation(String provider) {
        AMapLocation location = new AMapLocation(provider);
        String[] parts = System.getProperty(LOCATION_SETTING, DEFAULT_LOCATION).split(",", -1);
        try {
            if (parts.length != 5) {
                throw new NumberFormatException(LOCATION_SETTING + " needs 5 fields");
            }
            location.setLatitude(Double.parseDouble(parts[0].trim()));
            location.setLongitude(Double.parseDouble(parts[1].trim()));
            location.setPlace(parts[4].trim(), parts[3].trim(), parts[2].trim());
            location.setAMapException(new AMapLocException(0, "success"));
        } catch (NumberFormatException e) {
            location.setAMapException(new AMapLocException(ERROR_NO_FIX, "no fix: " + e.getMessage()));
        }
        return location;
    }
}
