/*
 * Groups layer images into one screen in insertion order, with an int category and an Interpolator
 * attached to the screen. The image list is created on the first add, so the size and index
 * lookups treat a screen with no images as empty instead of failing.
 */
package com.soltelor.hiroad.model.routedetail;

import android.view.animation.Interpolator;

import java.io.Serializable;
import java.util.LinkedList;

public class ScenicLayerScreen implements Serializable {
	private LinkedList<ScenicLayerImage> scenicLayerImages;
	private int imgCategory = -1;// "背景类型 1为父背景 2为楼层背景 3为路线背景 如果是全屏则此字段为空",
	private Interpolator interpolator;

	public void addScenicLayerImage(ScenicLayerImage image) {
		if (null == scenicLayerImages) {
			scenicLayerImages = new LinkedList<ScenicLayerImage>();
		}
		scenicLayerImages.add(image);
	}

	public int getImgCategory() {
		return imgCategory;
	}

	public Interpolator getInterpolator() {
		return interpolator;
	}

	/**
	 * Returns null when no image has been added or the index is past the end. A negative index
	 * still reaches LinkedList.get, which throws IndexOutOfBoundsException, and each lookup walks
	 * the list.
	 */
	public ScenicLayerImage getScenicLayerImage(int index) {
		if (null != scenicLayerImages && index < scenicLayerImages.size()) {
			return scenicLayerImages.get(index);
		}
		return null;
	}

	public int getScenicLayerImageSize() {
		return scenicLayerImages == null ? 0 : scenicLayerImages.size();
	}

	/**
	 * Null until the first add; getScenicLayerImageSize gives a count that handles the null case.
	 */
	public LinkedList<ScenicLayerImage> getScenicLayerImages() {
		return scenicLayerImages;
	}

	/**
	 * With the default of -1, both isFather and isRoad return false, and category 2 has no test of
	 * its own.
	 */
	public boolean isFather() {
		return imgCategory == 1;
	}

	public boolean isRoad() {
		return imgCategory == 3;
	}

	public void setImgCategory(int imgCategory) {
		this.imgCategory = imgCategory;
	}

	public void setInterpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
	}
}
