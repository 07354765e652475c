/*
 * Holds one route's data as read from JSON: counts, ids and type codes as numbers, names, notes
 * and image references as strings, and a nested ValuableScenic in routePoster. Accessors return
 * fields as stored. The exception is getSimpleRouteTypeContent, which derives a space-separated
 * form of routeTypeContent and keeps it in a field of its own. Every field except that derived one
 * carries @Expose, so a Gson that honors the annotation leaves the derived value out of both
 * parsing and output.
 */
package com.soltelor.hiroad.model;

import android.text.TextUtils;

import com.soltelor.hiroad.model.routedetail.ValuableScenic;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class Route implements Serializable {

    /**
     * A raw long; nothing in this class converts it or assumes a unit.
     */
    @Expose
    private long addTime;
    @Expose
    private String backgroundImage;
    /**
     * collectCount, likeCount and visitCount are long, whereas totalDistinc below is an int.
     */
    @Expose
    private long collectCount;
    @Expose
    private long likeCount;
    @Expose
    private String listImage;

    @Expose
    private String locationLoadImage;
    /**
     * An int code returned as is; this class defines no constants for its values.
     */
    @Expose
    private int mainType;
    @Expose
    private String recommendImage;
    @Expose
    private int recommondDegree;
    @Expose
    private String recommondName;
    /**
     * Text paired with the int recommondTravleDateType below; the two are set and read separately,
     * and neither is derived from the other.
     */
    @Expose
    private String recommondTravleDate;
    @Expose
    private int recommondTravleDateType;
    @Expose
    private String routeCostImage;
    @Expose
    private String routeCycle;
    @Expose
    private String routeCycleImage;
    /**
     * A long id. RouteBanner keeps its relationRouteId as an int, so matching a banner to a route
     * widens the banner's value.
     */
    @Expose
    private long routeId;
    @Expose
    private String routeKilometerImage;
    @Expose
    private String routeLocation;
    @Expose
    private String routeLocationContent;
    @Expose
    private String routeName;
    @Expose
    private String routeNote;
    @Expose
    private String routePlanImage;
    /**
     * A nested object parsed from the same JSON. Gson leaves it null when the JSON has no
     * routePoster, and getRoutePoster returns it without a check.
     */
    @Expose
    private ValuableScenic routePoster;
    @Expose
    private String routeDesc;
    @Expose
    private String routeStartNode;
    @Expose
    private String routeDestinationNode;
    /**
     * Kept apart from routeTypeContent; neither is built from the other.
     */
    @Expose
    private String routeType;
    /**
     * getSimpleRouteTypeContent turns each '|' in this text into a space.
     */
    @Expose
    private String routeTypeContent;
    private String simpleRouteTypeContent;
    @Expose
    private int totalDistinc;
    @Expose
    private long visitCount;
    @Expose
    private String showImage;

    public long getAddTime() {
        return addTime;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public long getCollectCount() {
        return collectCount;
    }

    public long getLikeCount() {
        return likeCount;
    }

    public String getListImage() {
        return listImage;
    }

    public String getLocationLoadImage() {
        return locationLoadImage;
    }

    public int getMainType() {
        return mainType;
    }

    public String getRecommendImage() {
        return recommendImage;
    }

    public int getRecommondDegree() {
        return recommondDegree;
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

    public String getRouteCostImage() {
        return routeCostImage;
    }

    public String getRouteCycle() {
        return routeCycle;
    }

    public String getRouteCycleImage() {
        return routeCycleImage;
    }

    public String getRouteDesc() {
        return routeDesc;
    }

    public String getRouteDestinationNode() {
        return routeDestinationNode;
    }

    public long getRouteId() {
        return routeId;
    }

    public String getRouteKilometerImage() {
        return routeKilometerImage;
    }

    public String getRouteLocation() {
        return routeLocation;
    }

    public String getRouteLocationContent() {
        return routeLocationContent;
    }

    public String getRouteName() {
        return routeName;
    }

    public String getRouteNote() {
        return routeNote;
    }

    public String getRoutePlanImage() {
        return routePlanImage;
    }

    public ValuableScenic getRoutePoster() {
        return routePoster;
    }

    public String getRouteStartNode() {
        return routeStartNode;
    }

    public String getRouteType() {
        return routeType;
    }

    public String getRouteTypeContent() {
        return routeTypeContent;
    }

    public String getShowImage() {
        return showImage;
    }

    /**
     * Replaces every '|' in routeTypeContent with a space on first use, so "A|B|C" becomes "A B
     * C", and returns the stored copy on later calls. An empty result, as from "", fails the check
     * again and is rebuilt on each call. A null routeTypeContent makes replace throw
     * NullPointerException.
     */
    public String getSimpleRouteTypeContent() {
        if(TextUtils.isEmpty(simpleRouteTypeContent)){
            simpleRouteTypeContent = routeTypeContent.replace('|',' ');
        }
        return simpleRouteTypeContent;
    }

    /**
     * An int returned as stored, with no unit conversion.
     */
    public int getTotalDistinc() {
        return totalDistinc;
    }

    public long getVisitCount() {
        return visitCount;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public void setCollectCount(long collectCount) {
        this.collectCount = collectCount;
    }

    public void setLikeCount(long likeCount) {
        this.likeCount = likeCount;
    }

    public void setListImage(String listImage) {
        this.listImage = listImage;
    }

    public void setLocationLoadImage(String locationLoadImage) {
        this.locationLoadImage = locationLoadImage;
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

    public void setRecommondName(String recommondName) {
        this.recommondName = recommondName;
    }

    public void setRecommondTravleDate(String recommondTravleDate) {
        this.recommondTravleDate = recommondTravleDate;
    }

    public void setRecommondTravleDateType(int recommondTravleDateType) {
        this.recommondTravleDateType = recommondTravleDateType;
    }

    public void setRouteCostImage(String routeCostImage) {
        this.routeCostImage = routeCostImage;
    }

    public void setRouteCycle(String routeCycle) {
        this.routeCycle = routeCycle;
    }

    public void setRouteCycleImage(String routeCycleImage) {
        this.routeCycleImage = routeCycleImage;
    }

    public void setRouteDesc(String routeDesc) {
        this.routeDesc = routeDesc;
    }

    public void setRouteDestinationNode(String routeDestinationNode) {
        this.routeDestinationNode = routeDestinationNode;
    }

    public void setRouteId(long routeId) {
        this.routeId = routeId;
    }

    public void setRouteKilometerImage(String routeKilometerImage) {
        this.routeKilometerImage = routeKilometerImage;
    }

    public void setRouteLocation(String routeLocation) {
        this.routeLocation = routeLocation;
    }

    public void setRouteLocationContent(String routeLocationContent) {
        this.routeLocationContent = routeLocationContent;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public void setRouteNote(String routeNote) {
        this.routeNote = routeNote;
    }

    public void setRoutePlanImage(String routePlanImage) {
        this.routePlanImage = routePlanImage;
    }

    /**
     * Stores the reference it is given without copying, so later changes to that ValuableScenic
     * show through getRoutePoster.
     */
    public void setRoutePoster(ValuableScenic routePoster) {
        this.routePoster = routePoster;
    }

    public void setRouteStartNode(String routeStartNode) {
        this.routeStartNode = routeStartNode;
    }

    public void setRouteType(String routeType) {
        this.routeType = routeType;
    }

    /**
     * Updates only the source text; a value that getSimpleRouteTypeContent has already built stays
     * as it was.
     */
    public void setRouteTypeContent(String routeTypeContent) {
        this.routeTypeContent = routeTypeContent;
    }

    public void setShowImage(String showImage) {
        this.showImage = showImage;
    }

    public void setTotalDistinc(int totalDistinc) {
        this.totalDistinc = totalDistinc;
    }

    public void setVisitCount(long visitCount) {
        this.visitCount = visitCount;
    }
}
