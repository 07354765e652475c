/*
 * Holds one route subject record as read by Gson through its @Expose fields. It carries an image,
 * a web URL, an order value, a state, three description texts, an extra text field and related
 * route ids. All members are plain getters and setters with no parsing or checks, so each value
 * stays exactly as received, and the class is Serializable so the whole record can be passed on as
 * one object.
 */
package com.soltelor.hiroad.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class RouteSubject implements Serializable{
	@Expose
	private long subjectId;
	@Expose
	private String subjectType;
	@Expose
	private String subjectImage;
	@Expose
	private String extend1;
	/**
	 * Stored only; nothing in this class sorts by it.
	 */
	@Expose
	private int subjectOrder;
	@Expose
	private String subjectState;
	@Expose
	private String webUrl;
	/**
	 * Kept as the raw long from the payload; no conversion happens here.
	 */
	@Expose
	private long addTime;
	@Expose
	private String subjectDesc1;
	@Expose
	private String subjectDesc2;
	@Expose
	private String subjectDesc3;
	/**
	 * Both route id fields are strings, and neither is parsed or checked against the other here.
	 */
	@Expose
	private String relationRouteId;
	@Expose
	private String relationRouteIds;
	
	public long getAddTime() {
		return addTime;
	}
	public String getExtend1() {
		return extend1;
	}
	public String getRelationRouteId() {
		return relationRouteId;
	}
	public String getRelationRouteIds() {
		return relationRouteIds;
	}
	public String getSubjectDesc1() {
		return subjectDesc1;
	}
	public String getSubjectDesc2() {
		return subjectDesc2;
	}
	public String getSubjectDesc3() {
		return subjectDesc3;
	}
	public long getSubjectId() {
		return subjectId;
	}
	public String getSubjectImage() {
		return subjectImage;
	}
	
	public int getSubjectOrder() {
		return subjectOrder;
	}
	public String getSubjectState() {
		return subjectState;
	}
	public String getSubjectType() {
		return subjectType;
	}
	public String getWebUrl() {
		return webUrl;
	}
	public void setAddTime(long addTime) {
		this.addTime = addTime;
	}
	public void setExtend1(String extend1) {
		this.extend1 = extend1;
	}
	public void setRelationRouteId(String relationRouteId) {
		this.relationRouteId = relationRouteId;
	}
	public void setRelationRouteIds(String relationRouteIds) {
		this.relationRouteIds = relationRouteIds;
	}
	public void setSubjectDesc1(String subjectDesc1) {
		this.subjectDesc1 = subjectDesc1;
	}
	public void setSubjectDesc2(String subjectDesc2) {
		this.subjectDesc2 = subjectDesc2;
	}
	public void setSubjectDesc3(String subjectDesc3) {
		this.subjectDesc3 = subjectDesc3;
	}
	public void setSubjectId(long subjectId) {
		this.subjectId = subjectId;
	}
	public void setSubjectImage(String subjectImage) {
		this.subjectImage = subjectImage;
	}
	
	public void setSubjectOrder(int subjectOrder) {
		this.subjectOrder = subjectOrder;
	}
	public void setSubjectState(String subjectState) {
		this.subjectState = subjectState;
	}
	public void setSubjectType(String subjectType) {
		this.subjectType = subjectType;
	}
	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}
	
	
}
