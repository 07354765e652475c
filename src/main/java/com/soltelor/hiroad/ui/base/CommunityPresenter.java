package com.soltelor.hiroad.ui.base;

import android.content.Context;

/**
 * attach first sets the base fields, then runs initView and initData, so both hooks can use
 * context, app and communitySDK.
 */
public abstract class CommunityPresenter<T> extends ContextPresenter {
	
	protected String pageName;
	
	/**
	 * Stored for subclasses; nothing in this class reads it.
	 */
	public void setPageName(String name) {
		this.pageName = name;
	}
	
	public void initView(){
		loadLocalData();
	}
	
	public void initData(){
		loadDataFromServer();
	}

	/**
	 * Shows what the device keeps; called on attach, before loadDataFromServer.
	 */
	public void loadLocalData() {
	}

	/**
	 * Fetches the first page from the server.
	 */
	public void loadDataFromServer() {
	}

	/**
	 * Fetches the next page.
	 */
	public void loadMoreData() {
	}
	
	@Override
	public void attach(Context context) {
		super.attach(context);
		initView();
		initData();
	}
	
	/**
	 * Empty by default; subclasses may override it to release resources.
	 */
	public void clear(){
		
	}
}
