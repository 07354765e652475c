/*
 * Stand-in for the AMap navigation SDK's NaviLatLng: a point given as latitude then longitude.
 */
package com.amap.api.navi.model;

public class NaviLatLng {
    private final double latitude;
    private final double longitude;

    public NaviLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /** Whether the point lies on the earth: latitude within ±90, longitude within ±180. */
    public boolean isValid() {
        return Math.abs(latitude) <= 90 && Math.abs(longitude) <= 180;
    }
}
