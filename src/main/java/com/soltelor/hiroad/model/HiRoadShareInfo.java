package com.soltelor.hiroad.model;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * Share payload. Java serialization works only while imgData is null, because Bitmap does not
 * implement Serializable.
 */
public class HiRoadShareInfo implements Serializable {
	private String shareTitle;
	private String shareText;
	private String imgUrl;
	/**
	 * @return the imgUrl
	 */
	public String getImgUrl() {
		return imgUrl;
	}
	private String webUrl;
	private Bitmap imgData;
	/**
	 * @return the shareTitle
	 */
	public String getShareTitle() {
		return shareTitle;
	}
	/**
	 * @return the shareText
	 */
	public String getShareText() {
		return shareText;
	}
	/**
	 * @return the webUrl
	 */
	public String getWebUrl() {
		return webUrl;
	}
	/**
	 * @param shareTitle the shareTitle to set
	 */
	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}
	/**
	 * @param shareText the shareText to set
	 */
	public void setShareText(String shareText) {
		this.shareText = shareText;
	}
	/**
	 * @param imgUrl the imgUrl to set
	 */
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	/**
	 * @param webUrl the webUrl to set
	 */
	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}
	/**
	 * @return the imgData
	 */
	public Bitmap getImgData() {
		return imgData;
	}
	/**
	 * @param imgData the imgData to set
	 */
	public void setImgData(Bitmap imgData) {
		this.imgData = imgData;
	}
}
