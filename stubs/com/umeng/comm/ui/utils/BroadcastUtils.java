/*
 * Replacement for the Umeng community SDK's in-app broadcasts (ui.utils.BroadcastUtils), under the
 * obfuscated names that the app calls. Four channels (local broadcasts): users, topics, feeds and
 * feed updates, each intent carrying its BROADCAST_TYPE and the user, topic or feed.
 *   a(ctx, a_2) / b(ctx, a_2) / c(ctx, a_2) / d(ctx, a_2): register for users / topics / feeds /
 *   feed updates; a(ctx, BroadcastReceiver): unregister; b(ctx, FeedItem): a feed was updated;
 *   c(ctx, FeedItem): a feed was deleted; send: any other (the SDK's posts and follows).
 * a_2 is the receiver: it hands a feed broadcast to a(Intent), a user one to b, a feed update to c
 * and a topic one to d; f, g, h and j read the user, topic, feed and type out of the intent.
 */
package com.umeng.comm.ui.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;

import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.Topic;

public final class BroadcastUtils {
    static final String USER = "com.umeng.comm.user";
    static final String TOPIC = "com.umeng.comm.topic";
    static final String FEED = "com.umeng.comm.feed";
    static final String FEED_UPDATE = "com.umeng.comm.feed.update";

    public enum BROADCAST_TYPE {
        TYPE_FEED_POST, TYPE_FEED_DELETE, TYPE_FEED_FAVOURITE, TYPE_FEED_UPDATE, TYPE_USER_UPDATE, TYPE_USER_FOLLOW,
        TYPE_USER_CANCEL_FOLLOW, TYPE_USER_FOLLOW_OTHER, TYPE_USER_CANCEL_FOLLOW_OTHER, TYPE_TOPIC_FOLLOW,
        TYPE_TOPIC_CANCEL_FOLLOW
    }

    private BroadcastUtils() {
    }

    public static void a(Context context, a_2 receiver) {
        register(context, receiver, USER);
    }

    public static void b(Context context, a_2 receiver) {
        register(context, receiver, TOPIC);
    }

    public static void c(Context context, a_2 receiver) {
        register(context, receiver, FEED);
    }

    public static void d(Context context, a_2 receiver) {
        register(context, receiver, FEED_UPDATE);
    }

    private static void register(Context context, a_2 receiver, String action) {
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(action));
    }

    public static void a(Context context, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    public static void b(Context context, FeedItem feed) {
        send(context, BROADCAST_TYPE.TYPE_FEED_UPDATE, feed);
    }

    public static void c(Context context, FeedItem feed) {
        send(context, BROADCAST_TYPE.TYPE_FEED_DELETE, feed);
    }

    /** Sends a broadcast of the type about the user, topic or feed, on the channel that they belong to. */
    public static void send(Context context, BROADCAST_TYPE type, Parcelable about) {
        String action = type == BROADCAST_TYPE.TYPE_FEED_UPDATE ? FEED_UPDATE
                : about instanceof FeedItem ? FEED : about instanceof Topic ? TOPIC : USER;
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action).putExtra("type", type).putExtra("data", about));
    }

    public static abstract class a_2 extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (FEED.equals(action)) {
                a(intent);
            } else if (USER.equals(action)) {
                b(intent);
            } else if (FEED_UPDATE.equals(action)) {
                c(intent);
            } else if (TOPIC.equals(action)) {
                d(intent);
            }
        }

        public void a(Intent intent) {
        }

        public void b(Intent intent) {
        }

        public void c(Intent intent) {
        }

        public void d(Intent intent) {
        }

        protected CommUser f(Intent intent) {
            return intent.getParcelableExtra("data") instanceof CommUser ? (CommUser) intent.getParcelableExtra("data") : null;
        }

        protected Topic g(Intent intent) {
            return intent.getParcelableExtra("data") instanceof Topic ? (Topic) intent.getParcelableExtra("data") : null;
        }

        protected FeedItem h(Intent intent) {
            return intent.getParcelableExtra("data") instanceof FeedItem ? (FeedItem) intent.getParcelableExtra("data") : null;
        }

        protected BROADCAST_TYPE j(Intent intent) {
            return (BROADCAST_TYPE) intent.getSerializableExtra("type");
        }
    }
}
