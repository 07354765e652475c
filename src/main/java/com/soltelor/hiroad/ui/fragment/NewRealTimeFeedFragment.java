/*
 * Shows the real-time feed on top of FeedListFragment, with sharing enabled and this fragment as
 * the adapter's like listener. Loading more goes to the network through RealTimeFeedPresenter when
 * the network is reachable, and to local data otherwise. A like tap first passes through login. It
 * then flips the row's like state and count on screen before sending the like or unlike request.
 */
package com.soltelor.hiroad.ui.fragment;

import com.soltelor.hiroad.adapter.holder.FeedHolder;
import com.soltelor.hiroad.login.LoginHelper;
import com.soltelor.hiroad.ui.view.LikeView;
import com.soltelor.hiroad.ui.presenter.RealTimeFeedPresenter;
import com.soltelor.hiroad.zhuqingting.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.login.LoginListener;
import com.umeng.comm.core.utils.DeviceUtils;

public class NewRealTimeFeedFragment extends FeedListFragment<RealTimeFeedPresenter> implements LikeView {

    @Override
    protected RealTimeFeedPresenter createPresenters() {
        return new RealTimeFeedPresenter(this, this);
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_realtime_feed_layout_new;
    }


    @Override
    protected void initWidgets() {
        super.initWidgets();
        feedAdapter.setShareEnabled(true);
        feedAdapter.setLikeListener(this);
    }


    @Override
    protected void loadMoreFeed() {
        if (!DeviceUtils.isNetworkAvailable(getActivity())) {
            // When offline, the refresh indicator is stopped first and local feeds are loaded
            // instead of sending a request.
            onRefreshEnd();
            mPresenter.loadLocalData();
        } else {
            mPresenter.loadMoreFeeds();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("NewRealTimeFeedFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("NewRealTimeFeedFragment");
    }

    @Override
    public void like(boolean addLike) {

    }

    @Override
    public void updateLikeView(String likeCount) {

    }

    @Override
    public void likeClick(final int position) {
        LoginHelper.login(getContext(), new LoginListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(int errorCode, CommUser userInfo) {
                // Only a successful login continues; any nonzero error code leaves the row
                // untouched.
                if (errorCode == 0) {
                    FeedItem feedItem = feedAdapter.getFeed(position);
                    FeedHolder clickFeed = (FeedHolder) feedList.findViewHolderForLayoutPosition(position);
                    // If the row is not laid out, for example scrolled off screen, no view changes
                    // and no request is sent.
                    if (clickFeed != null) {
                        int likeCount = 0;
                        if (feedItem.isLiked) {
                            clickFeed.feedLikeIco.setImageResource(R.drawable.community_dianzan1);
                            // Unliking lowers the shown count but never below zero: 5 shows 4, and
                            // 0 shows 0.
                            likeCount = (feedItem.likeCount - 1) > 0 ? (feedItem.likeCount - 1) : 0;
                            feedItem.isLiked = false;
                            clickFeed.feedLikeCount.setText(String.valueOf(likeCount));
                            // The updated item is handed to the presenter before the request that
                            // uses its id.
                            mPresenter.setFeedItem(feedItem);
                            mPresenter.unlikeFeed(feedItem.id);
                        } else {
                            // Liking adds one, and a negative count shows 1: 5 shows 6, and -1
                            // shows 1.
                            likeCount = (feedItem.likeCount < 0) ? 1 : feedItem.likeCount + 1;
                            feedItem.isLiked = true;
                            clickFeed.feedLikeIco.setImageResource(R.drawable.community_dianzan2);
                            clickFeed.feedLikeCount.setText(String.valueOf(likeCount));
                            mPresenter.setFeedItem(feedItem);
                            mPresenter.likeFeed(feedItem.id);
                        }
                    }

                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leak watching happens only when the application provides a watcher.
        if (hiRoadApplication.getRefWatcher() != null) {
            hiRoadApplication.getRefWatcher().watch(this);
        }
    }

}
