/*
 * Immutable event carrying one int id set in the constructor.
 */
package com.soltelor.hiroad.event;

public class IdEvent {

	private final int id;

	public IdEvent(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
