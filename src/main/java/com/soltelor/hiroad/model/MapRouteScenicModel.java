/*
 * Holds one scenic spot of a route as read from JSON, where size and positions arrive as strings
 * and become floats only when read. getRect turns the relative position plus width and height into
 * an android.graphics.Rect, while getSoftCacheKey and getLocalImgRelPath build strings from
 * relationRouteId and scenicId. The Rect and the key are built on first use and kept. The two
 * fields holding them lack @Expose, so a Gson that honors the annotation neither reads nor writes
 * them.
 */
package com.soltelor.hiroad.model;

import android.graphics.Rect;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class MapRouteScenicModel implements Serializable {
    /**
     * Holds the Rect from getRect; null until the first call builds it.
     */
    private Rect rect;
    /**
     * Holds the key from getSoftCacheKey; built from the two ids on first use.
     */
    private String softCacheKey;

    @Expose
    private String extend1;
    @Expose
    private String extend2;
    @Expose
    private String extend3;
    @Expose
    private String imgUrl1;

    /**
     * Together with scenicId, the only input to the cache key and the local image path.
     */
    @Expose
    private long relationRouteId;
    @Expose
    private String scenicContent;
    @Expose
    private long scenicId;
    @Expose
    private int scenicOrder;
    @Expose
    private String scenicPs;
    @Expose
    private String scenicScore;
    @Expose
    private String scenicTitle;
    /**
     * Size and positions stay as text; the float getters below parse them again on every call.
     */
    @Expose
    private String pHeight;
    @Expose
    private String pWidth;
    @Expose
    private String xPosition;
    @Expose
    private String xRelaPosition;
    @Expose
    private String yPosition;
    @Expose
    private String yRelaPosition;

    public String getExtend1() {
        return extend1;
    }

    public String getExtend2() {
        return extend2;
    }

    public String getExtend3() {
        return extend3;
    }

    public String getImgUrl1() {
        return imgUrl1;
    }

    /**
     * Built fresh on each call, so it follows later id changes; relationRouteId 7 and scenicId 42
     * give "7/42.png".
     */
    public String getLocalImgRelPath(){
        return relationRouteId + "/" + scenicId + ".png";
    }

    /**
     * The relative position is the top-left corner, and width and height are added to it for the
     * right and bottom edges. The int casts cut off the fraction: x "10.7", y "20", width "30.5",
     * height "40" give Rect(10, 20, 41, 60). Built once, so it reflects the strings as they were
     * at the first call.
     */
    public Rect getRect() {
        if(rect == null){
            rect = new Rect((int)getxRelaPostion(),(int) getyRelaPosition(),(int) (getxRelaPostion() + getpWidth()),
                    (int) (getyRelaPosition() + getpHeight()));
        }
        return rect;
    }

    public long getRelationRouteId() {
        return relationRouteId;
    }

    public String getScenicContent() {
        return scenicContent;
    }

    public long getScenicId() {
        return scenicId;
    }

    public int getScenicOrder() {
        return scenicOrder;
    }

    public String getScenicPs() {
        return scenicPs;
    }

    public String getScenicScore() {
        return scenicScore;
    }

    public String getScenicTitle() {
        return scenicTitle;
    }

    /**
     * Built with a StringBuffer on first use: relationRouteId 7 and scenicId 42 give
     * "map_scenic_7_42". The result is never empty, so later calls return the stored key.
     */
    public String getSoftCacheKey() {
        if(TextUtils.isEmpty(softCacheKey)){
            softCacheKey = new StringBuffer("map_scenic_").append(relationRouteId)
                    .append("_").append(scenicId).toString();
        }
        return softCacheKey;
    }

    /**
     * Null or empty text reads as 0. Other text goes to Float.valueOf, which throws
     * NumberFormatException on a non-number such as "abc".
     */
    public float getpHeight() {
        return TextUtils.isEmpty(pHeight)?0:Float.valueOf(pHeight);
    }

    public float getpWidth() {
        return TextUtils.isEmpty(pWidth)?0:Float.valueOf(pWidth);
    }

    /**
     * Has no emptiness check, unlike the relative getters: null makes Float.valueOf throw
     * NullPointerException, and "" makes it throw NumberFormatException.
     */
    public float getxPosition() {
        return Float.valueOf(xPosition);
    }

    public float getxRelaPostion() {
        return TextUtils.isEmpty(xRelaPosition)?0:Float.valueOf(xRelaPosition);
    }

    /**
     * Parses the same way as getxPosition and throws on the same null or empty input.
     */
    public float getyPosition() {
        return Float.valueOf(yPosition);
    }

    public float getyRelaPosition() {
        return TextUtils.isEmpty(yRelaPosition)?0:Float.valueOf(yRelaPosition);
    }

    public void setExtend1(String extend1) {
        this.extend1 = extend1;
    }

    public void setExtend2(String extend2) {
        this.extend2 = extend2;
    }

    public void setExtend3(String extend3) {
        this.extend3 = extend3;
    }

    public void setImgUrl1(String imgUrl1) {
        this.imgUrl1 = imgUrl1;
    }

    public void setRelationRouteId(long relationRouteId) {
        this.relationRouteId = relationRouteId;
    }

    public void setScenicContent(String scenicContent) {
        this.scenicContent = scenicContent;
    }

    /**
     * After getSoftCacheKey has run, changing either id leaves the stored key built from the old
     * ids.
     */
    public void setScenicId(long scenicId) {
        this.scenicId = scenicId;
    }

    public void setScenicOrder(int scenicOrder) {
        this.scenicOrder = scenicOrder;
    }

    public void setScenicPs(String scenicPs) {
        this.scenicPs = scenicPs;
    }

    public void setScenicScore(String scenicScore) {
        this.scenicScore = scenicScore;
    }

    public void setScenicTitle(String scenicTitle) {
        this.scenicTitle = scenicTitle;
    }

    public void setpHeight(String pHeight) {
        this.pHeight = pHeight;
    }

    public void setpWidth(String pWidth) {
        this.pWidth = pWidth;
    }

    public void setxPosition(String xPosition) {
        this.xPosition = xPosition;
    }

    /**
     * Does not alter a Rect that getRect has already built.
     */
    public void setxRelaPosition(String xRelaPosition) {
        this.xRelaPosition = xRelaPosition;
    }

    public void setyPosition(String yPosition) {
        this.yPosition = yPosition;
    }

    public void setyRelaPosition(String yRelaPosition) {
        this.yRelaPosition = yRelaPosition;
    }
}
