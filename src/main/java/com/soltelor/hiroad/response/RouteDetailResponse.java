/*
 * Holds the parsed reply for one tourist route: the route model, a weather string and an int
 * collect flag. Gson fills the @Expose fields or callers use the setters, and the getters read
 * them back.
 */
package com.soltelor.hiroad.response;

import com.soltelor.hiroad.model.RouteDetailModel;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class RouteDetailResponse extends BaseResponse implements Serializable {
    @Expose
    private RouteDetailModel touristRouteInfo;
    @Expose
    private String weatherInfo;
    @Expose
    private int isCollect;

    public int getIsCollect() {
        return isCollect;
    }

    public RouteDetailModel getTouristRouteInfo() {
        return touristRouteInfo;
    }

    public String getWeatherInfo() {
        return weatherInfo;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public void setTouristRouteInfo(RouteDetailModel touristRouteInfo) {
        this.touristRouteInfo = touristRouteInfo;
    }

    public void setWeatherInfo(String weatherInfo) {
        this.weatherInfo = weatherInfo;
    }

}
