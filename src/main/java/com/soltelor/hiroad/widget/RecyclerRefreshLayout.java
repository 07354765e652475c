/*
 * Adds a load-more trigger for a RecyclerView child to the swipe-to-refresh gesture. Touch events
 * record where a drag started and where it last was, and both the finger lift in
 * dispatchTouchEvent and each scroll callback ask canLoad whether to fire. canLoad needs the list
 * near its end, an upward drag of at least three touch slops, no load running and a listener set.
 * loadData then sets isLoading and calls the listener's onRefresh. The RecyclerView is bound by
 * findRefreshViewById, by setmRecyclerView, or by a child scan during layout.
 */
package com.soltelor.hiroad.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.soltelor.hiroad.callback.RefreshCallback;

/**
 * @Description: 自定义下拉刷新布局，支持RecyclerView上拉加载更多
 */
public class RecyclerRefreshLayout extends SwipeRefreshLayout {

    protected View mFooterView;
    protected RecyclerView mRecyclerView;

    protected int mLastY;
    protected int mYDown;
    protected boolean isLoading = false;

    private int mTouchSlop;
    private int mColor1;
    private int mColor2;
    private int mColor3;
    private int mColor4;

    private RefreshCallback mOnLoadListener;
    /**
     * Only one outside listener is held: addOnScrollListener replaces it rather than adding
     * another, and mScrollListener forwards both callbacks to it before its own load check.
     */
    private RecyclerView.OnScrollListener mListViewOnScrollListener;


    public RecyclerRefreshLayout(Context context) {
        this(context, null);
    }

    public RecyclerRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor mTouchSlop stays 0, so isPullUp then needs only a positive upward
        // drag.
        if (!isInEditMode()) {
            mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener onScrollListener) {
        this.mListViewOnScrollListener = onScrollListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mYDown = (int) event.getRawY();
                // Resetting mLastY to 0 makes a tap with no MOVE fail the mLastY > 0 test in
                // isPullUp.
                mLastY = 0;
                break;

            case MotionEvent.ACTION_MOVE:
                mLastY = (int) event.getRawY();
                break;

            case MotionEvent.ACTION_UP:
                // mYDown - mLastY is positive for an upward drag: down at 800 and last move at 760
                // gives 40, which isBottom needs above 0. The event always goes on to super
                // afterwards.
                if (canLoad(mYDown - mLastY)) {
                    loadData();
                }
                break;

            default:
                break;
        }

        return super.dispatchTouchEvent(event);
    }

    public RecyclerView findRefreshViewById(int resId) {
        mRecyclerView = (RecyclerView) findViewById(resId);
        // The load-check listener is attached here because the child scan in getRefreshView is
        // skipped once mRecyclerView is non-null.
        mRecyclerView.addOnScrollListener(mScrollListener);
        return mRecyclerView;
    }

    public RecyclerView getRecyclerView() {
        if (mRecyclerView == null) {
            // This can still return null if no child is a RecyclerView.
            getRefreshView();
        }
        return mRecyclerView;
    }

    /**
     * @Description: 初始化RecyclerView对象
     */
    protected void getRefreshView() {
        Log.d(RecyclerRefreshLayout.class.getSimpleName(), "getRefreshView()");
        int childs = getChildCount();
        Log.d(RecyclerRefreshLayout.class.getSimpleName(), "getRefreshView()------child:" + childs);
        // Child 0 is the layout's own progress circle, so every child is checked.
        for (int i = 0; i < childs && mRecyclerView == null; i++) {
            View childView = getChildAt(i);
            Log.d(RecyclerRefreshLayout.class.getSimpleName(), "getRefreshView()------child:" + childView);
            if (childView instanceof RecyclerView) {
                mRecyclerView = (RecyclerView) childView;
                mRecyclerView.addOnScrollListener(mScrollListener);
                mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                });
            }
        }
    }

    /**
     * @Description: 标记为加载中并通知加载监听
     */
    protected void loadData() {
        setLoading(true);
        // isLoading stays true until setLoading(false) is called, so canLoad refuses further loads
        // until then.
        mOnLoadListener.onRefresh();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (!isInEditMode()) {
            // In the layout editor neither the layout pass nor the child search runs.
            super.onLayout(changed, left, top, right, bottom);
            // The children are searched only while no RecyclerView is bound yet.
            if (mRecyclerView == null) {
                getRefreshView();
            }
        }
    }

    RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            if (null != mListViewOnScrollListener) {
                mListViewOnScrollListener.onScrollStateChanged(recyclerView, newState);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (null != mListViewOnScrollListener) {
                mListViewOnScrollListener.onScrolled(recyclerView, dx, dy);
            }
            // dy here is the scroll distance, but isPullUp still reads the touch fields, which
            // keep their values after the finger lifts until the next DOWN.
            if (canLoad(dy) == true) {
                loadData();
            }

        }
    };

    private boolean isBottom(int dy) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        // Near the end means the last visible position lies within the last four items: with 20
        // items, position 16 or later qualifies. The layout manager must be a LinearLayoutManager
        // or a subclass for this cast.
        return layoutManager.findLastVisibleItemPosition() >= (layoutManager.getItemCount() - 4) && dy > 0;
    }

    private boolean isPullUp() {
        // With a touch slop of 8 px, the drag must cover at least 24 px upward since DOWN.
        return ((mLastY > 0) && ((mYDown - mLastY) >= (mTouchSlop * 3))) ? true : false;
    }

    private boolean canLoad(int dy) {
        // isBottom runs first and reads mRecyclerView, so the view must be bound before any load
        // check.
        return (isBottom(dy) && !isLoading && isPullUp() && mOnLoadListener != null) ? true : false;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public void setOnLoadListener(RefreshCallback loadListener) {
        this.mOnLoadListener = loadListener;
    }

    public void setmRecyclerView(RecyclerView mRecyclerView) {
        // Unlike findRefreshViewById, this does not attach mScrollListener, and the child scan in
        // onLayout is skipped once this is set.
        this.mRecyclerView = mRecyclerView;
    }
}
