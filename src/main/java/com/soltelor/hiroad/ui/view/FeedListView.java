/*
 * A list screen of FeedItem objects that exposes its backing list and a change notification, plus
 * the refresh hooks.
 */
package com.soltelor.hiroad.ui.view;

import com.umeng.comm.core.beans.FeedItem;

import java.util.List;

public interface FeedListView extends RefreshView {

	/**
	 * 返回数据列表
	 * @return
	 */
	public List<FeedItem> getBindDataSource();
	
	public void notifyDataSetChanged();
}
