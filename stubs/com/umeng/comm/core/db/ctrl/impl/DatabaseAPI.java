/*
 * Replacement for the Umeng community SDK's local store (db.ctrl.impl.DatabaseAPI): the cache of
 * feeds, likes, topics, fans, followed users and comment images that the SDK keeps on the device,
 * kept here in memory for the process's life.
 */
package com.umeng.comm.core.db.ctrl.impl;

import com.umeng.comm.core.beans.ImageItem;
import com.umeng.comm.core.db.ctrl.FansDBAPI;
import com.umeng.comm.core.db.ctrl.FeedDBAPI;
import com.umeng.comm.core.db.ctrl.FollowDBAPI;
import com.umeng.comm.core.db.ctrl.LikeDBAPI;
import com.umeng.comm.core.db.ctrl.TopicDBAPI;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DatabaseAPI {
    private static final DatabaseAPI INSTANCE = new DatabaseAPI();

    private final FeedDBAPI feeds = new FeedDBAPI();
    private final LikeDBAPI likes = new LikeDBAPI();
    private final TopicDBAPI topics = new TopicDBAPI();
    private final FansDBAPI fans = new FansDBAPI();
    private final FollowDBAPI follows = new FollowDBAPI();
    private final Map<String, List<ImageItem>> commentImages = new ConcurrentHashMap<String, List<ImageItem>>();

    public static DatabaseAPI getInstance() {
        return INSTANCE;
    }

    public FeedDBAPI getFeedDBAPI() {
        return feeds;
    }

    public LikeDBAPI getLikeDBAPI() {
        return likes;
    }

    public TopicDBAPI getTopicDBAPI() {
        return topics;
    }

    public FansDBAPI getFansDBAPI() {
        return fans;
    }

    public FollowDBAPI getFollowDBAPI() {
        return follows;
    }

    /** Keeps an image of a comment under the comment's id. */
    public void saveImage(ImageItem item) {
        List<ImageItem> list = commentImages.get(String.valueOf(item.commentId));
        if (list == null) {
            commentImages.put(String.valueOf(item.commentId), list = new CopyOnWriteArrayList<ImageItem>());
        }
        list.add(item);
    }
}
