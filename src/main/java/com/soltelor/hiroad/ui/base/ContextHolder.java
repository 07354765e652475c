/*
 * Stores the Context passed to attach together with its application cast to HiRoadApplication;
 * clear nulls the context but leaves app set.
 */
package com.soltelor.hiroad.ui.base;

import android.content.Context;

import com.soltelor.hiroad.application.HiRoadApplication;

/**
 * 持有一个context
 */
public abstract class ContextHolder {
	protected Context context;
	protected HiRoadApplication app;

	public void clear() {
		this.context = null;
	}

	public void attach(Context context) {
		this.context = context;
		app = (HiRoadApplication)this.context.getApplicationContext();
	}
}
