/*
 * Carries four string attributes of a city as read from JSON by Gson, with plain getters and
 * setters and no derived values.
 */
package com.soltelor.hiroad.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class SimpleCityInfo implements Serializable {
    @Expose
    private String belongArea;
    @Expose
    private String city;
    @Expose
    private String cityImage;
    @Expose
    private String citycode;

    public String getBelongArea() {
        return this.belongArea;
    }

    public String getCity() {
        return this.city;
    }

    public String getCityImage() {
        return this.cityImage;
    }

    public String getCitycode() {
        return this.citycode;
    }

    public void setBelongArea(String belongArea) {
        this.belongArea = belongArea;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCityImage(String cityImage) {
        this.cityImage = cityImage;
    }

    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }
}
