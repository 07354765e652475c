/*
 * Serializable area entry read by Gson. Each of its six fields is @Expose, so a Gson set to
 * require that annotation maps all of them, and strings absent from the JSON stay null.
 */
package com.soltelor.hiroad.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class AreaItem implements Serializable{
	/**
	 * 城市字母
	 */
	@Expose
	private String cityImage;
	/**
	 * 城市名称
	 */
	@Expose
	private String areaName;
	/**
	 * 城市位置
	 */
	@Expose
	private String showPosition;
	/**
	 * 城市编号
	 */
	@Expose
	private String areaCode;
	/**
	 * 状态
	 */
	@Expose
	private int state;
	
	
	
	@Expose
	private String loadImage;
	public String getLoadImage() {
		return loadImage;
	}
	public void setLoadImage(String loadImage) {
		this.loadImage = loadImage;
	}
	public String getCityImage() {
        return cityImage;
    }
    public String getAreaName() {
        return areaName;
    }
    public String getShowPosition() {
        return showPosition;
    }
    public String getAreaCode() {
        return areaCode;
    }
    /**
     * Returns 0 when state is absent from the JSON, since the int field keeps its default; no
     * state values are defined here.
     */
    public int getState() {
        return state;
    }
    public void setCityImage(String cityImage) {
        this.cityImage = cityImage;
    }
    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }
    public void setShowPosition(String showPosition) {
        this.showPosition = showPosition;
    }
    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }
    public void setState(int state) {
        this.state = state;
    }

    /**
     * Returns only areaName, so converting an item to a string shows the name, or null if it was
     * never set.
     */
    @Override
    public String toString() {
        return areaName;
    }
}
