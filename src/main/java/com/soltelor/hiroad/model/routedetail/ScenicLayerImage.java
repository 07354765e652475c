/*
 * Describes one image of a scenic area's layered view: display and original URLs, the area and
 * gallery ids, a category code held as text, a screen code and an add time. It is plain data;
 * ScenicLayerScreen groups instances in insertion order, and ScenicScreen keeps them as a list.
 */
package com.soltelor.hiroad.model.routedetail;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 景区的图层 滚动也就是一层一层的图
 * 
 */
public class ScenicLayerImage implements Serializable {
	@Expose
	private String addTime;// 添加时间
	/**
	 * Kept as a String that may be empty, while ScenicLayerScreen holds its own category as an int
	 * defaulting to -1; any conversion between the two happens outside these classes.
	 */
	@Expose
	private String imgCategory;// "背景类型 1为父背景 2为楼层背景 3为路线背景 如果是全屏则此字段为空",
	@Expose
	private String imgOriginal;// "原图地址"
	@Expose
	private String imgUrl;// "背景图片地址",
	@Expose
	private int relationScenicId;// "所属景区ID",
	@Expose
	private int scenicGalleryId;// "景区楼层图片ID",
	/**
	 * Has the same name as ScenicScreen's whichScreen, but nothing in these classes links the two.
	 */
	@Expose
	private String whichScreen;

	public String getAddTime() {
		return addTime;
	}

	public String getImgCategory() {
		return imgCategory;
	}

	public String getImgOriginal() {
		return imgOriginal;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public int getRelationScenicId() {
		return relationScenicId;
	}

	public int getScenicGalleryId() {
		return scenicGalleryId;
	}

	public String getWhichScreen() {
		return whichScreen;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public void setImgCategory(String imgCategory) {
		this.imgCategory = imgCategory;
	}

	public void setImgOriginal(String imgOriginal) {
		this.imgOriginal = imgOriginal;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setRelationScenicId(int relationScenicId) {
		this.relationScenicId = relationScenicId;
	}

	public void setScenicGalleryId(int scenicGalleryId) {
		this.scenicGalleryId = scenicGalleryId;
	}

	public void setWhichScreen(String whichScreen) {
		this.whichScreen = whichScreen;
	}

}
