/*
 * Replacement for the Umeng community SDK's follow cache (db.ctrl.FollowDBAPI): the users that the
 * logged-in user follows; a load answers on the main thread with a copy.
 */
package com.umeng.comm.core.db.ctrl;

import android.os.Handler;
import android.os.Looper;

import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.listeners.Listeners;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class FollowDBAPI {
    private final Map<String, Set<CommUser>> followed = new ConcurrentHashMap<String, Set<CommUser>>();

    private synchronized Set<CommUser> mine(String uid) {
        Set<CommUser> set = followed.get(String.valueOf(uid));
        if (set == null) {
            followed.put(String.valueOf(uid), set = new LinkedHashSet<CommUser>());
        }
        return set;
    }

    public synchronized void follow(List<CommUser> users) {
        mine(CommConfig.getConfig().loginedUser.id).addAll(users);
    }

    public synchronized void follow(CommUser user) {
        mine(CommConfig.getConfig().loginedUser.id).add(user);
    }

    public synchronized void unfollow(CommUser user) {
        mine(CommConfig.getConfig().loginedUser.id).remove(user);
    }

    public synchronized void loadFollowedUsersFromDB(String uid, Listeners.SimpleFetchListener<List<CommUser>> listener) {
        answer(mine(uid), listener);
    }

    /** Posts a copy of the items (none for null) to the listener on the main thread. */
    static <T> void answer(final Collection<T> items, final Listeners.SimpleFetchListener<List<T>> listener) {
        final List<T> copy = items == null ? new ArrayList<T>() : new ArrayList<T>(items);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(copy);
            }
        });
    }
}
