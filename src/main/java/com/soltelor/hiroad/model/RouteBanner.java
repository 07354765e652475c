/*
 * Holds one banner entry with plain getters and setters and no derived values. All eleven fields
 * carry @Expose, so a Gson built to honor that annotation reads and writes every one. Each field
 * is a String or a primitive, so Java serialization covers the whole object.
 */
package com.soltelor.hiroad.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class RouteBanner implements Serializable{
    /**
     * A raw long; nothing here converts it or assumes a unit.
     */
    @Expose
    private long addTime;
    @Expose
    private String bannerDesc;
    /**
     * An int, whereas the route ids in Route and MapRouteScenicModel are long.
     */
    @Expose
    private int bannerId;
    @Expose
    private String bannerImage;
    @Expose
    private String bannerRecommendCycle;
    @Expose
    private String bannerRecommendMember;
    @Expose
    private String bannerType;
    @Expose
    private String drivingReason;
    /**
     * Stored as an int, while Route.getRouteId and MapRouteScenicModel.getRelationRouteId return
     * long, so comparing them widens this value. A JSON number past the int range cannot be stored
     * here.
     */
    @Expose
    private int relationRouteId;//单条路线的id
    /**
     * Kept as raw text; no method in this class splits or parses it.
     */
    @Expose
    private String relationRouteIds;
    /**
     * Returned as stored, with no check of its form.
     */
    @Expose
    private String webUrl;

    public long getAddTime() {
        return addTime;
    }

    public String getBannerDesc() {
        return bannerDesc;
    }

    public int getBannerId() {
        return bannerId;
    }

    public String getBannerImage() {
        return bannerImage;
    }

    public String getBannerRecommendCycle() {
        return bannerRecommendCycle;
    }

    public String getBannerRecommendMember() {
        return bannerRecommendMember;
    }

    public String getBannerType() {
        return bannerType;
    }

    public String getDrivingReason() {
        return drivingReason;
    }

    public int getRelationRouteId() {
        return relationRouteId;
    }

    public String getRelationRouteIds() {
        return relationRouteIds;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public void setBannerDesc(String bannerDesc) {
        this.bannerDesc = bannerDesc;
    }

    public void setBannerId(int bannerId) {
        this.bannerId = bannerId;
    }

    public void setBannerImage(String bannerImage) {
        this.bannerImage = bannerImage;
    }

    public void setBannerRecommendCycle(String bannerRecommendCycle) {
        this.bannerRecommendCycle = bannerRecommendCycle;
    }

    public void setBannerRecommendMember(String bannerRecommendMember) {
        this.bannerRecommendMember = bannerRecommendMember;
    }

    public void setBannerType(String bannerType) {
        this.bannerType = bannerType;
    }

    public void setDrivingReason(String drivingReason) {
        this.drivingReason = drivingReason;
    }

    public void setRelationRouteId(int relationRouteId) {
        this.relationRouteId = relationRouteId;
    }

    public void setRelationRouteIds(String relationRouteIds) {
        this.relationRouteIds = relationRouteIds;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }
}
