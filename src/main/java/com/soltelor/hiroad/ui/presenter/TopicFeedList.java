/*
 * Shows the feeds of one topic: it fetches them by the inherited topicId and, on refresh, removes
 * items not tagged with that topic before the base filtering runs. Follow and unfollow calls are
 * passed to a FeedLikePresenter built from the given LikeView as likeFeed and unlikeFeed. attach
 * hands the context to that presenter too.
 */
package com.soltelor.hiroad.ui.presenter;

import android.content.Context;

import com.soltelor.hiroad.ui.view.FeedListView;
import com.soltelor.hiroad.ui.view.LikeView;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.utils.CommonUtils;

import java.util.Iterator;
import java.util.List;

public class TopicFeedList extends FeedListBase {

    protected FeedLikePresenter topicFeedHelper;

    public TopicFeedList(FeedListView feedList, LikeView likeView) {
        super(feedList);
        topicFeedHelper = new FeedLikePresenter(likeView);
    }

    /**
     * 对数据进行过滤，在这里只提供按照话题ID过滤的方法，<br/>
     * 子类可以复写之对按其他方式过滤数据
     */
    @Override
    protected List<FeedItem> filterTopicFeed(List<FeedItem> newList, boolean isRefresh) {
        // 只有在刷新数据时才进行过滤
        if (!CommonUtils.isListEmpty(newList) && isRefresh) {
            Iterator<FeedItem> iterator = newList.iterator();
            Topic topic = new Topic();
            // Matching goes through Topic.equals in contains, against this probe that has only its
            // id set.
            topic.id = topicId;

            while (iterator.hasNext()) {
                FeedItem item = iterator.next();
                // 不属于本Topic的Feed过滤掉
                if (!CommonUtils.isListEmpty(item.topics) && item.topics.contains(topic)) {
                    continue;
                }
                iterator.remove();
            }

            return super.filterTopicFeed(newList, isRefresh);
        }
        // Lists from non-refresh loads reach the base filter unchanged.
        return super.filterTopicFeed(newList, isRefresh);
    }

    /**
     * 下载数据
     */
    @Override
    public void loadDataFromServer() {
        // topicId must be set before loading, since the fetch is keyed by it.
        communitySDK.fetchTopicFeed(topicId, refreshListener);
    }

    @Override
    public void attach(Context context) {
        super.attach(context);
        topicFeedHelper.attach(context);
    }

    public void addFeedItem(FeedItem newItem) {
        topicFeedHelper.setFeedItem(newItem);
    }

    public void followTopic(String topicId) {
        topicFeedHelper.likeFeed(topicId);
    }

    public void unfollowTopic(String topicId) {
        topicFeedHelper.unlikeFeed(topicId);
    }
}
