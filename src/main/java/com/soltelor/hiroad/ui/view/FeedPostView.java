/*
 * Callbacks for a feed-posting screen: start posting, restore a FeedItem, clear state, or refuse
 * posting.
 */
package com.soltelor.hiroad.ui.view;

import com.umeng.comm.core.beans.FeedItem;

public interface FeedPostView {

	public void startPostFeed();

	public void restoreFeedItem(FeedItem feedItem);

	public void clearState();

	public void canNotPostFeed();

}
