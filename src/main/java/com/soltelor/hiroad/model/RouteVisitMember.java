/*
 * Links a member to a route with its own record id and a time, and embeds the Member object as
 * nested Gson data. memberId and member are stored separately and are not kept in step by this
 * class.
 */
package com.soltelor.hiroad.model;

import com.soltelor.hiroad.model.user.Member;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class RouteVisitMember implements Serializable {
	@Expose
	private long routeVisitMemberId;
	@Expose
	private long memberId;
	@Expose
	private int relationRouteId;
	@Expose
	private long addTime;
	@Expose
	private Member member;

	public long getAddTime() {
		return addTime;
	}

	public Member getMember() {
		return member;
	}

	public long getMemberId() {
		return memberId;
	}

	public int getRelationRouteId() {
		return relationRouteId;
	}

	public long getRouteVisitMemberId() {
		return routeVisitMemberId;
	}

	public void setAddTime(long addTime) {
		this.addTime = addTime;
	}

	public void setMember(Member member) {
		this.member = member;
	}

	public void setMemberId(long memberId) {
		this.memberId = memberId;
	}

	public void setRelationRouteId(int relationRouteId) {
		this.relationRouteId = relationRouteId;
	}

	public void setRouteVisitMemberId(long routeVisitMemberId) {
		this.routeVisitMemberId = routeVisitMemberId;
	}

	
}
