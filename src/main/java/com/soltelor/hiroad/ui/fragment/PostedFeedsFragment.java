/*
 * Shows the feeds of one user on top of FeedListFragment, with a PostedFeedsPresenter that gets
 * that user's id when it is created. The user comes from the constructor or, through newInstance,
 * from the "user" argument, which createPresenters prefers whenever arguments exist. initWidgets
 * installs a filter that drops feeds by other creators or feeds already in the adapter, runs the
 * parent setup, then makes this fragment the adapter's like listener. A like tap goes through
 * LoginHelper.login; on success the row's icon and count change at once and the presenter is asked
 * to like or unlike the feed.
 */
package com.soltelor.hiroad.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;

import com.soltelor.hiroad.adapter.holder.FeedHolder;
import com.soltelor.hiroad.login.LoginHelper;
import com.soltelor.hiroad.ui.presenter.PostedFeedsPresenter;
import com.soltelor.hiroad.ui.view.LikeView;
import com.soltelor.hiroad.zhuqingting.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.login.LoginListener;
import com.umeng.comm.ui.utils.e;

import java.util.Iterator;
import java.util.List;

/**
 * 用户发布的 feed 列表
 */
public class PostedFeedsFragment extends FeedListFragment<PostedFeedsPresenter> implements LikeView {

    private Listeners.OnResultListener mListener = null;

    /**
     * Constructor
     */
    public PostedFeedsFragment(){}

    /**
     * Constructor
     */
    public PostedFeedsFragment(CommUser me) {
        // mUser must be non-null before createPresenters reads mUser.id. A fragment that the
        // system restores through the no-arg constructor takes it from the arguments.
        this.mUser = me;
        // Keeps this instance across configuration changes, so the mUser set here survives the
        // activity being recreated.
        setRetainInstance(true);
    }

    /**
     * Returns an instance of PostedFeedsFragment which fetches this user's feeds.
     *
     * @param commUser the user whose feeds are shown
     * @return A fragment that shows this user's feeds
     */
    public static PostedFeedsFragment newInstance(CommUser commUser) {
        PostedFeedsFragment fragment = new PostedFeedsFragment(commUser);
        Bundle args = new Bundle();
        // The "user" key must match the one createPresenters reads back.
        args.putParcelable("user", commUser);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected PostedFeedsPresenter createPresenters() {
        PostedFeedsPresenter presenter = new PostedFeedsPresenter(this, this);
        // When arguments exist, their user replaces whatever the constructor or setCurrentUser
        // stored; either way mUser must be non-null by the next line.
        if (getArguments() != null) {
            mUser = getArguments().getParcelable("user");
        }
        // The presenter is given the user id before it is returned, so its loads already target
        // this user.
        presenter.setUserId(mUser.id);
        return presenter;
    }

    public void executeScrollToTop() {
        if (feedList != null && feedList.getLayoutManager() != null) {
            // This is the adapter position of the first visible row, not a count; the cast assumes
            // the list uses a LinearLayoutManager.
            int visibleCount = ((LinearLayoutManager) feedList.getLayoutManager()).findFirstVisibleItemPosition();
            // With the first visible row at position 12 the list smooth-scrolls to 0; at position
            // 5 the call does nothing.
            if (visibleCount > 10) { // 可见的Item较多，直接滚动到顶部
                feedList.smoothScrollToPosition(0);
            }
        }
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_postedfeeds_layout;
    }

    public RecyclerView getList() {
        return feedList;
    }

    @Override
    public void initWidgets() {
        setFeedFilter(new e<FeedItem>() {
            @Override
            public List<FeedItem> a(List<FeedItem> feedItems) {
                // Removing through the iterator trims the list in place during the walk without a
                // ConcurrentModificationException, and that same list is returned.
                Iterator<FeedItem> iterator = feedItems.iterator();
                while (iterator.hasNext()) {
                    FeedItem feedItem = iterator.next();
                    // 只保留当前用户且尚未在列表中的 Feed
                    if (!feedItem.creator.id.equals(mUser.id) || feedAdapter.getFeeds().contains(feedItem)) {
                        iterator.remove();
                    }
                }
                return feedItems;
            }
        });
        super.initWidgets();
        // feedAdapter is only used after the parent setup, so this line must stay after
        // super.initWidgets().
        feedAdapter.setLikeListener(this);
    }

    @Override
    protected boolean isMyFeedList() {
        // False when mUser is null, otherwise true only if its id equals the logged-in user's id.
        return mUser != null && mUser.id.equals(CommConfig.getConfig().loginedUser.id);
    }

    @Override
    public void like(boolean animation) {

    }

    @Override
    public void likeClick(final int position) {
        LoginHelper.login(getContext(), new LoginListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(int i, CommUser commUser) {
                // Only result code 0 goes on; any other code leaves the feed and the row
                // unchanged.
                if(0 == i){
                    FeedItem feedItem = feedAdapter.getFeed(position);
                    // Null when the row isn't laid out, e.g. scrolled off screen; then neither the
                    // row nor the server is touched.
                    FeedHolder holder = (FeedHolder) feedList.findViewHolderForLayoutPosition(position);
                    if(holder!=null) {
                        if (feedItem.isLiked){
                            holder.feedLikeIco.setImageResource(R.drawable.community_dianzan1);
                            // Clamped so the shown count never drops below zero: likeCount 0 gives
                            // -1, shown as 0. Only the text changes; feedItem.likeCount keeps its
                            // value.
                            int count = feedItem.likeCount -1;
                            if(count<0){
                                count = 0;
                            }
                            feedItem.isLiked = false;
                            holder.feedLikeCount.setText(String.valueOf(count));
                            mPresenter.setFeedItem(feedItem);
                            // 之前是喜欢的，那么就需要取消喜欢操作
                            mPresenter.unlikeFeed(feedItem.id);
                        }else{
                            // A count of 4 is shown as 5; zero or a negative count is shown as 1.
                            int likeCount = feedItem.likeCount > 0 ? feedItem.likeCount + 1 : 1;
                            feedItem.isLiked = true;
                            holder.feedLikeIco.setImageResource(R.drawable.community_dianzan2);
                            holder.feedLikeCount.setText(String.valueOf(likeCount));
                            mPresenter.setFeedItem(feedItem);
                            mPresenter.likeFeed(feedItem.id);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PostedFeedsFragment");
    }

    @Override
    public void onRefreshStart() {
        // Moves the spinner's end offset to 24dp in pixels before it shows, e.g. 48 px on a screen
        // of density 2.
        swipeToRefresh.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        swipeToRefresh.setRefreshing(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd under the same page name so the analytics session covers the time
        // the page is in front.
        MobclickAgent.onPageStart("PostedFeedsFragment");
    }

    public void setCurrentUser(CommUser user) {
        // A later createPresenters call with arguments replaces this user with the argument one.
        this.mUser = user;
    }

    public void setOnAnimationResultListener(Listeners.OnResultListener listener) {
        this.mListener = listener;
    }

    @Override
    public void updateLikeView(String feedId) {

    }

}
