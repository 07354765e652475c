/*
 * Shows a feed list limited to one topic and handles like taps on its rows. newTopicFeedFrmg
 * stores the topic both in a field and in the arguments, and installs a filter that drops feed
 * items not tagged with that topic. createPresenters then hands the topic id to a TopicFeedList
 * presenter. initWidgets turns on sharing and registers this fragment as the adapter's like
 * listener, so taps reach likeClick. likeClick requires a login, then flips the row's like state
 * in place and sends follow or unfollow calls to the presenter.
 */
package com.soltelor.hiroad.ui.fragment;

import android.os.Bundle;

import com.soltelor.hiroad.adapter.holder.FeedHolder;
import com.soltelor.hiroad.login.LoginHelper;
import com.soltelor.hiroad.ui.presenter.TopicFeedList;
import com.soltelor.hiroad.ui.view.LikeView;
import com.soltelor.hiroad.zhuqingting.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.login.LoginListener;
import com.umeng.comm.ui.utils.e;

import java.util.Iterator;
import java.util.List;

public class TopicFeedFragment extends FeedListFragment<TopicFeedList> implements LikeView {

    private Topic mTopic;

    /**
     * The topic is kept in a field, and in the arguments for a fragment that the system restores;
     * createPresenters reads mTopic.id.
     */
    public static TopicFeedFragment newTopicFeedFrmg(final Topic topic) {
        TopicFeedFragment  topicFeedFragment = new TopicFeedFragment();
        topicFeedFragment.mTopic = topic;
        Bundle args = new Bundle();
        args.putParcelable("topic", topic);
        topicFeedFragment.setArguments(args);
        // The filter edits the list it receives in place through the iterator and returns that
        // same list, and a null or empty list is returned as is. An item stays only if its topics
        // list contains the topic captured from the factory argument, so the check rests on
        // Topic.equals.
        topicFeedFragment.mFeedFilter = new e<FeedItem>() {
            @Override
            public List<FeedItem> a(List<FeedItem> originalLst) {
                if (originalLst == null || originalLst.size() == 0) {
                    return originalLst;
                }
                Iterator<FeedItem> iterator = originalLst.iterator();
                while (iterator.hasNext()) {
                    FeedItem item = iterator.next();
                    boolean isExist = item.topics.contains(topic);
                    if (!isExist) {
                        iterator.remove();
                    }
                }
                return originalLst;
            }
        };
        return topicFeedFragment;
    }


    @Override
    protected TopicFeedList createPresenters() {
        TopicFeedList topicFeedList = new TopicFeedList(this, this);
        // After the system recreates the fragment only the arguments survive, so mTopic is read
        // back from them here. The fragment must be built through newTopicFeedFrmg, since
        // mTopic.id is read with no null check.
        if (mTopic == null) {
            mTopic = getArguments().getParcelable("topic");
        }
        topicFeedList.setTopicId(mTopic.id);
        return topicFeedList;
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_topic_feed_layout;
    }


    @Override
    protected void initWidgets() {
        super.initWidgets();
        feedAdapter.setShareEnabled(true);
        feedAdapter.setLikeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("TopicFeedScreen");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TopicFeedScreen");
    }

    @Override
    protected void loadMoreFeed() {
        this.mPresenter.loadMoreData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (hiRoadApplication.getRefWatcher() != null) {
            hiRoadApplication.getRefWatcher().watch(this);
        }
    }

    @Override
    public void like(boolean isLiked) {

    }

    @Override
    public void updateLikeView(String feedId) {

    }

    @Override
    public void likeClick(final int position) {
        LoginHelper.login(getContext(), new LoginListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(int rCode, CommUser commUser) {
                // Only a login result code of zero goes on. When no view holder is laid out at
                // that position, such as for a row scrolled off screen, neither the item nor the
                // row is changed.
                if (rCode == 0) {
                    FeedItem item = feedAdapter.getFeed(position);
                    FeedHolder holder = (FeedHolder) feedList.findViewHolderForLayoutPosition(position);
                    if (holder != null) {
                        if (item.isLiked) {
                            //change the icon
                            holder.feedLikeIco.setImageResource(R.drawable.community_dianzan1);
                            // The shown count drops by one but never below zero: a likeCount of 3
                            // shows 2, and a likeCount of 0 shows 0.
                            int likeCount = item.likeCount - 1;
                            if (likeCount < 0) {
                                likeCount = 0;
                            }
                            item.isLiked = false;
                            //update item number
                            holder.feedLikeCount.setText(String.valueOf(likeCount));
                            mPresenter.addFeedItem(item);
                            mPresenter.unfollowTopic(item.id);
                        } else {
                            // A negative stored count is shown as 1, otherwise one is added: a
                            // likeCount of 4 shows 5.
                            int likeCount = item.likeCount < 0 ? 1 : (item.likeCount + 1);
                            item.isLiked = true;
                            //change the icon
                            holder.feedLikeIco.setImageResource(R.drawable.community_dianzan2);
                            //update item number
                            holder.feedLikeCount.setText(String.valueOf(likeCount));
                            mPresenter.addFeedItem(item);
                            mPresenter.followTopic(item.id);
                        }
                    }
                }
            }
        });

    }
}
