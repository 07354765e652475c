/*
 * Stand-in for the Umeng community SDK's post editor (ui.widgets.FeedEditText), a widget: an
 * EditText that keeps the topics written into it as "#name#" (mTopicMap, by their place in the
 * text), the mentioned friends (mAtMap) and the cursor place that the page last saw.
 */
package com.umeng.comm.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.ui.a.a_2;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FeedEditText extends EditText {
    public int mCursorIndex;
    public Map<Integer, Topic> mTopicMap = new TreeMap<Integer, Topic>();
    public Map<Integer, CommUser> mAtMap = new TreeMap<Integer, CommUser>();
    private a_2<Topic> topicListener;

    public FeedEditText(Context context) {
        super(context);
    }

    public FeedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTopicListener(a_2<Topic> listener) {
        topicListener = listener;
    }

    /** Writes each topic not yet in the text at the cursor. */
    public void insertTopics(List<Topic> topics) {
        for (Topic topic : topics) {
            if (!mTopicMap.containsValue(topic)) {
                int at = Math.max(0, Math.min(getSelectionStart(), getText().length()));
                getText().insert(at, "#" + topic.name + "#");
                mTopicMap.put(at, topic);
            }
        }
    }

    /** Takes the topic's text out and tells the listener. */
    public void removeTopic(Topic topic) {
        for (Map.Entry<Integer, Topic> entry : mTopicMap.entrySet()) {
            if (entry.getValue().equals(topic)) {
                String text = "#" + topic.name + "#";
                int at = getText().toString().indexOf(text);
                if (at >= 0) {
                    getText().delete(at, at + text.length());
                }
                mTopicMap.remove(entry.getKey());
                if (topicListener != null) {
                    topicListener.a(topic);
                }
                return;
            }
        }
    }
}
