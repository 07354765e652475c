/*
 * Serializable community activity record holding an id, image, link, name, note and status. Every
 * field is @Expose and has a plain getter and setter, so Gson maps all six when it is set to
 * require the annotation. Strings absent from the JSON stay null and absent numbers stay 0.
 */
package com.soltelor.hiroad.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class CommunityActivity implements Serializable {
	@Expose
	private long activityId;
	@Expose
	private String activityImage;
	@Expose
	private String activityLink;
	@Expose
	private String activityName;
	@Expose
	private String note;
	@Expose
	private int status;

	public long getActivityId() {
		return activityId;
	}

	public String getActivityImage() {
		return activityImage;
	}

	public String getActivityLink() {
		return activityLink;
	}

	public String getActivityName() {
		return activityName;
	}

	public String getNote() {
		return note;
	}

	public int getStatus() {
		return status;
	}

	public void setActivityId(long activityId) {
		this.activityId = activityId;
	}

	public void setActivityImage(String activityImage) {
		this.activityImage = activityImage;
	}

	public void setActivityLink(String activityLink) {
		this.activityLink = activityLink;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
