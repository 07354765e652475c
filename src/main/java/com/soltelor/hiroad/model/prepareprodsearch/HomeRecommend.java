/*
 * Holds one recommended route as Gson reads it from JSON: text fields, image paths and int
 * counters, each with a plain getter and setter. No field is derived from another and nothing is
 * checked, so callers get back exactly what the JSON or a setter supplied.
 */
package com.soltelor.hiroad.model.prepareprodsearch;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class HomeRecommend implements Serializable {
    @Expose
    private String addTime;
    /**
     * Counts are ints, and a key missing from the JSON leaves 0.
     */
    @Expose
    private int collectCount;
    @Expose
    private int likeCount;
    @Expose
    private String listImage;
    /**
     * A plain int code; this class defines no set of allowed values for it.
     */
    @Expose
    private int mainType;
    @Expose
    private String recommendImage;
    @Expose
    private int recommondDegree;
    /**
     * The date is kept as a string beside an int type field; nothing here parses it or ties the
     * two together.
     */
    @Expose
    private String recommondTravleDate;
    @Expose
    private int recommondTravleDateType;
    @Expose
    private String routeCycle;
    @Expose
    private String routeDesc;
    /**
     * An int that defaults to 0 when absent, so here 0 cannot be told apart from a missing id.
     */
    @Expose
    private int routeId;
    @Expose
    private String routeLocation;
    @Expose
    private String routeName;
    @Expose
    private String routeType;
    /**
     * The three image fields (listImage, recommendImage, showImage) are kept as separate strings,
     * and each is null when its key is absent.
     */
    @Expose
    private String showImage;
    @Expose
    private int visitCount;

    public String getAddTime() {
        return this.addTime;
    }

    public int getCollectCount() {
        return this.collectCount;
    }

    public int getLikeCount() {
        return this.likeCount;
    }

    public String getListImage() {
        return this.listImage;
    }

    public int getMainType() {
        return this.mainType;
    }

    public String getRecommendImage() {
        return this.recommendImage;
    }

    public int getRecommondDegree() {
        return this.recommondDegree;
    }

    public String getRecommondTravleDate() {
        return this.recommondTravleDate;
    }

    public int getRecommondTravleDateType() {
        return this.recommondTravleDateType;
    }

    public String getRouteCycle() {
        return this.routeCycle;
    }

    public String getRouteDesc() {
        return this.routeDesc;
    }

    public int getRouteId() {
        return this.routeId;
    }

    public String getRouteLocation() {
        return this.routeLocation;
    }

    public String getRouteName() {
        return this.routeName;
    }

    public String getRouteType() {
        return this.routeType;
    }

    public String getShowImage() {
        return this.showImage;
    }

    public int getVisitCount() {
        return this.visitCount;
    }

    /**
     * Setters store the value as given, with no null or range check.
     */
    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setCollectCount(int collectCount) {
        this.collectCount = collectCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setListImage(String listImage) {
        this.listImage = listImage;
    }

    public void setMainType(int mainType) {
        this.mainType = mainType;
    }

    public void setRecommendImage(String recommendImage) {
        this.recommendImage = recommendImage;
    }

    public void setRecommondDegree(int recommondDegree) {
        this.recommondDegree = recommondDegree;
    }

    public void setRecommondTravleDate(String recommondTravleDate) {
        this.recommondTravleDate = recommondTravleDate;
    }

    public void setRecommondTravleDateType(int recommondTravleDateType) {
        this.recommondTravleDateType = recommondTravleDateType;
    }

    public void setRouteCycle(String routeCycle) {
        this.routeCycle = routeCycle;
    }

    public void setRouteDesc(String routeDesc) {
        this.routeDesc = routeDesc;
    }

    public void setRouteId(int routeId) {
        this.routeId = routeId;
    }

    public void setRouteLocation(String routeLocation) {
        this.routeLocation = routeLocation;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public void setRouteType(String routeType) {
        this.routeType = routeType;
    }

    public void setShowImage(String showImage) {
        this.showImage = showImage;
    }

    public void setVisitCount(int visitCount) {
        this.visitCount = visitCount;
    }
}
