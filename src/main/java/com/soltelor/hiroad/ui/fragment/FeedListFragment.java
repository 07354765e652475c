/*
 * Shows a vertical, pull-to-refresh list of feed items and keeps it in step with feed and user
 * changes. The list's data lives in the adapter's own list (feedAdapter.getFeeds()). Every update
 * changes that list in place and then calls notifyDataSetChanged. Pulling down asks the presenter
 * to reload from the server, and the load-more gesture goes through loadMoreFeed. A single
 * receiver object, mReceiver, is registered in initWidgets and applies post, delete, like, comment
 * and user-update events to the same list. contentPresenter is created in onCreate and must exist
 * before initViews hands it to the adapter.
 */
package com.soltelor.hiroad.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.soltelor.hiroad.adapter.image.FeedListAdapter;
import com.soltelor.hiroad.callback.RefreshCallback;
import com.soltelor.hiroad.ui.view.FeedListView;
import com.soltelor.hiroad.ui.presenter.ContentPresenter;
import com.soltelor.hiroad.ui.presenter.FeedListBase;
import com.soltelor.hiroad.widget.RecyclerRefreshLayout;
import com.soltelor.hiroad.widget.decoration.VerticalEdgeDecoration;
import com.soltelor.hiroad.zhuqingting.R;
import com.hiroad.common.DisplayUtils;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.Comment;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.Like;
import com.umeng.comm.core.utils.CommonUtils;
import com.umeng.comm.core.utils.DeviceUtils;
import com.umeng.comm.core.utils.Log;
import com.umeng.comm.ui.utils.BroadcastUtils;
import com.umeng.comm.ui.utils.e;
import com.umeng.comm.ui.widgets.CommentEditText;

import java.util.List;

/**
 * Feed列表的fragment,负责拉取数据和显示数据
 */
