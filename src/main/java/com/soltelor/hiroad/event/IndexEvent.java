/*
 * Mutable event holding an int index, which stays 0 until setIndex runs.
 */
package com.soltelor.hiroad.event;

public class IndexEvent {

	private int index;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
	
}
