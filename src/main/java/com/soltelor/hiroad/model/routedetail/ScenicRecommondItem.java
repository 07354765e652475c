/*
 * Holds one item of a recommendation: title, description, three image URL fields, its own id and
 * the id of the recommendation it belongs to. Beside these mapped fields it keeps a list of
 * BRouteTripPlanContent pieces. That list has no @Expose and no setter, so it is filled only by
 * appending through addCustomContentModel.
 */
package com.soltelor.hiroad.model.routedetail;


import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 景区推荐内容
 * 
 */
public class ScenicRecommondItem implements Serializable{
	/**
	 * Null until the first add, so getCustomContentModels returns null rather than an empty list
	 * for an item with no pieces.
	 */
	private List<BRouteTripPlanContent> customContentModels;
	@Expose
	private int recommondListId;
	@Expose
	private String listTitle; // 景区推荐信息标题
	@Expose
	private String listDesc; // 景区推荐信息内容描述
	@Expose
	private String imgUrl; // 景区推荐信息图片
	@Expose
	private String imgUrl2;
	@Expose
	private String imgUrl3;
	/**
	 * A long, the same type as ScenicRecommond's recommondId.
	 */
	@Expose
	private long relationRecommondId;
	
	/**
	 * Creates the list with capacity 0 on first use, then appends. Duplicate and null entries are
	 * kept as given.
	 */
	public void addCustomContentModel(BRouteTripPlanContent customContentModel) {
		if (null == customContentModels) {
			customContentModels = new ArrayList<BRouteTripPlanContent>(0);
		}
		customContentModels.add(customContentModel);
	}
	
	

	public List<BRouteTripPlanContent> getCustomContentModels() {
		return customContentModels;
	}



	public String getImgUrl() {
		return imgUrl;
	}
	
	public String getImgUrl2() {
		return imgUrl2;
	}
	
	public String getImgUrl3() {
		return imgUrl3;
	}
	public String getListDesc() {
		return listDesc;
	}
	public String getListTitle() {
		return listTitle;
	}
	
	public int getRecommondListId() {
		return recommondListId;
	}
	public long getRelationRecommondId() {
		return relationRecommondId;
	}
	
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	
	public void setImgUrl2(String imgUrl2) {
		this.imgUrl2 = imgUrl2;
	}

	public void setImgUrl3(String imgUrl3) {
		this.imgUrl3 = imgUrl3;
	}
	
	public void setListDesc(String listDesc) {
		this.listDesc = listDesc;
	}
	
	public void setListTitle(String listTitle) {
		this.listTitle = listTitle;
	}
	
	public void setRecommondListId(int recommondListId) {
		this.recommondListId = recommondListId;
	}
	
	public void setRelationRecommondId(long relationRecommondId) {
		this.relationRecommondId = relationRecommondId;
	}
	
}
