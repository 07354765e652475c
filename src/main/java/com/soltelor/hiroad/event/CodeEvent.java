/*
 * Immutable event carrying one int code, set once in the constructor.
 */
package com.soltelor.hiroad.event;

public class CodeEvent {

	private final int code;

	
	public CodeEvent(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
	
}
