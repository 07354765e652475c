/*
 * Lets the user pick topics from a scrolling list and reports each pick or unpick to a listener.
 * Pull-to-refresh and scrolling to the bottom ask the BaseTopicPresenter for a fresh or a further
 * page. Both requests are guarded by the isRefreshing and isLoadingMore flags, which the
 * presenter's end callbacks clear. Row taps arrive as IdEvent posts on the EventBus, which this
 * fragment joins in onCreate and leaves in onDestroy, and each event toggles that row's topic in
 * mSelectedTopics.
 */
package com.soltelor.hiroad.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.soltelor.hiroad.adapter.image.TopicPickerAdapter;
import com.soltelor.hiroad.event.IdEvent;
import com.soltelor.hiroad.ui.presenter.BaseTopicPresenter;
import com.soltelor.hiroad.ui.view.TopicListView;
import com.soltelor.hiroad.widget.CustomSwipeToRefresh;
import com.soltelor.hiroad.zhuqingting.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.ui.a.a_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @desc 查看话题
 */
public class TopicPickerFragment extends UMengBaseFragment<List<Topic>, BaseTopicPresenter>
        implements TopicListView {

    private CustomSwipeToRefresh mRefreshLvLayout;
    private RecyclerView mTopicListView;
    private TopicPickerAdapter mAdapter;
    private LinearLayoutManager mTopicLayoutManager;
    /**
     * Whether is loading more or not. Loading more is in asynchronous.
     */
    private boolean isLoadingMore;

    private boolean isRefreshing;

    private a_2<Topic> mTopicListener;

    /**
     * Topics currently chosen, kept in tap order. Membership is tested with Topic.equals, so a
     * topic appears at most once.
     */
    private List<Topic> mSelectedTopics = new ArrayList<Topic>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 注册event bus
        EventBus.getDefault().register(this);
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        // With no rows yet there is nothing to page after, so no request is sent.
        if (mAdapter.getItems().size() > 0) {
            mPresenter.loadMoreData();
        }
    }

    @Override
    public List<Topic> getBindDataSource() {
        return mAdapter.getItems();
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_topic_picker_layout;
    }

    @Override
    protected void initWidgets() {
        mRefreshLvLayout = (CustomSwipeToRefresh) mRootView.findViewById(R.id.swipe_layout);
        // 初始化listView
        mTopicListView = (RecyclerView) mRootView.findViewById(R.id.topic_list);

        mTopicLayoutManager = new LinearLayoutManager(getActivity());
        mTopicListView.setLayoutManager(mTopicLayoutManager);
        mAdapter = new TopicPickerAdapter(getActivity());
        mTopicListView.setAdapter(mAdapter);

        // 设置下拉刷新监听器
        mRefreshLvLayout.setOnRefreshListener(new CustomSwipeToRefresh.OnRefreshListener() {

            @Override
            public void onRefresh() {
                isRefreshing = true;
                // 刷新话题列表
                mPresenter.loadDataFromServer();
            }
        });
        // 设置滑动监听器
        mTopicListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                super.onScrollStateChanged(view, newState);

            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);


                int firstCompletelyVisibleItem = mTopicLayoutManager.findFirstCompletelyVisibleItemPosition();
                int lastItem = mTopicLayoutManager.findLastVisibleItemPosition();
                int itemCount = mTopicLayoutManager.getItemCount();

                // Pull-to-refresh is enabled only while the first row is fully visible, so a
                // downward drag in the middle of the list scrolls instead of refreshing.
                mRefreshLvLayout.setEnabled(firstCompletelyVisibleItem == 0);
                // 判断是否滑动到底部，并且不处于刷新和加载更多状态，则加载更多
                if (itemCount > 0 && lastItem >= itemCount - 1 && dy > 0
                        && !isLoadingMore && !isRefreshing) {
                    // Reached only when scrolling down shows the last row: with 20 items, a last
                    // visible position of 19 meets 19 >= 19. Setting the flag first blocks repeat
                    // requests from further scroll events until an end callback clears it.
                    isLoadingMore = true;
                    loadMore();
                }
            }
        });
        mSelectedTopics.clear();
    }

    @Override
    public void onRefreshStart() {
        // do nothing
    }

    @Override
    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefreshEndNoOP() {
        // Both end callbacks clear both flags and stop the spinner, so either one ends a refresh
        // or a page load.
        isRefreshing = false;
        isLoadingMore = false;
        mRefreshLvLayout.setRefreshing(false);
    }

    @Override
    public void onRefreshEnd() {
        isRefreshing = false;
        isLoadingMore = false;
        // 停止刷新刷新状态
        mRefreshLvLayout.setRefreshing(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (hiRoadApplication.getRefWatcher() != null) {
            hiRoadApplication.getRefWatcher().watch(this);
        }
    }

    /**
     * Delivered on the main thread, so the list and adapter are touched from the UI thread. The
     * event id is used as an adapter position.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IdEvent event) {
        int pos = event.getId();
        setItemSelected(pos);
    }

    private void setItemSelected(int pos) {
        Topic topic = mAdapter.getItem(pos);
        // isExist is true when the topic is not yet selected: the topic is then added and passed
        // to the listener's b, otherwise it is removed and passed to a. The listener is used with
        // no null check, so addTopicListener must be called before the first event.
        boolean isExist = !mSelectedTopics.contains(topic);
        if (isExist) {
            mSelectedTopics.add(topic);
            mTopicListener.b(topic);
        } else {
            mSelectedTopics.remove(topic);
            mTopicListener.a(topic);
        }
    }

    @Override
    protected BaseTopicPresenter createPresenters() {
        return new BaseTopicPresenter(this);
    }

    public void addTopicListener(a_2<Topic> listener) {
        this.mTopicListener = listener;
    }

    public void uncheckTopic(Topic topic) {
        Iterator<Topic> iterator = mSelectedTopics.iterator();
        while (iterator.hasNext()) {
            Topic t = iterator.next();
            // Only the first equal topic is removed. The stored instance, not the argument, gets
            // isFocused cleared before the list is redrawn, and a topic that is not found changes
            // nothing.
            if (t.equals(topic)) {
                t.isFocused = false;
                iterator.remove();
                mAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("TopicPickerFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TopicPickerFragment");
    }
}
