/*
 * Replacement for the Umeng community SDK's feed cache (db.ctrl.FeedDBAPI): the last copy of each
 * feed, by id.
 */
package com.umeng.comm.core.db.ctrl;

import com.umeng.comm.core.beans.FeedItem;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FeedDBAPI {
    private final Map<String, FeedItem> feeds = new ConcurrentHashMap<String, FeedItem>();

    public void saveFeedsToDB(List<FeedItem> list) {
        for (FeedItem item : list) {
            saveFeedToDB(item);
        }
    }

    public void saveFeedToDB(FeedItem item) {
        feeds.put(item.id, item);
    }
}
