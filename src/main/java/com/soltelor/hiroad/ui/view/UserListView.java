/*
 * Extends MemberListView and redeclares its three methods with the same signatures, so
 * implementers meet exactly the contract of MemberListView plus RefreshView.
 */
package com.soltelor.hiroad.ui.view;

import com.umeng.comm.core.beans.CommUser;

import java.util.List;

public interface UserListView extends MemberListView {

	/**
	 * 返回数据列表
	 * @return
	 */
	public List<CommUser> getBindDataSource();
	
	/**
	 * user callback
	 */
	public void executeCallback(int position);
	
	/**
	 * 数据改变
	 */
	public void notifyDataSetChanged();
}
