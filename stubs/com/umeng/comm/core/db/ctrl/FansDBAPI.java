/*
 * Replacement for the Umeng community SDK's fans cache (db.ctrl.FansDBAPI): each user's fans as
 * last fetched; a load answers on the main thread with a copy.
 */
package com.umeng.comm.core.db.ctrl;

import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.listeners.Listeners;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FansDBAPI {
    private final Map<String, List<CommUser>> fans = new ConcurrentHashMap<String, List<CommUser>>();

    public void saveFansToDB(String uid, List<CommUser> list) {
        fans.put(uid, new ArrayList<CommUser>(list));
    }

    public void loadFansFromDB(String uid, Listeners.SimpleFetchListener<List<CommUser>> listener) {
        FollowDBAPI.answer(fans.get(uid), listener);
    }
}
