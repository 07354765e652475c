/*
 * Stand-in for the AMap location SDK's fix (com.amap.api.location.AMapLocation): an Android
 * Location with the province, city and city code of the place and the error of the fix.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private String province;
    private String city;
    private String cityCode;
    private AMapLocException exception;

    AMapLocation(String provider) {
        super(provider);
    }

    void setPlace(String province, String city, String cityCode) {
        this.province = province;
        this.city = city;
        this.cityCode = cityCode;
    }

    void setAMapException(AMapLocException exception) {
        this.exception = exception;
    }

    public AMapLocException getAMapException() {
        return exception;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }
}
