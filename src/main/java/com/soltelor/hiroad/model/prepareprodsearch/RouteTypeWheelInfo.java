/*
 * Describes one route type entry for a picker wheel, parsed by Gson, and derives image names from
 * typeImage. toString gives routeName as the label.
 */
package com.soltelor.hiroad.model.prepareprodsearch;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.hiroad.common.UrlUtils;

import java.io.Serializable;

public class RouteTypeWheelInfo implements Serializable {
    @Expose
    private String routeName;
    @Expose
    private String routeType;
    @Expose
    private String typeImage;

    private String imageName;

    /**
     * Starts routeName as "" so that toString does not return null before a name is set. Gson
     * keeps this value when the JSON has no routeName.
     */
    public RouteTypeWheelInfo() {
        this.routeName = "";
    }

    /**
     * "img/bus.png" gives "/bus", with the slash; an empty or null typeImage gives "".
     */
    public String getDownloadFileName() {
        return !TextUtils.isEmpty(typeImage) ? this.typeImage.substring(typeImage.lastIndexOf("/"), this.typeImage.lastIndexOf(".")) : "";
    }

    /**
     * Gives "bus" and caches it after the first call. typeImage must be non-null and contain a
     * ".".
     */
    public String getImageName() {
        if(TextUtils.isEmpty(imageName)) {
            imageName = typeImage.substring(typeImage.lastIndexOf("/") + 1, this.typeImage.lastIndexOf("."));
        }
        return imageName;
    }

    public String getImgSdPath() {
        return UrlUtils.join("ZQT/WheelImg/", getImageName());
    }

    public String getRouteName() {
        return this.routeName;
    }

    public String getRouteType() {
        return this.routeType;
    }

    public String getTypeImage() {
        return this.typeImage;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public void setRouteType(String routeType) {
        this.routeType = routeType;
    }

    public void setTypeImage(String typeImage) {
        this.typeImage = typeImage;
    }

    @Override
    public String toString() {
        return this.routeName;
    }
}
