/*
 * Draws a horizontal pill-shaped progress bar: a light full-width track and, when progress is
 * positive, a coloured segment over it from the left. One paint with round caps draws both, with
 * its stroke width set to the view height in onSizeChanged, and setProgress stores the value and
 * redraws.
 */
package com.soltelor.hiroad.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.umeng.comm.core.utils.Log;

public class BRouteTaskProgressBar extends View {

    private Paint mPaint;
    private int backProgressColor = 0xFFF5F5F5;
    private int DEFAULT_COLOR = 0xFFF3586B;
    /**
     * Starts at half until setProgress is called. Values are never clamped, so progress above 1
     * draws past the track.
     */
    private float progress = 0.5f;

    public BRouteTaskProgressBar(Context context) {
        super(context);
        init(context,null);
    }

    public BRouteTaskProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public BRouteTaskProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BRouteTaskProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context,attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        // Round caps add h/2 at each end, so lines inset by h/2 reach exactly 0 and w.
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setColor(backProgressColor);
        // The track runs from h/2 to w - h/2 along the vertical centre, and with the caps it fills
        // the full width.
        canvas.drawLine(getHeight()/2,getHeight()/2,getWidth()-getHeight()/2,getHeight()/2,mPaint);
        Log.d(BRouteTaskProgressBar.class.getSimpleName(), "progress:" + progress);
        mPaint.setColor(DEFAULT_COLOR);
        // Zero or negative progress draws only the track.
        if (progress > 0) {
            // The end is h/2 + progress*(w - h). For example, 0.5 at w=200 and h=10 ends at x=100.
            canvas.drawLine(getHeight()/2,getHeight()/2,getHeight()/2+progress*(getWidth()-getHeight()),getHeight()/2,mPaint);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The stroke equals the height, so the bar fills the view vertically.
        mPaint.setStrokeWidth(h);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }
}
