/*
 * Serializable route record for map display, filled by Gson from its exposed fields. It holds
 * identity and theme, distance and run cycle, images, a scenic package location, an HTML5 address,
 * counters, recommendation details and the route's scenic spots as MapRouteScenicModel items.
 * Apart from plain getters and setters, its one derived value is getFilesDir, which cuts a folder
 * name out of scenicPackage. Fields absent from the JSON keep null or 0.
 */
package com.soltelor.hiroad.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class MapRouteDetailModel implements Serializable {
	/**
	 * 线路id
	 */
	@Expose
	private long routeId;
	/**
	 * 线路名
	 */
	@Expose
	private String routeName;
	/**
	 *  主题
	 */
	@Expose
	private String routeType;
	/**
	 * 	运行周期
	 */
	@Expose
	private String routeCycle;
	/**
	 * 	总里程
	 */
	@Expose
	private int totalDistinc;
	/**
	 * 	线路描述
	 */
	@Expose
	private String routeDesc;
	/**
	 * 	列表图片
	 */
	@Expose
	private String listImage;
	/**
	 * 背景图片
	 */
	@Expose
	private String backgroundImage;
	/**
	 * 展示图片
	 */
	@Expose
	private String showImage;
	/**
	 * 景点包
	 */
	@Expose
	private String scenicPackage;

	/**
	 * html5访问地址
	 */
	@Expose
	private String htmlUrl;


	/**
	 * status, collectCount and visitCount carry no description; the two counts are long, so they
	 * hold values beyond the int range.
	 */
	@Expose
	private int status;
	@Expose
	private long collectCount;
	@Expose
	private long visitCount;
	/**
	 * 展示屏数量
	 */
	@Expose
	private int screenCount;
	/**
	 * 展示屏位置
	 */
	@Expose
	private String communityLocation;
	/**
	 * 推荐理由
	 */
	@Expose
	private String recommondName;
	/**
	 * 推荐旅行时间
	 */
	@Expose
	private String recommondTravleDate;
	/**
	 * 推荐类型
	 */
	@Expose
	private int recommondTravleDateType;
	/**
	 * 推荐度
	 */
	@Expose
	private int recommondDegree;
	/**
	 * 推荐人
	 */
	@Expose
	private String recommondMan;
	
	@Expose
	private String routePlanImage;
	
	@Expose
	private String routePlanDesc;
	
	@Expose
	private String routeLocation;
	
	/**
	 * No values are defined for mainType here; getMainType returns the raw int, or 0 when the JSON
	 * omits it.
	 */
	@Expose
	private int mainType;
	
	
	@Expose
	private String locationLoadImage;
	
	public int getMainType() {
		return mainType;
	}

	public void setMainType(int mainType) {
		this.mainType = mainType;
	}
	
	
	
	public String getRouteLocation() {
		return routeLocation;
	}

	public void setRouteLocation(String routeLocation) {
		this.routeLocation = routeLocation;
	}

	public String getLocationLoadImage() {
		return locationLoadImage;
	}

	public void setLocationLoadImage(String locationLoadImage) {
		this.locationLoadImage = locationLoadImage;
	}

	public String getRouteType() {
		return routeType;
	}

	public void setRouteType(String routeType) {
		this.routeType = routeType;
	}

	public String getRoutePlanImage() {
		return routePlanImage;
	}

	public void setRoutePlanImage(String routePlanImage) {
		this.routePlanImage = routePlanImage;
	}

	public String getRoutePlanDesc() {
		return routePlanDesc;
	}

	public void setRoutePlanDesc(String routePlanDesc) {
		this.routePlanDesc = routePlanDesc;
	}

	/**
	 * Declared after the accessors above but exposed like the other fields, so Gson fills it; it
	 * is null when the JSON has no list.
	 */
	@Expose
	private List<MapRouteScenicModel> valuableScenicList;

	public long getRouteId() {
		return routeId;
	}

	public String getRouteName() {
		return routeName;
	}

	public String getRouteCycle() {
		return routeCycle;
	}

	public int getTotalDistinc() {
		return totalDistinc;
	}

	public String getRouteDesc() {
		return routeDesc;
	}

	public String getListImage() {
		return listImage;
	}

	public String getBackgroundImage() {
		return backgroundImage;
	}

	public String getShowImage() {
		return showImage;
	}

	public String getScenicPackage() {
		return scenicPackage;
	}

	/**
	 * Returns the text from the last "/" up to the last ".", keeping the leading slash. Example:
	 * "a/b/route1.zip" has its last slash at 3 and its last dot at 10, giving "/route1".
	 * scenicPackage must be non-null and contain a "/" followed later by a "."; with no slash, no
	 * dot, or a last dot before the last slash, substring throws StringIndexOutOfBoundsException.
	 */
	public String getFilesDir(){
		return scenicPackage.substring(scenicPackage.lastIndexOf("/"),scenicPackage.lastIndexOf("."));
	}
	
	
	
	public String getHtmlUrl() {
		return htmlUrl;
	}

	public void setHtmlUrl(String htmlUrl) {
		this.htmlUrl = htmlUrl;
	}

	public int getStatus() {
		return status;
	}

	public long getCollectCount() {
		return collectCount;
	}

	public long getVisitCount() {
		return visitCount;
	}

	public int getScreenCount() {
		return screenCount;
	}

	public String getCommunityLocation() {
		return communityLocation;
	}

	public String getRecommondName() {
		return recommondName;
	}

	public String getRecommondTravleDate() {
		return recommondTravleDate;
	}

	public int getRecommondTravleDateType() {
		return recommondTravleDateType;
	}

	public int getRecommondDegree() {
		return recommondDegree;
	}

	public String getRecommondMan() {
		return recommondMan;
	}

	public List<MapRouteScenicModel> getValuableScenicList() {
		return valuableScenicList;
	}

	public void setRouteId(long routeId) {
		this.routeId = routeId;
	}

	public void setRouteName(String routeName) {
		this.routeName = routeName;
	}

	public void setRouteCycle(String routeCycle) {
		this.routeCycle = routeCycle;
	}

	public void setTotalDistinc(int totalDistinc) {
		this.totalDistinc = totalDistinc;
	}

	public void setRouteDesc(String routeDesc) {
		this.routeDesc = routeDesc;
	}

	public void setListImage(String listImage) {
		this.listImage = listImage;
	}

	public void setBackgroundImage(String backgroundImage) {
		this.backgroundImage = backgroundImage;
	}

	public void setShowImage(String showImage) {
		this.showImage = showImage;
	}

	/**
	 * getFilesDir recomputes from this value on every call, so setting a new package changes the
	 * folder name it returns.
	 */
	public void setScenicPackage(String scenicPackage) {
		this.scenicPackage = scenicPackage;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setCollectCount(long collectCount) {
		this.collectCount = collectCount;
	}

	public void setVisitCount(long visitCount) {
		this.visitCount = visitCount;
	}

	public void setScreenCount(int screenCount) {
		this.screenCount = screenCount;
	}

	public void setCommunityLocation(String communityLocation) {
		this.communityLocation = communityLocation;
	}

	public void setRecommondName(String recommondName) {
		this.recommondName = recommondName;
	}

	public void setRecommondTravleDate(String recommondTravleDate) {
		this.recommondTravleDate = recommondTravleDate;
	}

	public void setRecommondTravleDateType(int recommondTravleDateType) {
		this.recommondTravleDateType = recommondTravleDateType;
	}

	public void setRecommondDegree(int recommondDegree) {
		this.recommondDegree = recommondDegree;
	}

	public void setRecommondMan(String recommondMan) {
		this.recommondMan = recommondMan;
	}

	public void setValuableScenicList(List<MapRouteScenicModel> valuableScenicList) {
		this.valuableScenicList = valuableScenicList;
	}
}
