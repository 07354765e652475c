/*
 * Holds one image of an impression: its own id, a sort key, a display URL, an original-size URL,
 * an add time as text and the id of the impression it belongs to. Instances sort ascending by
 * imgOrder.
 */
package com.soltelor.hiroad.model.routedetail;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 景印图片
 */
public class ScenicImpressionGallery implements Serializable,Comparable<ScenicImpressionGallery>{
	
	@Expose
	private int impressionGalleryId;//本身id
	@Expose
	private int imgOrder;//图片排序
	@Expose
	private String imgUrl;//图片url
	@Expose
	private String imgOriginal;//大图地址
	@Expose
	private String addTime;//添加时间
	/**
	 * Nothing here checks that this id matches the impression whose gallery list holds the image.
	 */
	@Expose
	private int relationImpressionId;//关联景印id
	public String getAddTime() {
		return addTime;
	}
	public int getImgOrder() {
		return imgOrder;
	}
	public String getImgOriginal() {
		return imgOriginal;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public int getImpressionGalleryId() {
		return impressionGalleryId;
	}
	public int getRelationImpressionId() {
		return relationImpressionId;
	}
	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
	public void setImgOrder(int imgOrder) {
		this.imgOrder = imgOrder;
	}
	public void setImgOriginal(String imgOriginal) {
		this.imgOriginal = imgOriginal;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public void setImpressionGalleryId(int impressionGalleryId) {
		this.impressionGalleryId = impressionGalleryId;
	}
	public void setRelationImpressionId(int relationImpressionId) {
		this.relationImpressionId = relationImpressionId;
	}
	
	
	/**
	 * Sorts ascending by imgOrder. The result is -1, 0 or 1.
	 */
	@Override
	public int compareTo(ScenicImpressionGallery another) {
		// Starts at 0 so equal keys return 0. imgOrder values 4, 1, 3 sort to 1, 3, 4.
		int order=0;
		if(imgOrder<another.imgOrder){
			order=-1;
		}else if(imgOrder>another.imgOrder){
			order=1;
		}
		return order;
	}
}
