/*
 * Reply listing community activities read from communityActivityList; the getter returns the
 * parsed list itself, or null when the field is absent.
 */
package com.soltelor.hiroad.response;

import com.soltelor.hiroad.model.CommunityActivity;
import com.google.gson.annotations.Expose;

import java.util.List;

public class CommunityActivityResponse extends BaseResponse {
	@Expose
	private List<CommunityActivity> communityActivityList;

	public List<CommunityActivity> getCommunityActivityList() {
		return communityActivityList;
	}
}
