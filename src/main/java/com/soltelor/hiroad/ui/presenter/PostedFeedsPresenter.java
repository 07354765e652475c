/*
 * Loads one user's posted feeds, either from the server through the inherited refresh listener or
 * from local storage. Like and unlike actions are forwarded to an owned FeedLikePresenter bound to
 * the given LikeView.
 */
package com.soltelor.hiroad.ui.presenter;

import android.content.Context;

import com.soltelor.hiroad.ui.view.FeedListView;
import com.soltelor.hiroad.ui.view.LikeView;
import com.umeng.comm.core.beans.FeedItem;

public class PostedFeedsPresenter extends FeedListBase {

    protected FeedLikePresenter feedPresenter;

    public PostedFeedsPresenter(FeedListView  adapter,LikeView likeView) {
        super(adapter);
        feedPresenter = new FeedLikePresenter(likeView) ;
    }

    @Override
    public void loadDataFromServer() {
        communitySDK.fetchUserTimeLine(userId, refreshListener);
    }

    @Override
    public void attach (Context context) {
        super.attach(context);
        // The like presenter needs its own attach so that it works with the same context as this
        // presenter.
        feedPresenter.attach(context);
    }


    @Override
    public void loadLocalData() {
        loadLocalFeeds(userId);
    }


    public void setFeedItem (FeedItem item) {
        feedPresenter.setFeedItem(item);
    }

    public void likeFeed(String content) {
        feedPresenter.likeFeed(content);
    }

    public void unlikeFeed(String content) {
        feedPresenter.unlikeFeed(content);
    }
}
