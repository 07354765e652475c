/*
 * Single-method callback that a caller invokes to signal an action through onAction.
 */
package com.soltelor.hiroad.callback;

public interface ActionCallback {
	
	public void onAction();

}
