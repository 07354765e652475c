/*
 * Tab item whose icon bitmap comes from AppDataStore, looked up with the inherited itemName and
 * the asset path set through setImgAssetPath or the public field.
 */
package com.soltelor.hiroad.model;

import android.content.Context;
import android.graphics.Bitmap;

import com.soltelor.hiroad.crypto.AppDataStore;
import com.soltelor.hiroad.widget.TabItem;

public class HiRoadLuckyPanItem extends TabItem {
	public String imgAssetPath;
	
	
	@Override
	public Bitmap getIcoBitmap(Context context) {
		return AppDataStore.getInstance().getBitmap(context, itemName,imgAssetPath);
	}


	/**
	 * @param imgAssetPath the imgAssetPath to set
	 */
	public void setImgAssetPath(String imgAssetPath) {
		this.imgAssetPath = imgAssetPath;
	}
	
	
}
