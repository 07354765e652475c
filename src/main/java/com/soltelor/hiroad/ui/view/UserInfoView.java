/*
 * Callbacks to start a user lookup and to fill in a CommUser at a given list position.
 */
package com.soltelor.hiroad.ui.view;

import com.umeng.comm.core.beans.CommUser;

public interface UserInfoView {
	
	public void setupUserBasicInfo(int position, CommUser user);

	public void startQueryUserBasicInfo();

}
