/*
 * Carries one impression entry for a scenic area: id, order key, title, body text, the linked area
 * id, an add time kept as raw text, and a list of gallery images. The only logic is the natural
 * order by impressionOrder. The gallery list is stored as given and nothing here sorts it, so a
 * caller that wants the images by imgOrder must sort them using ScenicImpressionGallery's own
 * order.
 */
package com.soltelor.hiroad.model.routedetail;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 景印，
 */
public class ScenicImpression implements Serializable ,Comparable<ScenicImpression>{
	
	@Expose
	private int impressionId;
	@Expose
	private int impressionOrder;//排序
	@Expose
	private String impressionTitle;//标题
	@Expose
	private String impressionContent;//内容

	@Expose
	private int relationScenicId;//关联景区ID
	/**
	 * Kept as text; nothing here parses it, so comparing times is up to the caller.
	 */
	@Expose
	private String addTime;//添加时间
	
	/**
	 * May be null when no list was set or mapped. The getter returns this same list, so changes
	 * made through it show up here.
	 */
	@Expose
	private List<ScenicImpressionGallery> scenicImpressionGalleryList;
	public String getAddTime() {
		return addTime;
	}
	public String getImpressionContent() {
		return impressionContent;
	}
	public int getImpressionId() {
		return impressionId;
	}
	public int getImpressionOrder() {
		return impressionOrder;
	}
	public String getImpressionTitle() {
		return impressionTitle;
	}
	public int getRelationScenicId() {
		return relationScenicId;
	}
	public List<ScenicImpressionGallery> getScenicImpressionGalleryList() {
		return scenicImpressionGalleryList;
	}
	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
	
	public void setImpressionContent(String impressionContent) {
		this.impressionContent = impressionContent;
	}
	public void setImpressionId(int impressionId) {
		this.impressionId = impressionId;
	}
	public void setImpressionOrder(int impressionOrder) {
		this.impressionOrder = impressionOrder;
	}
	public void setImpressionTitle(String impressionTitle) {
		this.impressionTitle = impressionTitle;
	}
	public void setRelationScenicId(int relationScenicId) {
		this.relationScenicId = relationScenicId;
	}
	public void setScenicImpressionGalleryList(
			List<ScenicImpressionGallery> scenicImpressionGalleryList) {
		this.scenicImpressionGalleryList = scenicImpressionGalleryList;
	}
	
	/**
	 * Sorts ascending by impressionOrder. The result is -1, 0 or 1.
	 */
	@Override
	public int compareTo(ScenicImpression another) {
		// Starts at 0 so equal orders fall through both tests. For example, orders 2 against 5
		// give -1 and 5 against 2 give 1.
		int order=0;
		if(impressionOrder<another.impressionOrder){
			order=-1;
		}else if(impressionOrder>another.impressionOrder){
			order=1;
		}
		return order;
	}
}
