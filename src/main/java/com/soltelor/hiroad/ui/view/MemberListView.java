/*
 * A list screen of CommUser objects that exposes its backing list, a callback for each position
 * and a change notification, plus the refresh hooks.
 */
package com.soltelor.hiroad.ui.view;

import com.umeng.comm.core.beans.CommUser;

import java.util.List;

public interface MemberListView extends RefreshView {

	/**
	 * 返回数据列表
	 * @return
	 */
	public List<CommUser> getBindDataSource();
	
	public void executeCallback(int position);
	
	/**
	 * 数据改变
	 */
	public void notifyDataSetChanged();
}
