/*
 * Immutable event carrying a single enabled or disabled boolean set at construction.
 */
package com.soltelor.hiroad.event;

public class EnabledEvent {
	
	private final boolean enabled;

	public EnabledEvent(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}
	
}
