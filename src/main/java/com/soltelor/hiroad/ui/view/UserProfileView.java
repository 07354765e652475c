package com.soltelor.hiroad.ui.view;

import com.umeng.comm.core.beans.CommUser;

/**
 * Profile header: follow toggle, user info, and feed, fans and follow counts.
 */
public interface UserProfileView {

	/**
	 * 设置/取消关注按钮
	 * 
	 * @param isFollowed
	 */
	public void setToggleButtonStatus(boolean isFollowed);

	/**
	 * 设置UserBasic信息
	 * 
	 * @param userInfo
	 */
	public void setupUserInfo(CommUser userInfo);

	/**
	 * 更新feed信息
	 * 
	 * @param feedCount
	 */
	public void updateFeedTextView(int feedCount);

	/**
	 * 更新fans信息
	 * 
	 * @param fansCount
	 */
	public void updateFansTextView(int fansCount);

	/**
	 * 更新关注信息
	 * 
	 * @param followCount
	 */
	public void updateFollowTextView(int followCount);
}
