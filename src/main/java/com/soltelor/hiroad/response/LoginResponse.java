/*
 * Gson target for the login reply, bundling the user record, credentials, current car, several
 * route and picker lists, and a broadcast string. Every field carries @Expose, so each is read
 * from the JSON key with its exact name and stays null when that key is absent.
 */
package com.soltelor.hiroad.response;

import com.soltelor.hiroad.model.AreaItem;
import com.soltelor.hiroad.model.Route;
import com.soltelor.hiroad.model.RouteBanner;
import com.soltelor.hiroad.model.RouteSubject;
import com.soltelor.hiroad.model.STSCredentials;
import com.soltelor.hiroad.model.prepareprodsearch.CityWheelInfo;
import com.soltelor.hiroad.model.prepareprodsearch.CycleWheelInfo;
import com.soltelor.hiroad.model.prepareprodsearch.RouteTypeWheelInfo;
import com.soltelor.hiroad.model.user.CarModel;
import com.soltelor.hiroad.model.user.User;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of an instance throws NotSerializableException if any non-null field's type,
 * such as User or Route, is not itself Serializable.
 */
public class LoginResponse extends BaseResponse implements Serializable {
	@Expose
	private String broadcast;
	@Expose
	private List<CityWheelInfo> cityListInfo;
	@Expose
	private List<CycleWheelInfo> cycleListInfo;
	/**
	 * 推荐路线
	 */
	@Expose
	private List<Route> recommendTouristRouteList;
	/**
	 * 广告栏路线
	 */
	@Expose
	private List<RouteBanner> routeBannerList;
	/**
	 * 路线分类列表
	 */
	@Expose
	private List<RouteTypeWheelInfo> routeTypeListInfo;
	/**
	 * 用户信息
	 */
	@Expose
	private User member;
	/*
	 * STS 凭证
	 */
	@Expose
	private STSCredentials credentials;
	@Expose
	private Route tr;
	/**
	 * Typed as a single String, so Gson expects a JSON string here; an array or object under this
	 * key makes parsing fail.
	 */
	@Expose
	private String carPlateResList;
	/**
	 * The field, getter and setter share the triple-r spelling, which is also the JSON key, so
	 * renaming the field changes the key.
	 */
	@Expose
	private CarModel currrentCar;
	/**
	 * Read from arealistInfo, so a reply spelling it areaListInfo would leave this null.
	 */
	@Expose
	private List<AreaItem> arealistInfo;
	/**
	 * Read from routeSubjectlist with a lowercase l; a reply using routeSubjectList would leave
	 * this null.
	 */
	@Expose
	private List<RouteSubject> routeSubjectlist;
	public List<AreaItem> getArealistInfo() {
		return arealistInfo;
	}

	public String getBroadcast() {
		return broadcast;
	}

	public String getCarPlateResList() {
		return carPlateResList;
	}

	public List<CityWheelInfo> getCityListInfo() {
		return cityListInfo;
	}

	public STSCredentials getCredentials() {
		return credentials;
	}

	public CarModel getCurrrentCar() {
		return currrentCar;
	}

	public List<CycleWheelInfo> getCycleListInfo() {
		return cycleListInfo;
	}

	public User getMember() {
		return member;
	}

	public List<Route> getRecommendTouristRouteList() {
		return recommendTouristRouteList;
	}

	public List<RouteBanner> getRouteBannerList() {
		return routeBannerList;
	}

	public List<RouteSubject> getRouteSubjectlist() {
		return routeSubjectlist;
	}
	public List<RouteTypeWheelInfo> getRouteTypeListInfo() {
		return routeTypeListInfo;
	}

	public Route getTr() {
		return tr;
	}

	public void setArealistInfo(List<AreaItem> arealistInfo) {
		this.arealistInfo = arealistInfo;
	}

	public void setBroadcast(String broadcast) {
		this.broadcast = broadcast;
	}

	public void setCarPlateResList(String carPlateResList) {
		this.carPlateResList = carPlateResList;
	}

	public void setCityListInfo(List<CityWheelInfo> cityListInfo) {
		this.cityListInfo = cityListInfo;
	}

	public void setCredentials(STSCredentials credentials) {
		this.credentials = credentials;
	}

	public void setCurrrentCar(CarModel currrentCar) {
		this.currrentCar = currrentCar;
	}

	public void setCycleListInfo(List<CycleWheelInfo> cycleListInfo) {
		this.cycleListInfo = cycleListInfo;
	}

	public void setMember(User member) {
		this.member = member;
	}

	public void setRecommendTouristRouteList(List<Route> recommendTouristRouteList) {
		this.recommendTouristRouteList = recommendTouristRouteList;
	}

	public void setRouteBannerList(List<RouteBanner> routeBannerList) {
		this.routeBannerList = routeBannerList;
	}

	public void setRouteSubjectlist(List<RouteSubject> routeSubjectlist) {
		this.routeSubjectlist = routeSubjectlist;
	}

	public void setRouteTypeListInfo(List<RouteTypeWheelInfo> routeTypeListInfo) {
		this.routeTypeListInfo = routeTypeListInfo;
	}

	public void setTr(Route tr) {
		this.tr = tr;
	}

}
