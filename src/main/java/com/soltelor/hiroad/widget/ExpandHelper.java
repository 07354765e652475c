/*
 * Both methods change only the view's visibility and layout height: expand shows the view,
 * measures the height its content needs at the row's width and animates the height from 0 up to
 * it, while collapse animates from the current height down to 0 and then hides the view. At the
 * end of either animation the height goes back to WRAP_CONTENT, so later content changes resize
 * the view normally.
 */
package com.soltelor.hiroad.widget;

import android.animation.ValueAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Opens and closes the expandable part of a list row.
 */
public class ExpandHelper {

    public static class Animator {

        /**
         * Shows the view, growing it from nothing to its full height when animated.
         */
        public static void expand(RecyclerView.ViewHolder holder, View expandView, boolean animate) {
            expandView.setVisibility(View.VISIBLE);
            if (!animate) {
                setHeight(expandView, ViewGroup.LayoutParams.WRAP_CONTENT);
                return;
            }
            // The row's width is taken once it is laid out, otherwise the expandable view's own,
            // which may still be 0 before the first layout.
            int width = holder.itemView.getWidth() > 0 ? holder.itemView.getWidth() : expandView.getWidth();
            // AT_MOST width with UNSPECIFIED height yields the full height the content needs when
            // wrapped to that width.
            expandView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            run(expandView, 0, expandView.getMeasuredHeight(), true);
        }

        /**
         * Hides the view, shrinking it to nothing first when animated.
         */
        public static void collapse(RecyclerView.ViewHolder holder, View expandView, boolean animate) {
            if (!animate) {
                expandView.setVisibility(View.GONE);
                return;
            }
            run(expandView, expandView.getHeight(), 0, false);
        }

        private static void run(final View view, int from, int to, final boolean open) {
            ValueAnimator animator = ValueAnimator.ofInt(from, to).setDuration(250);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setHeight(view, (Integer) animation.getAnimatedValue());
                    // On the last frame the wrap height is restored and the end visibility set, so
                    // a collapsed view ends GONE rather than at zero height.
                    if (animation.getAnimatedFraction() == 1) {
                        setHeight(view, ViewGroup.LayoutParams.WRAP_CONTENT);
                        view.setVisibility(open ? View.VISIBLE : View.GONE);
                    }
                }
            });
            animator.start();
        }

        /**
         * The view must already have layout params, that is be attached to a parent; setting them
         * again requests the layout with the new height.
         */
        private static void setHeight(View view, int height) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = height;
            view.setLayoutParams(params);
        }
    }
}
