/*
 * Serializable so a step can be written out with Java serialization alongside whatever holds it.
 * Both ends are plain strings and stay null until set.
 */
package com.soltelor.hiroad.model.routedetail;

import java.io.Serializable;

/**
 * 旅程的一段：起点和终点
 */
public class BRouteTripPlanStep implements Serializable {
	private String from;
	private String to;

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}
}
