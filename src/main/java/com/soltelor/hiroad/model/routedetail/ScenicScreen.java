/*
 * Describes one layer of a scenic area's view: its images, the owning area id, a layer order and a
 * layer code. Screens sort ascending by screenOrder. The image list inside is kept as set and
 * never reordered here.
 */
package com.soltelor.hiroad.model.routedetail;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 每一层图层
 * 
 */
public class ScenicScreen implements Serializable ,Comparable<ScenicScreen>{
	
	@Expose
	private List<ScenicLayerImage> image;
	@Expose
	private int relationScenicId;// "所属景区",
	@Expose
	private int screenOrder;// "图层顺序",
	@Expose
	private String whichScreen;// "图层Code"
	
	/**
	 * Sorts ascending by screenOrder. The result is -1, 0 or 1.
	 */
	@Override
	public int compareTo(ScenicScreen another) {
		return screenOrder < another.screenOrder ? -1 : (screenOrder == another.screenOrder ? 0 : 1);
	}


	/**
	 * Returns the stored list or null. ScenicLayerImage has no natural order, so the images stay
	 * in the order they were given.
	 */
	public List<ScenicLayerImage> getImage() {
		return image;
	}
	
	public int getRelationScenicId() {
		return relationScenicId;
	}
	public int getScreenOrder() {
		return screenOrder;
	}
	public String getWhichScreen() {
		return whichScreen;
	}
	
	public void setImage(List<ScenicLayerImage> image) {
		this.image = image;
	}
	
	public void setRelationScenicId(int relationScenicId) {
		this.relationScenicId = relationScenicId;
	}
	public void setScreenOrder(int screenOrder) {
		this.screenOrder = screenOrder;
	}
	public void setWhichScreen(String whichScreen) {
		this.whichScreen = whichScreen;
	}
}
