/*
 * Keeps the Context given to the constructor and its application context cast to
 * HiRoadApplication; isActive returns true only for an Activity that is not finishing.
 */
package com.soltelor.hiroad.ui.base;

import android.app.Activity;
import android.content.Context;

import com.soltelor.hiroad.application.HiRoadApplication;

/**
 * context 帮助类
 */
public class ContextHelper {
	
	protected Context context;
	protected HiRoadApplication app;

	public ContextHelper(Context context) {
		this.context = context;
		app = (HiRoadApplication)this.context.getApplicationContext();
	}

	public void release() {
		
	}

	public boolean isActive() {
		if (context instanceof Activity) {
			return !((Activity) context).isFinishing();
		}
		return false;
	}

}
