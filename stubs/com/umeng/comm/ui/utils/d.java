/*
 * Stand-in for the Umeng community SDK's text rendering (ui.utils.d, obfuscated), a UI helper:
 * a(TextView, FeedItem) shows a feed's text; a(Context, TextView, users) would mark the named users
 * in a text and leaves it as it is; a(FeedEditText, FeedItem) marks the feed's topics found in the
 * editor's text as the editor's topics.
 */
package com.umeng.comm.ui.utils;

import android.content.Context;
import android.widget.TextView;

import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.ui.widgets.FeedEditText;

import java.util.List;

public final class d {

    private d() {
    }

    public static void a(TextView view, FeedItem feed) {
        view.setText(feed.text);
    }

    public static void a(Context context, TextView view, List<CommUser> users) {
    }

    public static void a(FeedEditText editText, FeedItem feed) {
        String text = editText.getText().toString();
        for (Topic topic : feed.topics) {
            int at = text.indexOf("#" + topic.name + "#");
            if (at >= 0) {
                editText.mTopicMap.put(at, topic);
            }
        }
    }
}
