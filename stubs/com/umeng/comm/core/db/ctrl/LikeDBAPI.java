/*
 * Replacement for the Umeng community SDK's like cache (db.ctrl.LikeDBAPI): the likes of each
 * feed, by feed id.
 */
package com.umeng.comm.core.db.ctrl;

import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.Like;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class LikeDBAPI {
    private final Map<String, List<Like>> likes = new ConcurrentHashMap<String, List<Like>>();

    public void saveLikesToDB(FeedItem item) {
        likes.put(item.id, new CopyOnWriteArrayList<Like>(item.likes));
    }

    public void deleteLikesFromDB(String feedId, String likeId) {
        List<Like> list = likes.get(feedId);
        for (int i = 0; list != null && i < list.size(); i++) {
            if (list.get(i).id != null && list.get(i).id.equals(likeId)) {
                list.remove(i--);
            }
        }
    }
}
