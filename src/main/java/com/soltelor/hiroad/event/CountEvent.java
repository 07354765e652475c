/*
 * Event that exposes an int count to subscribers through getCount.
 */
package com.soltelor.hiroad.event;

public class CountEvent {

	private int count;

	public int getCount() {
		return count;
	}

}
