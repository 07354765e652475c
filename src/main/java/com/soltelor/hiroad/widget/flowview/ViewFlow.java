/*
 * Keeps only the current adapter page and its direct neighbours as children, laid out one view
 * width apart, and moves between them by scrolling horizontally. A drag or the timed flowTask ends
 * in snapTo, which animates the scroll. When the scroll lands on a neighbour, snapTo calls
 * setSelection. setSelection rebuilds the children around the new page with the scroll back at 0,
 * then tells the listeners and the indicator.
 */
package com.soltelor.hiroad.widget.flowview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * A horizontal carousel of the adapter's views, one page at a time. A sideways swipe or the auto
 * flow timer moves to the next page; the switch listener, the item selected listener and the
 * indicator hear of every switch.
 */
public class ViewFlow extends AdapterView<Adapter> {

    private Adapter adapter;
    private int current;
    private int sideBuffer = 1;
    private long timeSpan = 3000;
    private boolean autoFlow;
    private ViewGroup viewGroup;
    private CircleFlowIndicator indicator;
    private ViewSwitchListener switchListener;
    private View currentView;
    private float downX;
    private float downY;
    private boolean dragging;
    private int touchSlop;
    private ValueAnimator snapAnimator;
    /**
     * Posts flowTask on the main thread, where the views may be scrolled.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable flowTask = new Runnable() {
        @Override
        public void run() {
            // Advances only when no drag is under way and a next page exists. The task reposts
            // itself every time, so it keeps running on the last page until the view is detached.
            if (!dragging && adapter != null && current + 1 < adapter.getCount()) {
                snapTo(getWidth());
            }
            handler.postDelayed(this, timeSpan);
        }
    };

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        setSelection(0);
    }

    @Override
    public View getSelectedView() {
        return currentView;
    }

    @Override
    public int getSelectedItemPosition() {
        return current;
    }

    @Override
    public void setSelection(int position) {
        current = position;
        // The scroll is reset because the new current page is laid out at offset 0, so switching
        // after a snap looks unchanged on screen.
        scrollTo(0, 0);
        removeAllViewsInLayout();
        currentView = null;
        if (adapter != null && adapter.getCount() > 0) {
            // Builds at most three pages: position - 1, position and position + 1, skipping any
            // outside the adapter. Each view is asked for with no view to reuse.
            for (int p = position - 1; p <= position + 1; p++) {
                if (p >= 0 && p < adapter.getCount()) {
                    View child = adapter.getView(p, null, this);
                    // Adds each child without a layout request of its own; a single requestLayout
                    // follows once all are in.
                    addViewInLayout(child, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT), true);
                    if (p == position) {
                        currentView = child;
                    }
                }
            }
            requestLayout();
            invalidate();
            if (switchListener != null) {
                switchListener.onSwitched(currentView, position);
            }
            if (getOnItemSelectedListener() != null) {
                getOnItemSelectedListener().onItemSelected(this, currentView, position, adapter.getItemId(position));
            }
        }
        if (indicator != null) {
            indicator.invalidate();
        }
    }

    /**
     * The number of real pages behind an endless adapter; the indicator shows this many dots.
     */
    public void setSideBuffer(int sideBuffer) {
        // Clamped to at least 1 so the indicator never divides by or spaces zero pages.
        this.sideBuffer = Math.max(1, sideBuffer);
        if (indicator != null) {
            indicator.invalidate();
        }
    }

    public int getSideBuffer() {
        return sideBuffer;
    }

    public void setFlowIndicator(CircleFlowIndicator indicator) {
        this.indicator = indicator;
        indicator.setViewFlow(this);
    }

    /**
     * The scrolling parent that must not take a sideways swipe from this view.
     */
    public void setViewGroup(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }

    public void setOnViewSwitchListener(ViewSwitchListener listener) {
        this.switchListener = listener;
    }

    public void setTimeSpan(long timeSpan) {
        this.timeSpan = timeSpan;
    }

    public void startAutoFlowTimer() {
        autoFlow = true;
        // Removing before posting leaves only one pending task however often this is called.
        handler.removeCallbacks(flowTask);
        handler.postDelayed(flowTask, timeSpan);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // onDetachedFromWindow drops the pending task, so a timer that had been started is started
        // again here.
        if (autoFlow) {
            startAutoFlowTimer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(flowTask);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            // Each page is measured to exactly this view's size so it fills one whole page of the
            // carousel.
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Offsets follow the position difference: with width 900 and current 5, page 4 is laid
            // at -900, page 5 at 0 and page 6 at 900.
            int offset = (getPositionForView(child) - current) * width;
            child.layout(offset, 0, offset + width, bottom - top);
        }
    }

    @Override
    public int getPositionForView(View view) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) == view) {
                // Children are in adapter order, so a child's position is current plus its index
                // distance from currentView. At current 5 the children are pages 4, 5 and 6 with
                // currentView at index 1, so index 0 maps to 4. At current 0 only pages 0 and 1
                // exist, with currentView at index 0.
                return current - (currentView == null ? 0 : indexOfChild(currentView)) + i;
            }
        }
        return INVALID_POSITION;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            dragging = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float dx = Math.abs(ev.getX() - downX);
            // A move becomes a drag only past the touch slop and only when it is more sideways
            // than vertical, which leaves vertical scrolling to the parents.
            if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                startDrag();
            }
        }
        return dragging;
    }

    private void startDrag() {
        dragging = true;
        if (viewGroup != null) {
            viewGroup.requestDisallowInterceptTouchEvent(true);
        }
        // Both the given scrolling parent and the direct parent are told not to intercept for the
        // rest of the gesture.
        getParent().requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Scroll bounds: up to one width toward the next page only if one exists, and down to
        // minus one width only if a previous page exists; otherwise the bound is 0.
        int max = adapter != null && current + 1 < adapter.getCount() ? getWidth() : 0;
        int min = current > 0 ? -getWidth() : 0;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getX() - downX) > touchSlop) {
                    startDrag();
                }
                if (dragging) {
                    // A finger moving left gives a positive offset, which reveals the next page.
                    scrollTo((int) Math.max(min, Math.min(max, downX - event.getX())), 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Release past a third of the width snaps to that neighbour, otherwise back to 0.
                // With width 900, scroll 350 is past 300 and snaps to 900, or to 0 on the last
                // page, where max is 0.
                int target = getScrollX() > getWidth() / 3 ? max : getScrollX() < -getWidth() / 3 ? min : 0;
                snapTo(target);
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Scrolls to the page at this offset (one width for the next page, minus one for the previous
     * one, 0 to stay) and then makes it current.
     */
    private void snapTo(final int target) {
        // A running snap is cancelled first. Its end callback then runs, and the check there
        // switches pages only if that snap had already reached its target.
        if (snapAnimator != null) {
            snapAnimator.cancel();
        }
        snapAnimator = ValueAnimator.ofInt(getScrollX(), target).setDuration(300);
        snapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        snapAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The page changes only when the scroll has actually reached a neighbour's offset;
                // a snap back to 0 changes nothing.
                if (target != 0 && getScrollX() == target) {
                    setSelection(current + (target > 0 ? 1 : -1));
                }
            }
        });
        snapAnimator.start();
    }

    public interface ViewSwitchListener {
        void onSwitched(View view, int position);
    }
}
