/*
 * Draws a pill-shaped switch whose colour follows the state at once while a white knob slides
 * between the ends. Taps and the public toggleOn and toggleOff all go through setToggleOn or
 * setToggleOff. Those store the state and give moveKnob the knob's target, 0 for off and 1 for on.
 * The listener is called only from toggleOn and toggleOff.
 */
package com.soltelor.hiroad.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch. A tap flips it and tells the listener; toggleOn and toggleOff set the state and
 * tell the listener too, while setToggleOn and setToggleOff only set the state.
 */
public class ToggleButton extends View {

    private boolean toggleOn;
    /**
     * Knob place, from 0 at the left end to 1 at the right end; during an animation it lags behind
     * toggleOn.
     */
    private float knobPosition;
    private OnToggleChangedListener listener;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect = new RectF();

    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toggleOn) {
                    toggleOff();
                } else {
                    toggleOn();
                }
            }
        });
    }

    public void setOnToggleChanged(OnToggleChangedListener listener) {
        this.listener = listener;
    }

    public void toggleOn() {
        setToggleOn(true);
        if (listener != null) {
            listener.onToggle(true);
        }
    }

    public void toggleOff() {
        setToggleOff(true);
        if (listener != null) {
            listener.onToggle(false);
        }
    }

    public void setToggleOn(boolean animate) {
        toggleOn = true;
        moveKnob(1, animate);
    }

    public void setToggleOff(boolean animate) {
        toggleOn = false;
        moveKnob(0, animate);
    }

    private void moveKnob(float end, boolean animate) {
        if (!animate) {
            knobPosition = end;
            invalidate();
            return;
        }
        // Starts from the knob's present position, so a change made while it is still moving
        // continues from where it is instead of jumping to an end.
        ValueAnimator animator = ValueAnimator.ofFloat(knobPosition, end).setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                knobPosition = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float radius = h / 2;
        rect.set(0, 0, getWidth(), h);
        // The track colour follows the state immediately, not the knob's position.
        paint.setColor(toggleOn ? 0xFF4EBB5D : 0xFFBDBDBD);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setColor(0xFFFFFFFF);
        // The knob centre runs from radius to width minus radius. In a 100 by 40 view it sits at x
        // 20 when off and 80 when on, with radius 18 leaving a 2 pixel rim.
        canvas.drawCircle(radius + knobPosition * (getWidth() - h), radius, radius - 2, paint);
    }

    public interface OnToggleChangedListener {
        void onToggle(boolean on);
    }

    /**
     * The same callback under the name that BRouteHeadView implements.
     */
    public interface OnToggleListener extends OnToggleChangedListener {
    }
}
