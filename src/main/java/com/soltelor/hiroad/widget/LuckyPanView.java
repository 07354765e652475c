/*
 * startAngle holds the wheel's rotation: onDraw places sector i at startAngle plus i times 360
 * over the count, and the spin animator writes startAngle on every frame and redraws. startRun
 * guards itself with isAnimatorRunning, which is public and cleared only when the animation ends.
 * The run listener hears onRunStart just before the animator starts and onRunEnd after it
 * finishes.
 */
package com.soltelor.hiroad.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.Random;

/**
 * The lucky wheel: one sector per adapter item, with its icon and name. startRun spins it several
 * turns and stops it on a random sector; a run cannot start while another is going.
 */
public class LuckyPanView extends View {

    private static final long RUN_TIME = 3000;
    private static final int[] SECTOR_COLORS = {0xFFFFC300, 0xFFF17E01};

    public boolean isAnimatorRunning;
    private PanAdapter adapter;
    private OnLuckyPanRunListener runListener;
    private float startAngle;
    private Random random = new Random();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect = new RectF();

    public LuckyPanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setAdapter(PanAdapter adapter) {
        this.adapter = adapter;
        invalidate();
    }

    public void setOnLuckyPanRunListener(OnLuckyPanRunListener listener) {
        this.runListener = listener;
    }

    /**
     * Starts a spin and returns true, or returns false while a spin is still going.
     */
    public boolean startRun() {
        if (isAnimatorRunning) {
            return false;
        }
        isAnimatorRunning = true;
        // Reducing modulo 360 keeps the start value small over many spins, and the wheel looks the
        // same since its drawing repeats every 360 degrees.
        float from = startAngle % 360;
        // The end lies five full turns plus 0 to 359 more degrees ahead, which makes the stop
        // random; e.g. from 30 with a draw of 100 it ends at 1930, drawn like 130.
        ValueAnimator animator = ValueAnimator.ofFloat(from, from + 360 * 5 + random.nextInt(360)).setDuration(RUN_TIME);
        // Decelerate makes the wheel slow down toward its stop rather than halt at full speed.
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                startAngle = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimatorRunning = false;
                if (runListener != null) {
                    runListener.onRunEnd();
                }
            }
        });
        if (runListener != null) {
            runListener.onRunStart();
        }
        animator.start();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no adapter or no items the loop never runs, so the wheel stays blank and the
        // sweep's division by the count never happens.
        int count = adapter == null ? 0 : adapter.getCount();
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        rect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setTextSize(radius / 8);
        for (int i = 0; i < count; i++) {
            // Canvas angles grow clockwise from three o'clock, so with four items and startAngle 0
            // the first sector covers 0 to 90 degrees, the lower right quarter.
            float sweep = 360f / count;
            float angle = startAngle + i * sweep;
            // Colours alternate; with an odd count the first and last sectors, which touch, share
            // a colour.
            paint.setColor(SECTOR_COLORS[i % 2]);
            canvas.drawArc(rect, angle, sweep, true, paint);
            double middle = Math.toRadians(angle + sweep / 2);
            // Icon and name sit 60% of the way out along the sector's middle line.
            float x = cx + (float) Math.cos(middle) * radius * 0.6f;
            float y = cy + (float) Math.sin(middle) * radius * 0.6f;
            // Items and icons are fetched on every draw, which during a spin is every animation
            // frame.
            TabItem item = adapter.getItem(i);
            Bitmap icon = item.getIcoBitmap(getContext());
            if (icon != null) {
                canvas.drawBitmap(icon, x - icon.getWidth() / 2f, y - icon.getHeight() / 2f, null);
            }
            if (item.itemName != null) {
                paint.setColor(0xFFFFFFFF);
                // The name is drawn a quarter radius below the icon's centre.
                canvas.drawText(item.itemName, x, y + radius / 4, paint);
            }
        }
    }

    public interface OnLuckyPanRunListener {
        void onRunStart();

        void onRunEnd();
    }

    public interface PanAdapter {
        int getCount();

        TabItem getItem(int position);
    }
}
