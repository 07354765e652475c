/*
 * Carries the reply for recommended routes: a list of banners and a list of routes, both mapped by
 * Gson. It also holds a map of request parameters that callers set and read themselves.
 */
package com.soltelor.hiroad.response;

import com.soltelor.hiroad.model.Route;
import com.soltelor.hiroad.model.RouteBanner;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class RouteRecommendResponse extends BaseResponse implements Serializable {
    @Expose
    private List<RouteBanner> routeBannerInfo;
    @Expose
    private List<Route> touristRouteInfo;
    private Map<String, String> requestParam;

    public Map<String, String> getRequestParam() {
        return requestParam;
    }

    public List<RouteBanner> getRouteBannerInfo() {
        return routeBannerInfo;
    }

    public List<Route> getTouristRouteInfo() {
        return touristRouteInfo;
    }

    public void setRequestParam(Map<String, String> requestParam) {
        this.requestParam = requestParam;
    }

    public void setRouteBannerInfo(List<RouteBanner> routeBannerInfo) {
        this.routeBannerInfo = routeBannerInfo;
    }

    public void setTouristRouteInfo(List<Route> touristRouteInfo) {
        this.touristRouteInfo = touristRouteInfo;
    }

}
