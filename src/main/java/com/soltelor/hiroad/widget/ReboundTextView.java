/*
 * On press the text scales to 95% in 100 ms; on release or cancel it returns in 300 ms with an
 * overshoot, briefly passing full size. Only clickable views animate, and each event still goes on
 * to TextView.
 */
package com.soltelor.hiroad.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

/**
 * A text button that shrinks a little while pressed and springs back when let go.
 */
public class ReboundTextView extends TextView {

    public ReboundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isClickable()) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // The view's one animator keeps its last interpolator, so null clears the
                // overshoot from the previous release.
                animate().scaleX(0.95f).scaleY(0.95f).setDuration(100).setInterpolator(null);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                animate().scaleX(1).scaleY(1).setDuration(300).setInterpolator(new OvershootInterpolator(3));
            }
        }
        return super.onTouchEvent(event);
    }
}
