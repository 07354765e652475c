/*
 * Lays each child out at full size, stacked one view-height below the one before, and moves
 * between the first two by scrolling the whole layout. onInterceptTouchEvent decides whether a
 * move becomes a page drag. onTouchEvent then follows the finger with scrollTo, clamped between 0
 * and one view height, and on release animates to the nearer page over 300 ms. scrollY is the only
 * page state: 0 means the first page, and any other value is treated as the second. While
 * interceptAll is set, both touch methods consume every event and do not scroll.
 */
package com.soltelor.hiroad.widget.verticalslide;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Two full-height pages, the second below the first. Pulling the first page up past its end shows
 * the second; pulling the second down at its top brings the first back. While it is set to
 * intercept touch events, no touch reaches the pages.
 */
public class DragLayout extends ViewGroup {

    private boolean interceptAll;
    private float downY;
    private float lastY;
    private boolean dragging;
    private int touchSlop;

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setInterceptTouchEvent(boolean intercept) {
        this.interceptAll = intercept;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            // Every child gets the layout's own measured size exactly, so each page fills the
            // layout whatever its own layout params say.
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            // Child i fills the band from i heights to i+1 heights; in a 1000 px tall layout the
            // second child sits at 1000 to 2000 and is reached by scrolling to 1000.
            getChildAt(i).layout(0, i * (b - t), r - l, (i + 1) * (b - t));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (interceptAll) {
            return true;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = lastY = ev.getY();
            dragging = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            // Any nonzero scroll, even partway through a drag, makes the second page the one
            // checked.
            View page = getChildAt(getScrollY() == 0 ? 0 : 1);
            // Up on the first page once it cannot scroll further, down on the second at its top.
            dragging = Math.abs(dy) > touchSlop && (getScrollY() == 0
                    ? dy < 0 && !page.canScrollVertically(1) : dy > 0 && !page.canScrollVertically(-1));
        }
        // A move still within the slop returns false, so the page keeps handling the gesture.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (interceptAll) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A down reaches here only when no child consumed it; returning true keeps the
                // rest of the gesture coming to this view.
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // A finger moving up raises the scroll: lastY 500 to 450 at scroll 0 gives y = 50.
                int y = (int) (getScrollY() + lastY - event.getY());
                scrollTo(0, Math.max(0, Math.min(getHeight(), y)));
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Settles on the second page only when more than half of it shows: at a height of
                // 1000, a scroll of 600 goes to 1000 and a scroll of 500 goes back to 0.
                ValueAnimator animator = ValueAnimator.ofInt(getScrollY(), getScrollY() > getHeight() / 2 ? getHeight() : 0);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        scrollTo(0, (Integer) animation.getAnimatedValue());
                    }
                });
                animator.setDuration(300).start();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
