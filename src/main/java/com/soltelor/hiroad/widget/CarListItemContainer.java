package com.soltelor.hiroad.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds a car picture in the garage list. At its next layout it plays the select animation (the
 * car grows a little and stays so) or the unselect one (it shrinks back), whichever was asked for.
 */
public class CarListItemContainer extends FrameLayout {

    private static final float SELECTED_SCALE = 1.1f;
    private boolean runSelectAnimator;
    private boolean runUnSelectAnimator;

    public CarListItemContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRunSelectAnimator(boolean run) {
        runSelectAnimator = run;
        requestLayout();
    }

    public void setRunUnSelectAnimator(boolean run) {
        runUnSelectAnimator = run;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (runSelectAnimator || runUnSelectAnimator) {
            float scale = runSelectAnimator ? SELECTED_SCALE : 1f;
            runSelectAnimator = false;
            runUnSelectAnimator = false;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.animate().scaleX(scale).scaleY(scale).setDuration(300);
            }
        }
    }
}
