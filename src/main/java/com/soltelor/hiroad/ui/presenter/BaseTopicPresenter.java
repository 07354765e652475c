/*
 * Keeps a topic list view in step with the community SDK's recommended topics. loadDataFromServer
 * fetches the first page and loadMoreData follows the stored next-page URL. Both callbacks stamp
 * that URL onto the bound topics, store it in nextPage, merge the results into the adapter's bound
 * list and then end the view's refresh state. Merged topics are written to the topic database, and
 * the focused ones are also saved as followed topics of the logged-in user. attach hands
 * topicReceiver to BroadcastUtils.b, and detach hands the same receiver to BroadcastUtils.a, so
 * the two calls belong together.
 */
package com.soltelor.hiroad.ui.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.soltelor.hiroad.ui.base.CommunityPresenter;
import com.soltelor.hiroad.ui.view.TopicListView;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.db.ctrl.impl.DatabaseAPI;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.TopicResponse;
import com.umeng.comm.core.nets.uitls.NetworkUtils;
import com.umeng.comm.ui.utils.BroadcastUtils;

import java.util.ArrayList;
import java.util.List;

public class BaseTopicPresenter extends CommunityPresenter<List<Topic>> {

    /**
     * nextPage
     */
    private String nextPage = "";

    /**
     * The view's bound list is the one list this presenter reads, edits in place and redraws.
     */
    protected TopicListView adapter;

    public BaseTopicPresenter(TopicListView adapter) {
        super();
        this.adapter = adapter;
    }

    /**
     * 保存话题列表
     */
    private void saveTopics(final List<Topic> list) {
        DatabaseAPI.getInstance().getTopicDBAPI().saveTopicsToDB(list);
        saveFollowedTopics(list);
    }

    /**
     * 保存用户关注的话题
     */
    private void saveFollowedTopics(List<Topic> topics) {
        List<Topic> followedTopics = new ArrayList<Topic>();
        for (Topic topic : topics) {
            if (topic.isFocused) {
                followedTopics.add(topic);
            }
        }
        CommUser loginedUser = CommConfig.getConfig().loginedUser;
        DatabaseAPI.getInstance().getTopicDBAPI().saveFollowedTopicsToDB(loginedUser.id, followedTopics);
    }

    /**
     * Linear search of the bound list by id; when nothing matches it returns a new Topic that is
     * in no list, so a caller's change to it has no visible effect.
     */
    private Topic findTopicById(String topicId) {
        for (Topic topic : adapter.getBindDataSource()) {
            if (topic.id.equals(topicId)) {
                return topic;
            }
        }
        return new Topic();
    }

    /**
     * Drops every bound element equal to one in topics, so a topic that arrives again is moved
     * rather than shown twice; the incoming list itself is returned as it was.
     */
    private List<Topic> removeTopics(List<Topic> topics) {
        adapter.getBindDataSource().removeAll(topics);
        return topics;
    }

    @Override
    public void loadDataFromServer() {
        communitySDK.fetchRecommendedTopics(new Listeners.FetchListener<TopicResponse>() {
            @Override
            public void onStart() {
                adapter.onRefreshStart();
            }

            @Override
            public void onComplete(TopicResponse response) {
                // When handleResponseAll reports the response as handled, nothing is merged and
                // only the refresh state is closed.
                if (NetworkUtils.handleResponseAll(response)) {
                    adapter.onRefreshEnd();
                    return;
                }
                List<Topic> topics = response.result;
                // Runs before addTopics, so only topics already in the list get the new URL; the
                // ones about to be added keep their own nextPage.
                updateTopicsNextPage(response.nextPageUrl);
                updateNextPageUrl(response.nextPageUrl, true);
                addTopics(topics, true);
                adapter.onRefreshEnd();
            }
        });
    }

    @Override public void attach (Context context) {
        super.attach(context);
        BroadcastUtils.b(this.context, topicReceiver);
    }

    @Override
    public void loadLocalData() {
    }

    /**
     * Copies a focus change from a broadcast into the list: when g yields a non-null Topic for the
     * intent, the list entry with the same id takes its isFocused flag and the view is redrawn.
     */
    protected BroadcastUtils.a_2 topicReceiver = new BroadcastUtils.a_2() {
        @Override
        public void d(Intent intent) {
            Topic topic = g(intent);
            if (topic != null) {
                Topic listTopic = findTopicById(topic.id);
                listTopic.isFocused = topic.isFocused;
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Skipped when the logged-in user has an empty id; otherwise every bound topic gets the same
     * nextPage value and the view is notified.
     */
    protected void updateTopicsNextPage(String nextPage) {
        if (TextUtils.isEmpty(CommConfig.getConfig().loginedUser.id)) {
            return;
        }
        for (Topic topic : adapter.getBindDataSource()) {
            topic.nextPage = nextPage;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Both branches store url, so nextPage always becomes the latest URL; an empty one stops
     * further paging.
     */
    protected void updateNextPageUrl(String url, boolean openFromCloud) {
        if (openFromCloud && TextUtils.isEmpty(nextPage)) {
            nextPage = url;
        } else {
            nextPage = url;
        }
    }

    /**
     * openFromCloud decides where new items go: true prepends them for a refresh and false appends
     * them for a next page. Example: the list is [A, B] and a refresh returns [B, C]; B is removed
     * first, giving [A], and then [B, C] is prepended, giving [B, C, A]. Nothing is redrawn or
     * saved when the batch is empty.
     */
    protected void addTopics(List<Topic> topics, boolean openFromCloud) {
        topics = removeTopics(topics);
        if (topics != null && topics.size() > 0) {
            List<Topic> dataSource = adapter.getBindDataSource();
            if (openFromCloud) {
                dataSource.addAll(0, topics);
            } else {
                dataSource.addAll(topics);
            }
            adapter.notifyDataSetChanged();
            saveTopics(topics);
        }
    }

    @Override
    public void loadMoreData() {
        // No URL means the last page was reached or none was received yet, so the spinner is just
        // stopped.
        if (TextUtils.isEmpty(nextPage)) {
            adapter.onRefreshEnd();
        } else {
            communitySDK.fetchNextPageData(nextPage, TopicResponse.class,
                    new Listeners.FetchListener<TopicResponse>() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onComplete(TopicResponse response) {
                            if (NetworkUtils.handleResponseAll(response)) {
                                adapter.onRefreshEnd();
                                return;
                            }
                            List<Topic> topics = response.result;
                            updateTopicsNextPage(response.nextPageUrl);
                            updateNextPageUrl(response.nextPageUrl, false);
                            addTopics(topics, false);
                            adapter.onRefreshEnd();
                        }
                    });
        }
    }

    @Override
    public void detach() {
        BroadcastUtils.a(context, (BroadcastReceiver) topicReceiver);
    }


}
