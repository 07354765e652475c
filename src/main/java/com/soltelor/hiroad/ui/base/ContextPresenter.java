/*
 * Base for presenters that need a Context. The constructor fetches the DatabaseAPI instance, and
 * attach stores the context, its HiRoadApplication and a CommunitySDK obtained for it. detach
 * clears only the context.
 */
package com.soltelor.hiroad.ui.base;

import android.app.Activity;
import android.content.Context;

import com.soltelor.hiroad.application.HiRoadApplication;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.db.ctrl.impl.DatabaseAPI;
import com.umeng.comm.core.impl.CommunityFactory;

public abstract class ContextPresenter {
	// 全局context，方便调用
	protected Context context;
	protected HiRoadApplication app;
	protected DatabaseAPI databaseApi;
	protected CommunitySDK communitySDK;

	public ContextPresenter() {
		databaseApi = DatabaseAPI.getInstance();
	}
	
	public void attach(Context context){
		this.context = context;
		app = (HiRoadApplication)this.context.getApplicationContext();
		communitySDK = CommunityFactory.getCommSDK(context);
	}
	
	public void detach(){
		this.context = null; 
	}
	
	/**
	 * Returns false after detach, because a null context is not an instance of Activity.
	 */
	protected boolean isActivityAlive() {
		if (context instanceof Activity) {
			return !((Activity) context).isFinishing();
		}
		return false;
	}

}
