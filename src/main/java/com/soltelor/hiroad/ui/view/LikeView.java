/*
 * Like-control callbacks: set the like state, show the count as text, and handle a click by feed
 * type.
 */
package com.soltelor.hiroad.ui.view;

public interface LikeView {

	public void like(boolean isLike);
	
	public void updateLikeView(String likeCount);

	public void likeClick(int feedType);

}
