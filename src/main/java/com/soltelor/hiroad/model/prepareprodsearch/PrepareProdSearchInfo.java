/*
 * Bundles several lists and single values into one Serializable object: area items, routes,
 * banners, subjects and the three wheel entry lists, plus a broadcast string and one Route held in
 * tr. It only stores what is set and hands back the same references, so a change made to a
 * returned list shows in this object.
 */
package com.soltelor.hiroad.model.prepareprodsearch;

import com.soltelor.hiroad.model.AreaItem;
import com.soltelor.hiroad.model.Route;
import com.soltelor.hiroad.model.RouteBanner;
import com.soltelor.hiroad.model.RouteSubject;

import java.io.Serializable;
import java.util.List;

public class PrepareProdSearchInfo implements Serializable {
    private List<AreaItem> arealistInfo;
    private String broadcast;
    /**
     * The three wheel lists hold CityWheelInfo, CycleWheelInfo and RouteTypeWheelInfo, which are
     * Serializable themselves.
     */
    private List<CityWheelInfo> cityListInfo;
    private List<CycleWheelInfo> cycleListInfo;
    private List<Route> recommendTouristRouteList;
    private List<RouteBanner> routeBannerList;
    private List<RouteSubject> routeSubjects;
    private List<RouteTypeWheelInfo> routeTypeListInfo;
    private Route tr;

    /**
     * Getters return null when the list was never set; no empty list is put in its place.
     */
    public List<AreaItem> getArealistInfo() {
        return this.arealistInfo;
    }

    public String getBroadcast() {
        return this.broadcast;
    }

    public List<CityWheelInfo> getCityListInfo() {
        return this.cityListInfo;
    }

    public List<CycleWheelInfo> getCycleListInfo() {
        return this.cycleListInfo;
    }

    public List<Route> getRecommendTouristRouteList() {
        return this.recommendTouristRouteList;
    }

    public List<RouteBanner> getRouteBannerList() {
        return this.routeBannerList;
    }

    public List<RouteSubject> getRouteSubjects() {
        return this.routeSubjects;
    }

    public List<RouteTypeWheelInfo> getRouteTypeListInfo() {
        return this.routeTypeListInfo;
    }

    public Route getTr() {
        return this.tr;
    }

    /**
     * Setters keep the caller's list, not a copy.
     */
    public void setArealistInfo(List<AreaItem> arealistInfo) {
        this.arealistInfo = arealistInfo;
    }

    public void setBroadcast(String broadcast) {
        this.broadcast = broadcast;
    }

    public void setCityListInfo(List<CityWheelInfo> cityListInfo) {
        this.cityListInfo = cityListInfo;
    }

    public void setCycleListInfo(List<CycleWheelInfo> cycleListInfo) {
        this.cycleListInfo = cycleListInfo;
    }

    public void setRecommendTouristRouteList(List<Route> recommendTouristRouteList) {
        this.recommendTouristRouteList = recommendTouristRouteList;
    }

    public void setRouteBannerList(List<RouteBanner> routeBannerList) {
        this.routeBannerList = routeBannerList;
    }

    public void setRouteSubjects(List<RouteSubject> routeSubjects) {
        this.routeSubjects = routeSubjects;
    }

    public void setRouteTypeListInfo(List<RouteTypeWheelInfo> routeTypeListInfo) {
        this.routeTypeListInfo = routeTypeListInfo;
    }

    public void setTr(Route tr) {
        this.tr = tr;
    }
}
