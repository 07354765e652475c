/*
 * A list screen of Topic objects that exposes its backing list and a change notification, and has
 * a second refresh-end method besides the one from RefreshView.
 */
package com.soltelor.hiroad.ui.view;

import com.umeng.comm.core.beans.Topic;

import java.util.List;

public interface TopicListView extends RefreshView {

	/**
	 * 返回数据列表
	 * @return
	 */
	public List<Topic> getBindDataSource();
	
	/**
	 * 数据改变
	 */
	public void notifyDataSetChanged();
	
	/**
	 * 刷新结束，无需通知观察者
	 */
	public void onRefreshEndNoOP();
}
