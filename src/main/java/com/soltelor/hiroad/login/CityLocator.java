/*
 * Singleton that asks the AMap location service for a network-only fix and turns the first result
 * it receives into a LocationEvent with province, city, city code and coordinates, which it saves
 * in AppDataStore and posts on the default EventBus. The shared locationManager links the calls:
 * startLocating creates it on demand, and the AMap callback ends by calling stopLocating, which
 * destroys and clears it, so every fix needs a fresh startLocating call.
 */
package com.soltelor.hiroad.login;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.soltelor.hiroad.crypto.AppDataStore;
import com.soltelor.hiroad.event.LocationEvent;

import org.greenrobot.eventbus.EventBus;

public class CityLocator implements AMapLocationListener {
    private LocationManagerProxy locationManager;

    private static CityLocator instance;

    /**
     * Lazily creates the single instance, checking again inside the class lock so two threads
     * racing on the first call create one object.
     */
    public static CityLocator getInstance() {
        if (instance == null) {
            synchronized (CityLocator.class) {
                if (instance == null) {
                    instance = new CityLocator();
                }
            }
        }
        return instance;
    }

    public void startLocating(Context context) {
        // GPS is turned off only when the manager is created; later calls reuse it until locating stops.
        if (locationManager == null) {
            locationManager = LocationManagerProxy.getInstance(context);
            // 关闭GPS，只使用网络定位
            locationManager.setGpsEnable(false);
        }
        // A second startLocating before a result arrives reuses the same manager and issues
        // another request with this listener.
        locationManager.requestLocationData("lbs", 2000, 15, this);
    }

    /**
     * Does nothing when no manager exists; clearing the field lets the next startLocating build a
     * new manager and switch GPS off again.
     */
    public void stopLocating() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
            locationManager.destroy();
            locationManager = null;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // These defaults cover both failure paths: a null location or a nonzero error code still
        // produces an event, with empty strings and 0.0 latitude and longitude.
        String provinceName = "";
        String cityName = "";
        String cityCode = "";
        double lat = 0.0;
        double lon = 0.0;

        if (aMapLocation != null) {
            if (aMapLocation.getAMapException().getErrorCode() == 0) {
                // Null and empty values become empty strings, so the event's text fields are never
                // null.
                if (TextUtils.isEmpty(aMapLocation.getProvince())) {
                    provinceName = "";
                } else {
                    provinceName = aMapLocation.getProvince();
                }
                if (TextUtils.isEmpty(aMapLocation.getCity())) {
                    cityName = "";
                } else {
                    cityName = aMapLocation.getCity();
                }
                if (TextUtils.isEmpty(aMapLocation.getCityCode())) {
                    cityCode = "";
                } else {
                    cityCode = aMapLocation.getCityCode();
                }

                lat = aMapLocation.getLatitude();
                lon = aMapLocation.getLongitude();

                Log.e(CityLocator.class.getSimpleName(), "provinceName:" + provinceName);
                Log.e(CityLocator.class.getSimpleName(), "cityName:" + cityName);
                Log.e(CityLocator.class.getSimpleName(), "cityCode:" + cityCode);
            } else {
                Log.e(CityLocator.class.getSimpleName(), "ErrorCode:" + aMapLocation.getAMapException().getErrorCode());
                Log.e(CityLocator.class.getSimpleName(), "ErrorMessage:" + aMapLocation.getAMapException().getErrorMessage());
            }
        }

        // The event is built, stored and posted whether or not locating succeeded, and locating
        // then stops, so subscribers must recognise a failed fix by its empty city code.
        LocationEvent locationEvent = new LocationEvent();
        locationEvent.setCityCode(cityCode);
        locationEvent.setCityName(cityName);
        locationEvent.setProvinceName(provinceName);
        locationEvent.setLatitude(lat);
        locationEvent.setLongitude(lon);

        // 存入应用数据仓库
        AppDataStore.getInstance().setLocation(locationEvent);

        // 发送定位事件
        EventBus.getDefault().post(locationEvent);

        // 停止定位
        stopLocating();
    }

    @Override
    public void onProviderDisabled(String s) {
    }

    @Override
    public void onProviderEnabled(String s) {
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
    }
}
