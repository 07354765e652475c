/*
 * Lists recommended topics in a RecyclerView inside a RecyclerRefreshLayout, with a
 * BaseTopicPresenter doing the loading and the TopicAdapter's topic list serving as the bound
 * data. initWidgets does all setup through initRefreshView, which adds pull-to-refresh and
 * load-more callbacks only while fromRecommedTopic is true, configures the list and creates the
 * adapter last. The presenter reports back through the TopicListView callbacks, which stop the
 * refresh and load indicators and show a toast when a refresh ends with no topics.
 */
package com.soltelor.hiroad.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.soltelor.hiroad.adapter.image.TopicAdapter;
import com.soltelor.hiroad.callback.RefreshCallback;
import com.soltelor.hiroad.login.ToastUtil;
import com.soltelor.hiroad.ui.presenter.BaseTopicPresenter;
import com.soltelor.hiroad.ui.view.TopicListView;
import com.soltelor.hiroad.widget.RecyclerRefreshLayout;
import com.soltelor.hiroad.zhuqingting.R;
import com.umeng.comm.core.beans.Topic;

import java.util.List;

/**
 * 推荐话题列表视图
 */
public class RecommendTopicFragment extends UMengBaseFragment<List<Topic>, BaseTopicPresenter> implements TopicListView {

    protected RecyclerView topicList;
    protected RecyclerRefreshLayout mRefreshLvLayout;
    /**
     * Read only in initRefreshView, so a subclass must set it before initWidgets runs; false
     * leaves the list without refresh and load-more callbacks.
     */
    protected boolean fromRecommedTopic = true;

    /**
     * 话题列表适配器
     */
    protected TopicAdapter mTopicAdapter;

    /**
     * 初始化话题适配器
     */
    private void initAdapter() {
        mTopicAdapter = new TopicAdapter(getContext());
        topicList.setAdapter(mTopicAdapter);
    }

    public static RecommendTopicFragment newRecommendTopicFragment() {
        return new RecommendTopicFragment();
    }

    @Override
    protected BaseTopicPresenter createPresenters() {
        return new BaseTopicPresenter(this);
    }

    @Override
    public List<Topic> getBindDataSource() {
        // Null-safe only after initAdapter has run; before initWidgets, mTopicAdapter is null.
        return mTopicAdapter.getTopics();
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_topic_list_layout;
    }

    /**
     * 设置下拉刷新
     */
    public void initRefreshView(View view) {
        mRefreshLvLayout = (RecyclerRefreshLayout) view.findViewById(R.id.swipe_layout);
        // 初始化下拉刷新
        if (fromRecommedTopic) {
            // 从推荐话题进入时才启用下拉刷新和加载更多
            mRefreshLvLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A pull reloads the list from the server.
                    mPresenter.loadDataFromServer();
                }
            });
            mRefreshLvLayout.setOnLoadListener(new RefreshCallback() {
                @Override
                public void onRefresh() {
                    // Reaching the end asks the presenter for the next page.
                    mPresenter.loadMoreData();
                }
            });
        }
        topicList = (RecyclerView) view.findViewById(R.id.topic_list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        topicList.setLayoutManager(layoutManager);
        topicList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 列表在顶部时才允许下拉刷新
                int visibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();
                mRefreshLvLayout.setEnabled(visibleItem == 0);
            }
        });
        // The adapter is created last; getBindDataSource, notifyDataSetChanged and onRefreshEnd
        // all need it.
        initAdapter();

    }

    @Override
    protected void initWidgets() {
        initRefreshView(mRootView);
    }

    /**
     * 刷新UI
     */
    @Override
    public void notifyDataSetChanged() {
        mTopicAdapter.notifyDataSetChanged();
    }


    @Override
    public void onRefreshEnd() {
        onRefreshEndNoOP();
        // The toast appears only when a finished refresh leaves the adapter with no items.
        if (mTopicAdapter.getItemCount() == 0) {
            ToastUtil.makeToast(getContext(), "没有查询到相关话题",0).show();
        }
    }

    @Override
    public void onRefreshEndNoOP() {
        // 结束刷新
        mRefreshLvLayout.setRefreshing(false);
        // 结束加载
        mRefreshLvLayout.setLoading(false);
    }

    @Override
    public void onRefreshStart() {
        mRefreshLvLayout.setRefreshing(true);
    }

}
