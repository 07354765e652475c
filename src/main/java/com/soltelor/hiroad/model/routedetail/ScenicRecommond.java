/*
 * Represents one recommendation block for a scenic area: title, content, note, a type held as
 * text, three image URL fields and a list of detail items. Every field carries @Expose. The only
 * logic is the natural order, ascending by recommondOrder. The detail list is kept exactly as set,
 * and nothing here sorts or filters it.
 */
package com.soltelor.hiroad.model.routedetail;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 景区推荐 
 */
public class ScenicRecommond implements Serializable,Comparable<ScenicRecommond> {
	@Expose
	private long recommondId;
	@Expose
	private int recommondOrder;
	@Expose
	private String recommondTitle;//景区推荐标题
	@Expose
	private String imgUrl;//景区推荐图片
	@Expose
	private String imgUrl2;
	@Expose
	private String imgUrl3;
	@Expose
	private String recommondContent;//景区推荐内容
	@Expose
	private String recommondNote;//景区推荐备注
	/**
	 * A long here, while ScenicLayerImage and ScenicScreen hold relationScenicId as an int.
	 */
	@Expose
	private long relationScenicId;//关联的景区Id
	@Expose
	private String recommondType;//景区推荐类型
	@Expose
	private List<ScenicRecommondItem> scenicRecommondDetails;// 推荐列表
	
	/**
	 * Sorts ascending by recommondOrder. The result is -1, 0 or 1.
	 */
	@Override
	public int compareTo(ScenicRecommond another) {
		// Tests less-than first, then equality, and otherwise returns 1; order 4 against 4 gives
		// 0, and 7 against 4 gives 1.
		return recommondOrder < another.recommondOrder?-1:(recommondOrder == another.recommondOrder?0:1);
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
	public String getRecommondContent() {
		return recommondContent;
	}
	public long getRecommondId() {
		return recommondId;
	}
	public String getRecommondNote() {
		return recommondNote;
	}
	public int getRecommondOrder() {
		return recommondOrder;
	}
	public String getRecommondTitle() {
		return recommondTitle;
	}
	public String getRecommondType() {
		return recommondType;
	}
	
	public long getRelationScenicId() {
		return relationScenicId;
	}
	/**
	 * Returns the stored reference, which is null when nothing was set, so callers must check it
	 * before iterating.
	 */
	public List<ScenicRecommondItem> getScenicRecommondDetails() {
		return scenicRecommondDetails;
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
	public void setRecommondContent(String recommondContent) {
		this.recommondContent = recommondContent;
	}
	
	public void setRecommondId(long recommondId) {
		this.recommondId = recommondId;
	}
	public void setRecommondNote(String recommondNote) {
		this.recommondNote = recommondNote;
	}
	public void setRecommondOrder(int recommondOrder) {
		this.recommondOrder = recommondOrder;
	}
	public void setRecommondTitle(String recommondTitle) {
		this.recommondTitle = recommondTitle;
	}
	public void setRecommondType(String recommondType) {
		this.recommondType = recommondType;
	}
	public void setRelationScenicId(long relationScenicId) {
		this.relationScenicId = relationScenicId;
	}
	
	public void setScenicRecommondDetails(
			List<ScenicRecommondItem> scenicRecommondDetails) {
		this.scenicRecommondDetails = scenicRecommondDetails;
	}
}
