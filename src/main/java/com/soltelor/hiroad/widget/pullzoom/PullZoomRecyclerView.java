/*
 * Wraps a RecyclerView made in the constructor and, once a header container and zoom view are set,
 * turns a downward drag at the list's top into a taller header. onInterceptTouchEvent decides when
 * to take the gesture and records the header's resting height. onTouchEvent then grows the
 * container by half the drag distance, and setHeaderHeight scales the zoom view by the same ratio.
 * On release, a 300 ms animator returns the height to its resting value.
 */
package com.soltelor.hiroad.widget.pullzoom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A RecyclerView whose header grows when the list is pulled down at its top: the header container
 * gets taller and the zoom view inside it scales up with it, and both spring back on release.
 */
public class PullZoomRecyclerView extends FrameLayout {

    private RecyclerView recyclerView;
    private View zoomView;
    private ViewGroup headerContainer;
    private int headerHeight;
    private float downY;
    private boolean pulling;
    private int touchSlop;

    public PullZoomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setZoomView(View zoomView) {
        this.zoomView = zoomView;
    }

    public void setHeaderContainer(ViewGroup headerContainer) {
        this.headerContainer = headerContainer;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && headerContainer != null && zoomView != null) {
            // Takes over only when the finger has moved down more than the touch slop and the list
            // cannot scroll further up; otherwise pulling stays false and the list keeps the
            // events.
            pulling = ev.getY() - downY > touchSlop && !recyclerView.canScrollVertically(-1);
            if (pulling) {
                // Uses the params height when it is positive, else the measured height, since
                // MATCH_PARENT and WRAP_CONTENT are negative constants.
                headerHeight = headerContainer.getLayoutParams().height > 0
                        ? headerContainer.getLayoutParams().height : headerContainer.getHeight();
                // Moves the origin to where the pull was detected, so the slop distance does not
                // count towards the header growth.
                downY = ev.getY();
            }
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!pulling) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Growth is half the finger travel and never negative: with a 400 px header, a 200 px
            // drag gives 500 px, and dragging back above the start leaves 400.
            setHeaderHeight(headerHeight + (int) Math.max(0, (event.getY() - downY) / 2));
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            pulling = false;
            // Animates from the current params height back to the resting height; each frame goes
            // through setHeaderHeight, so the zoom scale shrinks along with it.
            ValueAnimator animator = ValueAnimator.ofInt(headerContainer.getLayoutParams().height, headerHeight);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setHeaderHeight((Integer) animation.getAnimatedValue());
                }
            });
            animator.setDuration(300).start();
        }
        return true;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = headerContainer.getLayoutParams();
        params.height = height;
        headerContainer.setLayoutParams(params);
        // The scale is the new height over the resting height, for example 500 / 400 = 1.25; a
        // zero resting height falls back to 1 instead of dividing by zero.
        float scale = headerHeight == 0 ? 1 : height / (float) headerHeight;
        zoomView.setScaleX(scale);
        zoomView.setScaleY(scale);
    }
}
