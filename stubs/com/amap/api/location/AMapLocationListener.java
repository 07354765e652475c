/*
 * Stand-in for the AMap location SDK's listener (com.amap.api.location.AMapLocationListener): the
 * callback through which the location device stand-in (LocationManagerProxy) reports a fix.
 */
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

    void onLocationChanged(AMapLocation location);
}
