/*
 * Immutable event bundling an int error code with the Throwable behind it; the Throwable is stored
 * as given, so it may be null.
 */
package com.soltelor.hiroad.event;

public class ErrorEvent {

	private final int code;
	private final Throwable throwable;

	public ErrorEvent(int code, Throwable throwable) {
		this.code = code;
		this.throwable = throwable;
	}

	public int getCode() {
		return code;
	}

	public Throwable getThrowable() {
		return throwable;
	}
	
}
