/*
 * Immutable event recording whether something is toggled, as a final boolean.
 */
package com.soltelor.hiroad.event;

public class ToggleEvent {
	
	private final boolean toggled;

	public ToggleEvent(boolean toggled) {
		this.toggled = toggled;
	}

	public boolean isToggled() {
		return toggled;
	}
	
}
