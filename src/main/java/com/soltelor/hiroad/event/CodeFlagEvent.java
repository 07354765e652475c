/*
 * Immutable event pairing an int code with a boolean flag, both fixed at construction and read
 * back through getters.
 */
package com.soltelor.hiroad.event;

/**
 * 用于传递Code和Flag的事件
 *
 */
public class CodeFlagEvent {

	private final int code;
	private final boolean flag;

	public CodeFlagEvent(int code, boolean flag) {
		this.code = code;
		this.flag = flag;
	}

	public int getCode() {
		return code;
	}

	public boolean getFlag() {
		return flag;
	}

}
