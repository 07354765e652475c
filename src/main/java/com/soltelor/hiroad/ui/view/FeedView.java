package com.soltelor.hiroad.ui.view;

import com.umeng.comm.core.beans.FeedItem;

/**
 * Feed detail screen: loading state, fetch result, and delete result.
 */
public interface FeedView {
	
	/**
	 * 成功获取完整的feed item
	 * @param feedItem
	 */
	public void fetchDataComplete(FeedItem feedItem);
	
	/**
	 * 是否正在loading数据
	 * @param isLoading 
	 */
	public void showLoading(boolean isLoading);

	/**
	 * 删除成功
	 */
	public void deleteFeedSuccess();
	
	/**
	 * 获取feed失败
	 */
	public void fetchFeedFaild();
	
}
