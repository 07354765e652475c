/*
 * Lets a vertical drag first scroll the header out of sight, with later drags left to the content.
 * onInterceptTouchEvent decides at the first clearly vertical move whether this layout takes the
 * gesture. onTouchEvent then scrolls the layout itself, between 0 and the header height.
 */
package com.soltelor.hiroad.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A header (first child) over a content view (second child) that fills the whole height. Pushing
 * up scrolls the header away; pulling down brings it back once the listener gives the gesture up,
 * i.e. its content is at its top.
 */
public class StickyLayout extends LinearLayout {

    private OnGiveUpTouchEventListener giveUpListener;
    private float lastY;
    private float downX;
    private float downY;
    private int touchSlop;

    public StickyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnGiveUpTouchEventListener(OnGiveUpTouchEventListener listener) {
        this.giveUpListener = listener;
    }

    private int headerHeight() {
        return getChildCount() > 0 ? getChildAt(0).getHeight() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() > 1) {
            View content = getChildAt(1);
            // The content is measured at the layout's own full height, not at the height left
            // below the header. So once the header is scrolled away by exactly its height, the
            // content fills the view.
            content.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = lastY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            // Only a move past the touch slop that is more vertical than horizontal counts. lastY
            // is reset here so onTouchEvent scrolls from this point, not from the down position.
            if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(ev.getX() - downX)) {
                lastY = ev.getY();
                if (dy < 0) {
                    // Pushing up is taken while any part of the header still shows.
                    return getScrollY() < headerHeight();
                }
                // Pulling down is taken only if the header is partly hidden and the listener gives
                // the gesture up; otherwise the child keeps it.
                return getScrollY() > 0 && giveUpListener != null && giveUpListener.giveUpTouchEvent(ev);
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Adds the finger's movement since the last event to the scroll. At scroll 50 with
            // lastY 300, a move to 280 gives 70, which is then clamped to the range 0 to header
            // height.
            int y = (int) (getScrollY() + lastY - event.getY());
            scrollTo(0, Math.max(0, Math.min(headerHeight(), y)));
            lastY = event.getY();
        }
        return true;
    }

    public interface OnGiveUpTouchEventListener {
        boolean giveUpTouchEvent(MotionEvent event);
    }
}
