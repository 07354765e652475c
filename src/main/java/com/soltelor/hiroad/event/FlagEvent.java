/*
 * Event carrying one boolean flag, passed in the constructor and read with getFlag.
 */
package com.soltelor.hiroad.event;

public class FlagEvent {

	private boolean flag;

	public FlagEvent(boolean flag) {
		this.flag = flag;
	}

	public boolean getFlag() {
		return flag;
	}
	
}
