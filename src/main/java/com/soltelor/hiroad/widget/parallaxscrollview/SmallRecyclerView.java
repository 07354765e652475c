/*
 * A horizontal RecyclerView used as one parallax layer, either the father the user drags or a
 * follower driven by it. The scroll listener accumulates horizontal distance in changedX and hands
 * it to transformerItem. transformerItem reports per-child page offsets to the ItemTransformer,
 * and for the father it pushes changedX + screenWidth to the other layers through scrollOthers.
 * Followers convert that value with their interpolator in scrollByFather and scroll by the
 * difference from their previous target. The father also posts a FlagEvent when the scroll
 * direction flips and records the furthest item reached.
 */
package com.soltelor.hiroad.widget.parallaxscrollview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.soltelor.hiroad.event.FlagEvent;
import com.hiroad.common.DisplayUtils;

import org.greenrobot.eventbus.EventBus;

public class SmallRecyclerView extends RecyclerView {
    /**
     * Total horizontal pixels scrolled by this view's own scroll events, signed by direction.
     */
    private int changedX = 0;
    private ItemTransformer itemTransformer;
    private int screenWidth;
    private final String TAG = SmallRecyclerView.class.getSimpleName();
    private Interpolator interpolator = new LinearInterpolator();
    /**
     * -1 means the item count has not been read yet; it is filled once from the adapter and then
     * kept, so later changes to the item count are not seen.
     */
    private int adapterCount = -1;
    private boolean isFather = false;
    /**
     * Last target offset set by scrollByFather, used to turn absolute targets into relative
     * scrollBy steps.
     */
    private int myScrollXValue;
    private boolean isCarForward = true;
    private int mainScreenLastPosition = 0;

    public interface ItemTransformer {
        void transformItem(View item, float position);

        void scrollOthers(float scrollX);
    }

    public SmallRecyclerView(Context context) {
        super(context);
        screenWidth = DisplayUtils.getScreenWidth(context);
        this.addOnScrollListener(scrollListener);
    }

    public SmallRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        screenWidth = DisplayUtils.getScreenWidth(context);
        this.addOnScrollListener(scrollListener);
    }

    public SmallRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        screenWidth = DisplayUtils.getScreenWidth(context);
        this.addOnScrollListener(scrollListener);
    }

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (isFather && getLayoutManager() != null) {
                // Last visible index plus one, so index 2 gives 3. The value only ever grows, and
                // with no visible item the index is -1, giving 0.
                int position = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition() + 1;
                if (position > mainScreenLastPosition) {
                    mainScreenLastPosition = position;
                }
            }
            if (dx != 0) {
                changedX += dx;
                transformerItem(dx);
            }
        }
    };

    // 判断item的移动（包括几个不同速度item一起移动），和Father对其他非Father的SmallRecyclerView的滑动控制
    private void transformerItem(int dX) {
        if (itemTransformer != null) {
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                // Fraction of the current screen page plus the child index; changedX 1620 with
                // width 1080 gives 0.5 for child 0 and 1.5 for child 1. A negative changedX gives
                // a negative fraction.
                float offset = changedX % screenWidth / (1.0f * screenWidth) + i;
                itemTransformer.transformItem(getChildAt(i), offset);
            }
            if (isFather) {
                if (adapterCount < 0) {
                    if (getAdapter() == null) {
                        adapterCount = 0;
                    } else {
                        adapterCount = getAdapter().getItemCount();
                    }
                }
                // Followers only move when the father has more than one item.
                if (adapterCount > 1)
                    itemTransformer.scrollOthers(changedX + screenWidth);
                if (dX != 0) {
                    boolean isForward = dX > 0;
                    // isCarForward starts true, so the first event is posted on the first backward
                    // scroll.
                    if (isCarForward != isForward) {
                        isCarForward = isForward;
                        EventBus.getDefault().post(new FlagEvent(isCarForward));
                    }
                }
            }
        }
    }

    // 父类滚动各子类响应的动画
    public void scrollByFather(float length) {
        float rate = interpolator.getInterpolation(length);
        if (adapterCount < 0) {
            if (getAdapter() == null) {
                adapterCount = 0;
            } else {
                adapterCount = getAdapter().getItemCount();
            }
        }
        if (adapterCount > 1) {
            // 按与上次目标位置的差值滚动
            int toX = (int) rate - screenWidth;
            int addX = toX - myScrollXValue;
            myScrollXValue = toX;
            this.scrollBy(addX, getScrollY());
        }
    }

    public boolean isFather() {
        return isFather;
    }

    public void setIsFather(boolean isFather) {
        this.isFather = isFather;
    }

    public ItemTransformer getItemTransformer() {
        return itemTransformer;
    }

    public void setItemTransformer(ItemTransformer transformer) {
        itemTransformer = transformer;
    }

    public Interpolator getInterpolator() {
        return interpolator;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public int getMainScreenLastPosition() {
        return mainScreenLastPosition;
    }

    public void setMainScreenLastPosition(int mainScreenLastPosition) {
        this.mainScreenLastPosition = mainScreenLastPosition;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // The father claims every touch but still passes it to RecyclerView so its drag handling
        // runs; other layers never intercept.
        if (isFather) {
            super.onInterceptTouchEvent(e);
            return true;
        } else {
            return false;
        }
    }
}
