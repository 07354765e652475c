/*
 * Immutable event carrying one title string fixed at construction.
 */
package com.soltelor.hiroad.event;

public class TitleEvent {

	private final String title;

	public TitleEvent(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
	
}
