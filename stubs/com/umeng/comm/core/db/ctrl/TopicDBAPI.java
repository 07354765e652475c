/*
 * Replacement for the Umeng community SDK's topic cache (db.ctrl.TopicDBAPI): topics by id, and
 * each user's followed topics.
 */
package com.umeng.comm.core.db.ctrl;

import com.umeng.comm.core.beans.Topic;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TopicDBAPI {
    private final Map<String, Topic> topics = new ConcurrentHashMap<String, Topic>();
    private final Map<String, List<Topic>> followed = new ConcurrentHashMap<String, List<Topic>>();

    public void saveTopicsToDB(List<Topic> list) {
        for (Topic topic : list) {
            topics.put(topic.id, topic);
        }
    }

    public void saveFollowedTopicsToDB(String uid, List<Topic> list) {
        followed.put(String.valueOf(uid), new ArrayList<Topic>(list));
    }
}
