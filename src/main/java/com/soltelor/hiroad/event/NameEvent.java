/*
 * Immutable event carrying one name string, stored as passed in.
 */
package com.soltelor.hiroad.event;

public class NameEvent {

	private final String name;

	public NameEvent(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
	
}
