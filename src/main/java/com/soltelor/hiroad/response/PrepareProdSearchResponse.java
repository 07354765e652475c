/*
 * Gson target for a reply holding a broadcast string, the city, cycle and route type lists,
 * recommended and banner routes, and a Route named tr. Its fields repeat a subset of
 * LoginResponse's fields with the same names and types, so both replies use the same key
 * spellings. Every field carries @Expose, is read from the same-named JSON key, and stays null
 * when that key is absent.
 */
package com.soltelor.hiroad.response;

import com.soltelor.hiroad.model.Route;
import com.soltelor.hiroad.model.RouteBanner;
import com.soltelor.hiroad.model.prepareprodsearch.CityWheelInfo;
import com.soltelor.hiroad.model.prepareprodsearch.CycleWheelInfo;
import com.soltelor.hiroad.model.prepareprodsearch.RouteTypeWheelInfo;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization needs every non-null field's type, including Route and the list element
 * types, to be Serializable.
 */
public class PrepareProdSearchResponse extends BaseResponse implements Serializable {
	@Expose
	private String broadcast;
	@Expose
	private List<CityWheelInfo> cityListInfo;
	@Expose
	private List<CycleWheelInfo> cycleListInfo;
	@Expose
	private List<Route> recommendTouristRouteList;
	@Expose
	private List<RouteBanner> routeBannerList;
	@Expose
	private List<RouteTypeWheelInfo> routeTypeListInfo;
	@Expose
	private Route tr;

	public String getBroadcast() {
		return broadcast;
	}

	public List<CityWheelInfo> getCityListInfo() {
		return cityListInfo;
	}

	public List<CycleWheelInfo> getCycleListInfo() {
		return cycleListInfo;
	}

	public List<Route> getRecommendTouristRouteList() {
		return recommendTouristRouteList;
	}

	public List<RouteBanner> getRouteBannerList() {
		return routeBannerList;
	}

	public List<RouteTypeWheelInfo> getRouteTypeListInfo() {
		return routeTypeListInfo;
	}

	public Route getTr() {
		return tr;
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

	public void setRouteTypeListInfo(List<RouteTypeWheelInfo> routeTypeListInfo) {
		this.routeTypeListInfo = routeTypeListInfo;
	}

	public void setTr(Route tr) {
		this.tr = tr;
	}
}
