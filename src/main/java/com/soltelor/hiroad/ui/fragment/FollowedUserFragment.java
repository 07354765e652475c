/*
 * Shows the list of users that one user follows, with pull-to-refresh. The user id travels in the
 * fragment arguments, and createPresenters reads it from there to build the presenter. The
 * presenter fills the adapter's user list through getBindDataSource, and the fragment redraws it.
 * The follow-button listener must be set with setItemFollowBtnOnClickListener before initWidgets
 * runs, because it is handed to the adapter only there. Results from the presenter are forwarded
 * to an optional listener through executeCallback.
 */
package com.soltelor.hiroad.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.soltelor.hiroad.adapter.image.FollowedUserAdapter;
import com.soltelor.hiroad.ui.view.MemberListView;
import com.soltelor.hiroad.ui.presenter.FollowListPresenter;
import com.soltelor.hiroad.widget.RecyclerRefreshLayout;
import com.soltelor.hiroad.widget.decoration.VerticalEdgeDecoration;
import com.soltelor.hiroad.zhuqingting.R;
import com.hiroad.common.DisplayUtils;
import com.hiroad.ioc.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.listeners.Listeners;

import java.util.List;

public class FollowedUserFragment extends UMengBaseFragment<List<CommUser>, FollowListPresenter> implements MemberListView {

    @ViewInject(R.id.swipe_layout)
    private RecyclerRefreshLayout swipeToRefresh;// 下拉刷新

    protected Listeners.OnResultListener mListener;

    @ViewInject(R.id.followed_list)
    private RecyclerView followedUserList; //关注列表
    protected String mUserId;

    protected View.OnClickListener itemFollowBtnOnClickListener;
    protected FollowedUserAdapter followedUserAdapter; // 关注列表适配器

    /**
     * 获得一个实例
     *
     * @param userId 哪个用户的 id
     */
    public static FollowedUserFragment newInstance(String userId) {
        // The id is stored in the arguments, which Android keeps when it recreates a fragment, and
        // also in mUserId, which such a recreation does not restore.
        FollowedUserFragment listTypeFragment = new FollowedUserFragment();
        Bundle args = new Bundle();
        args.putString("user_id", userId);
        listTypeFragment.setArguments(args);
        listTypeFragment.mUserId = userId;
        return listTypeFragment;
    }

    @Override
    protected FollowListPresenter createPresenters() {
        // Reads the arguments rather than mUserId, so the presenter still gets the id after
        // recreation; the fragment must therefore have been built by newInstance.
        String userId = getArguments().getString("user_id");
        return new FollowListPresenter(this, userId);
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_followeduser_layout;
    }


    @Override
    protected void initWidgets() {

        swipeToRefresh = (RecyclerRefreshLayout) mRootView.findViewById(R.id.swipe_layout);
        swipeToRefresh.setColorSchemeResources(R.color.accent);
        swipeToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-down reloads the whole list through the presenter's initData.
                mPresenter.initData();
            }
        });

        followedUserList = (RecyclerView) mRootView.findViewById(R.id.followed_list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        followedUserList.setLayoutManager(layoutManager);
        followedUserList.addItemDecoration(new VerticalEdgeDecoration(DisplayUtils.dip2px(getContext(), 8f)));
        followedUserList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                // Refresh is allowed only while the first item is fully visible; for example, with
                // position 2 first, a drag scrolls the list instead.
                swipeToRefresh.setEnabled(firstPosition == 0);
            }
        });
        followedUserAdapter = new FollowedUserAdapter(getContext());
        // The listener is copied to the adapter only here, so a later call to
        // setItemFollowBtnOnClickListener does not reach the adapter.
        followedUserAdapter.setOnItemClickListener(itemFollowBtnOnClickListener);
        followedUserList.setHasFixedSize(false);
        followedUserList.setAdapter(followedUserAdapter);

    }


    /**
     * 刷新信息
     */
    public void refreshInfo(CommUser followedUser, boolean refresh) {
        List<CommUser> users = followedUserAdapter.getUsers();
        // When refresh is true the presenter rebuilds the view; otherwise the user is removed
        // locally, matched by CommUser.equals.
        if (refresh) {
            mPresenter.initView();
        } else {
            users.remove(followedUser);
            followedUserAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public List<CommUser> getBindDataSource() {
        return followedUserAdapter.getUsers();
    }

    @Override
    public void notifyDataSetChanged() {
        followedUserAdapter.notifyDataSetChanged();
    }


    @Override
    public void onResume() {
        super.onResume();
        // The adapter exists only after initWidgets, hence the null check before redrawing on
        // resume.
        if (followedUserAdapter != null) {
            followedUserAdapter.notifyDataSetChanged();
        }
        // Starts page tracking; onPause ends it under the same page name.
        MobclickAgent.onPageStart("HomeScreen"); // 入口界面统计分析
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HomeScreen"); // 入口界面统计分析
    }

    /**
     * 各种回调
     */
    @Override
    public void executeCallback(int results) {
        // The result is dropped when no listener has been set.
        if (mListener != null) {
            mListener.onResult(results);
        }
    }

    public void setOnResultListener(Listeners.OnResultListener listener) {
        mListener = listener;
    }

    /**
     * 滚动位置超过列表四分之一时，平滑滚动到顶部
     */
    public void executeScrollTop() {
        if (followedUserList != null && followedUserList.getLayoutManager() != null) {
            // The cast relies on the LinearLayoutManager set in initWidgets. For example, with 40
            // items the threshold is 10: a first visible position of 12 scrolls to the top, while
            // 8 does nothing.
            int lastPosition = ((LinearLayoutManager) followedUserList.getLayoutManager()).findFirstVisibleItemPosition();

            if (lastPosition > followedUserAdapter.getItemCount() / 4) {
                followedUserList.smoothScrollToPosition(0);
            }
        }
    }

    public void setItemFollowBtnOnClickListener(View.OnClickListener itemFollowBtnOnClickListener) {
        this.itemFollowBtnOnClickListener = itemFollowBtnOnClickListener;
    }

    public void updateFansList() {
        followedUserAdapter.notifyDataSetChanged();
    }

    public RecyclerView getList() {
        return followedUserList;
    }

    public boolean hasContent() {
        // True once the layout manager has at least one child view attached, whatever the size of
        // the data list.
        if (followedUserList != null && followedUserList.getLayoutManager() != null && followedUserList.getLayoutManager().getChildAt(0) != null)
            return true;
        return false;
    }

    @Override
    public void onRefreshStart() {
        swipeToRefresh.setRefreshing(true);
    }

    @Override
    public void onRefreshEnd() {
        swipeToRefresh.setRefreshing(false);
        // Clears both the refresh spinner and the loading state.
        swipeToRefresh.setLoading(false);
    }

}
