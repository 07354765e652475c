/*
 * An immutable reminder: its type and text are fixed at construction and only read afterwards, and
 * the whole object is Serializable.
 */
package com.soltelor.hiroad.model.routedetail;

import java.io.Serializable;

/**
 * 行程提醒
 */
public class RouteTip implements Serializable {
	private final int type;//0为重要提醒，1为一般提醒
	private final String content;

	public RouteTip(int type, String content) {
		this.type = type;
		this.content = content;
	}

	public int getType() {
		return type;
	}

	public String getContent() {
		return content;
	}
}
