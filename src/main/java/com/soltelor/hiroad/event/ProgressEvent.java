/*
 * Mutable event holding an int progress value, 0 until setProgress is called.
 */
package com.soltelor.hiroad.event;

public class ProgressEvent {

	private int progress;

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}
	
}
