/*
 * Event carrying a position fixed at construction, plus a View and an ImageView attached later by
 * setters; getView returns null until setView runs.
 */
package com.soltelor.hiroad.event;

import android.view.View;
import android.widget.ImageView;

public class ViewEvent {
	
	private int position;
	private View view;
	private ImageView imageView;
	
	public ViewEvent(int position) {
		this.position = position;
	}

	public int getPosition() {
		return position;
	}
	
	public void setView(View view) {
		this.view = view;
	}
	
	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}

	public View getView() {
		return view;
	}

}
