package com.soltelor.hiroad.ui.presenter;

import android.text.TextUtils;

import com.soltelor.hiroad.ui.view.FeedListView;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.FeedsResponse;
import com.umeng.comm.core.nets.uitls.NetworkUtils;
import com.umeng.comm.core.utils.ToastMsg;

import java.util.List;

/**
 * A feed list in pages. Subclasses fetch the first page with refreshListener, whose feeds go on
 * top of the list; each next page (loadMoreData) goes below it. The feeds that arrive are
 * filtered, kept in the feed database and shown through the FeedListView.
 */
public abstract class FeedListBase extends FeedSaver {

    protected FeedListView feedListView;
    protected String userId;
    protected String topicId;
    /** The server's link to the next page; empty when there is none. */
    protected String nextPageUrl = "";

    protected Listeners.FetchListener<FeedsResponse> refreshListener = new PageListener(true);
    protected Listeners.FetchListener<FeedsResponse> feedsListener = new PageListener(false);

    public FeedListBase(FeedListView feedListView) {
        this.feedListView = feedListView;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    /**
     * Shows the kept feeds of the user uid below those already shown.
     */
    protected void loadLocalFeeds(String uid) {
        databaseApi.getFeedDBAPI().loadFeedsFromDB(uid, new Listeners.SimpleFetchListener<List<FeedItem>>() {
            @Override
            public void onComplete(List<FeedItem> feeds) {
                show(feeds, false);
            }
        });
    }

    @Override
    public void loadMoreData() {
        loadMoreFeeds();
    }

    /**
     * Fetches the next page; at the list's end (the server gave no link to one) it ends the refresh.
     */
    public void loadMoreFeeds() {
        if (TextUtils.isEmpty(nextPageUrl)) {
            feedListView.onRefreshEnd();
        } else {
            communitySDK.fetchNextPageData(nextPageUrl, FeedsResponse.class, feedsListener);
        }
    }

    /**
     * Fetches feeds below those shown (RealTimeFeedPresenter's: its first page again); loadMoreFeeds
     * doesn't call it, since at its end a list loads nothing more.
     */
    protected void fetchFeeds() {
        feedListView.onRefreshEnd();
    }

    /**
     * The feeds of a page that the list shows; all of them by default.
     */
    protected List<FeedItem> filterTopicFeed(List<FeedItem> newList, boolean isRefresh) {
        return newList;
    }

    /**
     * A load asked for offline: says so and ends the refresh.
     */
    public void onNoNetwork() {
        ToastMsg.showShortMsgByResName("umeng_comm_not_network");
        feedListView.onRefreshEnd();
    }

    /**
     * Adds the feeds that the list doesn't show yet, on top or below, and keeps them.
     */
    private void show(List<FeedItem> feeds, boolean onTop) {
        List<FeedItem> shown = feedListView.getBindDataSource();
        feeds.removeAll(shown);
        shown.addAll(onTop ? 0 : shown.size(), feeds);
        saveFeeds(feeds);
        feedListView.notifyDataSetChanged();
    }

    /**
     * Hears a page: the first one (refresh) or the next one.
     */
    private class PageListener implements Listeners.FetchListener<FeedsResponse> {
        private final boolean isRefresh;

        PageListener(boolean isRefresh) {
            this.isRefresh = isRefresh;
        }

        @Override
        public void onStart() {
            if (isRefresh) {
                feedListView.onRefreshStart();
            }
        }

        @Override
        public void onComplete(FeedsResponse response) {
            if (NetworkUtils.handleResponseAll(response)) {
                // an empty next page: the list has been read to its end
                if (!isRefresh && response != null && response.errCode == 0) {
                    nextPageUrl = "";
                }
                feedListView.onRefreshEnd();
                return;
            }
            // a refresh takes the link only while the list has none, so paging goes on where it was
            if (!isRefresh || TextUtils.isEmpty(nextPageUrl)) {
                nextPageUrl = response.nextPageUrl;
            }
            show(filterTopicFeed(response.result, isRefresh), isRefresh);
            feedListView.onRefreshEnd();
        }
    }
}
