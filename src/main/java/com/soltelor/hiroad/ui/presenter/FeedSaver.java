/*
 * Persists a list of feed items to the local feed database through the inherited databaseApi,
 * unchanged.
 */
package com.soltelor.hiroad.ui.presenter;

import com.soltelor.hiroad.ui.base.CommunityPresenter;
import com.umeng.comm.core.beans.FeedItem;

import java.util.List;

public class FeedSaver extends CommunityPresenter<List<FeedItem>> {

    public void saveFeeds(List<FeedItem> feeds) {
        databaseApi.getFeedDBAPI().saveFeedsToDB(feeds);
    }
}
