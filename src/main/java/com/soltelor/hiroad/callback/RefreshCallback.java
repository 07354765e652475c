/*
 * Single-method callback whose onRefresh is invoked to request a refresh.
 */
package com.soltelor.hiroad.callback;

public interface RefreshCallback {
	
	public void onRefresh();

}
