/*
 * Replacement for the Umeng community SDK's feed cache (db.ctrl.FeedDBAPI): the last copy of each
 * feed, by id, until it is deleted; a load answers on the main thread, newest first (by publish
 * time).
 */
package com.umeng.comm.core.db.ctrl;

import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.listeners.Listeners;

import java.util.ArrayList;
import java.util.Collections;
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

    public void deleteFeedFromDB(String feedId) {
        feeds.remove(feedId);
    }

    /** The kept feeds that the user uid posted, newest first. */
    public void loadFeedsFromDB(String uid, Listeners.SimpleFetchListener<List<FeedItem>> listener) {
        List<FeedItem> list = new ArrayList<FeedItem>();
        for (FeedItem item : feeds.values()) {
            if (item.creator != null && uid != null && uid.equals(item.creator.id)) {
                list.add(item);
            }
        }
        Collections.sort(list, (a, b) -> Long.compare(Long.parseLong(b.publishTime), Long.parseLong(a.publishTime)));
        FollowDBAPI.answer(list, listener);
    }
}
