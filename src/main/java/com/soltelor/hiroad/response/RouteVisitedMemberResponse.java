/*
 * Reply listing the members who visited a route, read from routeVisitedMemberList; the list is
 * null when that field is missing from the reply.
 */
package com.soltelor.hiroad.response;

import com.soltelor.hiroad.model.RouteVisitMember;
import com.google.gson.annotations.Expose;

import java.util.List;

public class RouteVisitedMemberResponse extends BaseResponse {
	@Expose
	private List<RouteVisitMember> routeVisitedMemberList;

	public List<RouteVisitMember> getRouteVisitedMemberList() {
		return routeVisitedMemberList;
	}
}
