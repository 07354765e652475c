/*
 * Immutable event carrying one message string, stored exactly as given.
 */
package com.soltelor.hiroad.event;

public class MessageEvent {
	
	private final String message;

	public MessageEvent(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
	
}