public class FeedListFragment<P extends FeedListBase>
        extends UMengBaseFragment<List<FeedItem>, P>
        implements FeedListView {

    /**
     * Created and attached in onCreate and detached in onDetach; the adapter keeps the reference
     * it is given in initViews.
     */
    protected ContentPresenter contentPresenter;
    /**
     * Read once when the fragment is constructed and replaced by updatedUserInfo; it can be null
     * when no user is logged in.
     */
    protected CommUser mUser = CommConfig.getConfig().loginedUser;
    protected FeedListAdapter feedAdapter; // RecyclerView 的适配器
    protected RecyclerView feedList; //recycleView 列表
    protected boolean isLoading = false;// 是否正在拉取feed数据
    protected CommentEditText mCommentEditText; // 评论输入框

    protected View mCommentLayout;// 评论输入框以下的布局 ,点击其中的任意地方，关闭输入框
    private View mCommentSendView;
    protected e<FeedItem> mFeedFilter;//feed列表数据过滤器 ，返回满足条件的子集FeedItem列表
    protected RecyclerRefreshLayout swipeToRefresh; // 仿SwipeRefreshLayout

    /**
     * 设置feed列表的layout id
     */
    @Override
    protected int getFragmentLayout() {
        return 0;
    }

    /**
     * Views are built before the broadcasts are registered because the receiver's handlers use
     * feedList and feedAdapter.
     */
    @Override
    protected void initWidgets() {
        super.initWidgets();
        initViews();
        registerBroadcast();
    }

    private void initViews() {

        swipeToRefresh = (RecyclerRefreshLayout) mRootView.findViewById(R.id.swipe_layout); //初始化下拉刷新view
        swipeToRefresh.setColorSchemeResources(R.color.accent);//设置颜色
        swipeToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPresenter.loadDataFromServer();
            }
        });
        swipeToRefresh.setOnLoadListener(new RefreshCallback() {
            @Override
            public void onRefresh() {
                loadMoreFeed();
            }
        });
        // Shows the spinner at once, before any data arrives; onRefreshEnd clears it.
        swipeToRefresh.setRefreshing(true); //马上刷新


        // 初始化feed列表
        feedList = (RecyclerView) mRootView.findViewById(R.id.feed_list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        feedList.setLayoutManager(layoutManager);
        // 列表项之间的间距
        feedList.addItemDecoration(new VerticalEdgeDecoration(DisplayUtils.dip2px(getContext(), 8f), false));
        feedList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Pull-down is enabled only while the first item is fully visible, so a downward
                // drag in the middle of the list scrolls it instead of reloading. For example, if
                // position 3 is the first fully visible item, refresh stays disabled.
                int firstPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                swipeToRefresh.setEnabled(firstPosition == 0);
            }
        });
        // Needs contentPresenter, so onCreate must already have run.
        feedAdapter = new FeedListAdapter(getContext(), contentPresenter);
        feedList.setAdapter(feedAdapter);

    }

    /**
     * 向后台请求更多的feed流
     */
    protected void loadMoreFeed() {
        // Without a network the presenter is told through onNoNetwork, and no load-more request is
        // made.
        if (!DeviceUtils.isNetworkAvailable(getActivity())) {
            mPresenter.onNoNetwork();
        } else {
            mPresenter.loadMoreData();
        }

    }

    @Override
    public List<FeedItem> getBindDataSource() {
        // Returns the adapter's live list rather than a copy, so changes made through it show
        // after notifyDataSetChanged.
        return feedAdapter.getFeeds();
    }

    @Override
    public void notifyDataSetChanged() {
        feedAdapter.notifyDataSetChanged();
    }


    /**
     * 处理Feed的收藏
     */
    protected void dealFavourite(FeedItem feedItem) {

    }

    @Override
    public void onRefreshStart() {
        swipeToRefresh.setRefreshing(true);
    }

    @Override
    public void onRefreshEnd() {
        swipeToRefresh.setRefreshing(false);
        // Clears the pull-down spinner and the load-more state together, whichever of them started
        // the request.
        swipeToRefresh.setLoading(false);
    }

    /**
     * 取消关注某人
     */
    protected void onCancelFollowUser(CommUser user) {
        Log.d(getTag(), "### cancel follow user");
    }

    /**
     * user信息被更新
     */
    public void updatedUserInfo(CommUser user) {
        // 更新对应的feed content
        mUser = user;

        // Updates every feed in place and then redraws once at the end, rather than once per feed.
        List<FeedItem> feeds = feedAdapter.getFeeds();
        for (FeedItem feedItem : feeds) {
            updateFeedContent(feedItem, user);
        }
        feedAdapter.notifyDataSetChanged();
    }

    /**
     * 更新feed的content
     */
    private void updateFeedContent(FeedItem feedItem, CommUser user) {
        // Ownership is checked against the logged-in user from the config, not against the id of
        // the user passed in.
        if (isMyFeed(feedItem)) {
            feedItem.creator = user;
        }
        updateLikeCreator(feedItem.likes, user);
        updateCommentCreator(feedItem.comments, user);
        // 更新被@的人
        updateAtFriendCreator(feedItem.atFriends, user);
        // Recurses into the forwarded source feed, so a chain of forwards is updated down to the
        // feed whose sourceFeed is null.
        if (feedItem.sourceFeed != null) {
            updateFeedContent(feedItem.sourceFeed, user);
        }
    }


    /**
     * 更新@的人
     */
    private void updateAtFriendCreator(List<CommUser> atFirends, CommUser user) {
        for (CommUser atFriend : atFirends) {
            if (atFriend.id.equals(user.id)) {
            }
        }
    }

    /**
     * 更新评论的用户信息
     */
    private void updateCommentCreator(List<Comment> comments, CommUser user) {
        // Matches on id only; each comment must have a non-null creator with a non-null id.
        for (Comment comment : comments) {
            if (comment.creator.id.equals(user.id)) {
                comment.creator = user;
            }
        }
    }

    /**
     * 更新点赞的用户信息
     */
    private void updateLikeCreator(List<Like> likes, CommUser user) {
        // Replaces the creator of each like whose creator id matches the updated user's id.
        for (Like like : likes) {
            if (like.creator.id.equals(user.id)) {
                like.creator = user;
            }
        }
    }

    protected boolean isMyFeed(FeedItem feedItem) {
        CommUser curUser = CommConfig.getConfig().loginedUser;
        // Returns false when no user is logged in, the user's id is empty, or the feed has no
        // creator.
        if (curUser != null && !TextUtils.isEmpty(curUser.id) && feedItem.creator != null) {
            return feedItem.creator.id.equals(curUser.id);
        } else {
            return false;
        }
    }

    public boolean hasContent() {
        // Counts as content when the layout manager has at least one attached child view, not when
        // the data list is non-empty.
        if (feedList != null && feedList.getLayoutManager() != null && feedList.getLayoutManager().getChildAt(0) != null)
            return true;
        return false;
    }

    /**
     * 发送Feed成功
     */
    protected void postFeedComplete(FeedItem feedItem) {
        // The new feed goes on top and the list is saved through the presenter; the view then
        // scrolls to the top. If the new feed is a forward, the source feed's count goes up by
        // one.
        feedAdapter.getFeeds().add(0, feedItem); //将该Feed加入到列表的数据源顶部
        ((FeedListBase) mPresenter).saveFeeds(feedAdapter.getFeeds());
        feedAdapter.notifyDataSetChanged(); //通知列表更新
        feedList.scrollToPosition(0);
        updateForwardCount(feedItem, 1);//更新feed列表的转发数量
    }

    /**
     * 更新转发数量
     */
    protected void updateForwardCount(FeedItem feedItem, int count) {
        // Only the first feed whose id equals sourceFeedId is changed. For example, a source feed
        // with forwardCount 5 becomes 6 after a forward is posted and goes back to 5 when that
        // forward is deleted.
        if (!TextUtils.isEmpty(feedItem.sourceFeedId)) {
            for (FeedItem feedItem1 : feedAdapter.getFeeds()) {
                if (feedItem1.id.equals(feedItem.sourceFeedId)) {
                    feedItem1.forwardCount += count;
                    feedAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * 删除Feed成功
     */
    protected void deleteFeedComplete(FeedItem feedItem) {
        // Removal uses FeedItem.equals, so the broadcast copy must compare equal to the item held
        // in the list.
        feedAdapter.getFeeds().remove(feedItem);
        feedAdapter.notifyDataSetChanged();
        updateForwardCount(feedItem, -1);//更新feed列表的转发数量
        Log.d(getTag(), "### 删除feed");
    }


    /**
     * 更新和发送广播
     */
    protected void updateAfterDelete(FeedItem feedItem) {
        feedAdapter.getFeeds().remove(feedItem);
        feedAdapter.notifyDataSetChanged();
        BroadcastUtils.c(getActivity(), feedItem);
    }

    /**
     * 是否是我自己的FeedList列表
     */
    protected boolean isMyFeedList() {
        // Defaults to true, so posted feeds are inserted here; a subclass that returns false
        // ignores post events.
        return true;
    }

    @Override
    public void onDetach() {
        // Guarded in case onCreate never created the presenter.
        if (contentPresenter != null) {
            contentPresenter.detach();
        }
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        BroadcastUtils.a((Context) getActivity(), (BroadcastReceiver) mReceiver);
        super.onDestroy();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        contentPresenter = new ContentPresenter();
        contentPresenter.attach(getContext());

    }


    /**
     * {@link FeedItem}监听器
     */
    protected BroadcastUtils.a_2 mReceiver = new BroadcastUtils.a_2() {

        @Override
        public void a(Intent intent) {
            // Does nothing when no FeedItem comes from the intent.
            FeedItem item = h(intent);
            if (item == null) {
                return;
            }
            BroadcastUtils.BROADCAST_TYPE type = j(intent);
            // Posts are added only when isMyFeedList is true, while delete and favourite events
            // are handled for any list. Every type, handled or not, ends with the invalidate
            // below.
            if (BroadcastUtils.BROADCAST_TYPE.TYPE_FEED_POST == type && isMyFeedList()) {
                postFeedComplete(item);
            } else if (BroadcastUtils.BROADCAST_TYPE.TYPE_FEED_DELETE == type) {
                deleteFeedComplete(item);
            } else if (BroadcastUtils.BROADCAST_TYPE.TYPE_FEED_FAVOURITE == type) {
                dealFavourite(item);
            }
            feedList.invalidate();
        }


        @Override
        public void c(Intent intent) {
            FeedItem feed = h(intent);
            // Copies the like, comment, forward and category state into the matching item already
            // in the list. The existing object is kept, so its position and other fields stay the
            // same.
            for (FeedItem f : feedAdapter.getFeeds()) {
                if (f.id.equals(feed.id)) {
                    f.isLiked = feed.isLiked;
                    f.likeCount = feed.likeCount;
                    f.likes = feed.likes;
                    f.commentCount = feed.commentCount;
                    f.comments = feed.comments;
                    f.forwardCount = feed.forwardCount;
                    f.category = feed.category;
                    break;
                }
            }

            notifyDataSetChanged();
        }

        @Override
        public void b(Intent intent) {
            /** 处理用户信息更新 */
            BroadcastUtils.BROADCAST_TYPE type = j(intent);
            CommUser user = f(intent);
            // A user update refreshes every feed's user references; cancel-follow is acted on only
            // when mUser is the current user, as judged by CommonUtils.isMyself.
            if (type == BroadcastUtils.BROADCAST_TYPE.TYPE_USER_UPDATE) {
                updatedUserInfo(user);
            } else if (CommonUtils.isMyself(mUser) && type == BroadcastUtils.BROADCAST_TYPE.TYPE_USER_CANCEL_FOLLOW) {
                onCancelFollowUser(user);
            }

        }

    };

    /**
     * 注册广播接收者
     */
    protected void registerBroadcast() {
        // The same mReceiver object is passed to all three registration helpers.
        BroadcastUtils.a(getActivity(), mReceiver);
        BroadcastUtils.c(getActivity(), mReceiver);
        BroadcastUtils.d(getActivity(), mReceiver);
    }

    public void clearListView() {
        // Guarded because this can be called before initWidgets has created the adapter.
        if (feedAdapter != null) {
            feedAdapter.getFeeds().clear();
            feedAdapter.notifyDataSetChanged();
        }
    }

    public void setFeedFilter(e<FeedItem> mFeedFilter) {
        this.mFeedFilter = mFeedFilter;
    }
}
