/*
 * Lists the users who follow the user whose id is passed in the arguments, in a vertical list with
 * pull-to-refresh at the top. FansPresenter, built from the user_id argument, loads the data and
 * drives the view through onRefreshStart, onRefreshEnd and notifyDataSetChanged. The adapter's own
 * user list is the shared data source the presenter fills. A host sets the item click and result
 * listeners. The item listener is handed to the adapter in initWidgets, so it must be set before
 * that runs to take effect.
 */
package com.soltelor.hiroad.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.soltelor.hiroad.adapter.image.FollowedUserAdapter;
import com.soltelor.hiroad.ui.presenter.FansPresenter;
import com.soltelor.hiroad.ui.view.UserListView;
import com.soltelor.hiroad.widget.RecyclerRefreshLayout;
import com.soltelor.hiroad.widget.decoration.VerticalEdgeDecoration;
import com.soltelor.hiroad.zhuqingting.R;
import com.hiroad.common.DisplayUtils;
import com.hiroad.ioc.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.listeners.Listeners;

import java.util.List;

/**
 * Description: 显示所有关注某用户的用户列表
 */
public class NewFansFragment extends UMengBaseFragment<List<CommUser>, FansPresenter> implements UserListView {
    @ViewInject(R.id.followed_list)
    private RecyclerView followedUserList;
    /**
     * Its getUsers list is the live data that the presenter and the update methods change in
     * place.
     */
    protected FollowedUserAdapter fansUserAdapter;
    protected String mUserId;
    protected Listeners.OnResultListener mListener;

    @ViewInject(R.id.swipe_layout)
    private RecyclerRefreshLayout swipeToRefresh;

    /**
     * Stores the id under user_id, the key createPresenters reads back.
     */
    public static NewFansFragment newFansFragment(String userId) {
        NewFansFragment fragment = new NewFansFragment();
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        fragment.setArguments(bundle);
        return fragment;
    }

    protected View.OnClickListener itemFollowBtnOnClickListener;


    @Override
    protected FansPresenter createPresenters() {
        String userId = getArguments().getString("user_id");
        return new FansPresenter(this, userId);
    }

    /**
     * Forwards the count from the presenter to the host listener, if one is set.
     */
    @Override
    public void executeCallback(int num) {
        if (mListener != null) {
            mListener.onResult(num);
        }
    }

    public void executeScrollTop() {
        if (followedUserList != null && followedUserList.getLayoutManager() != null) {
            // Scrolls back only when the first visible row lies past a quarter of the items, using
            // integer division. With 40 items the limit is 10, so row 12 scrolls to 0 and row 8
            // stays.
            if (((LinearLayoutManager) followedUserList.getLayoutManager()).findFirstVisibleItemPosition() > fansUserAdapter.getItemCount() / 4) {
                followedUserList.smoothScrollToPosition(0);
            }
        }
    }


    @Override
    public List<CommUser> getBindDataSource() {
        return fansUserAdapter.getUsers();
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_followeduser_layout;
    }


    @Override
    protected void initWidgets() {
        swipeToRefresh = (RecyclerRefreshLayout) mRootView.findViewById(R.id.swipe_layout);
        swipeToRefresh.setColorSchemeResources(R.color.accent);
        // A pull reloads through initData; the presenter ends it with onRefreshEnd, which clears
        // both refreshing and loading.
        swipeToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPresenter.initData();
            }
        });
        followedUserList = (RecyclerView) mRootView.findViewById(R.id.followed_list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        followedUserList.setLayoutManager(layoutManager);
        followedUserList.addItemDecoration(new VerticalEdgeDecoration(DisplayUtils.dip2px(getContext(), 8)));
        followedUserList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Refresh is allowed only while row 0 is fully visible. Mid-list, or when no row
                // is fully visible and the position is -1, it is disabled, so a downward drag
                // scrolls the list instead.
                int firstPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                if (firstPosition == 0) {
                    swipeToRefresh.setEnabled(true);
                } else {
                    swipeToRefresh.setEnabled(false);
                }
            }
        });
        fansUserAdapter = new FollowedUserAdapter(getContext());
        // Takes whatever listener was set before this point; a later
        // setItemFollowBtnOnClickListener call does not reach this adapter.
        fansUserAdapter.setOnItemClickListener(itemFollowBtnOnClickListener);
        followedUserList.setAdapter(fansUserAdapter);
    }

    @Override
    public void notifyDataSetChanged() {
        fansUserAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FansFragment");
    }

    @Override
    public void onRefreshEnd() {
        // Clears both the pull indicator and the load-more state, whichever was active.
        swipeToRefresh.setRefreshing(false);
        swipeToRefresh.setLoading(false);
    }

    @Override
    public void onRefreshStart() {
        swipeToRefresh.setRefreshing(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is null until initWidgets has run; after that, rows are redrawn on return to
        // pick up changes made while paused.
        if (fansUserAdapter != null) {
            fansUserAdapter.notifyDataSetChanged();
        }
        MobclickAgent.onPageStart("FansFragment");
    }

    public void refreshInfo(CommUser user, boolean isEmpty) {
        final List<CommUser> data = fansUserAdapter.getUsers();

        // When isEmpty is set, the presenter loads more data instead. Otherwise the user is
        // removed from the live list by equals and the rows are redrawn.
        if (isEmpty) {
            mPresenter.loadMoreData();
        } else {
            data.remove(user);
            fansUserAdapter.notifyDataSetChanged();
        }
    }


    public void setItemFollowBtnOnClickListener(View.OnClickListener itemFollowBtnOnClickListener) {
        this.itemFollowBtnOnClickListener = itemFollowBtnOnClickListener;
    }

    public void setOnResultListener(Listeners.OnResultListener listener) {
        mListener = listener;
    }


    public void updateFansList() {
        fansUserAdapter.notifyDataSetChanged();
    }

    public void updateFansList(String userId, boolean toFollow) {
        final List<CommUser> data = fansUserAdapter.getUsers();
        // Removing before inserting keeps the logged-in user in the list at most once: following
        // moves or puts them at the top, and unfollowing only removes them.
        if (toFollow) {
            data.remove(CommConfig.getConfig().loginedUser);
            data.add(0, CommConfig.getConfig().loginedUser);
        } else {
            data.remove(CommConfig.getConfig().loginedUser);
        }
        fansUserAdapter.notifyDataSetChanged();
    }

    public boolean hasContent() {
        // True once the list has laid out at least one child, which needs both the view and its
        // layout manager to exist.
        return followedUserList != null && followedUserList.getLayoutManager() != null && followedUserList.getLayoutManager().getChildAt(0) != null;
    }

    public RecyclerView getList() {
        return followedUserList;
    }
}
