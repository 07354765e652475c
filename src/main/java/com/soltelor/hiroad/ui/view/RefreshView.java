/*
 * Start and end hooks around a refresh, which the comment, feed, member and topic list views
 * inherit.
 */
package com.soltelor.hiroad.ui.view;

public interface RefreshView {
	
	public void onRefreshStart();
	
	public void onRefreshEnd();
}
