/*
 * Draws a white filled shape whose top edge is a symmetric curve. The curve starts and ends at
 * radianHeight on the side edges, with its middle at radianHeight times the multiplier in percent.
 * From there the shape runs straight down to the bottom corners. onSizeChanged, setPercent and
 * setRadianHeight each rebuild the same path, and onDraw only paints it. A multiplier of 1 gives a
 * flat top, below 1 raises the middle and above 1 lowers it.
 */
package com.soltelor.hiroad.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * Description: 路线总览顶部背景舞动波浪自定义View
 */
public class RouteSummaryTopRangBg extends View {

    private Paint bgPaint;
    private Path mPath;
    //波浪的高度
    private int radianHeight;
    /**
     * Holds the curve multiplier in the range 0 to 2, not the 0 to 1 progress passed to
     * setPercent, and getPercent returns this multiplier.
     */
    private float percent = 0f;

    public RouteSummaryTopRangBg(Context context) {
        super(context);
        init(context);
    }

    public RouteSummaryTopRangBg(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RouteSummaryTopRangBg(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public RouteSummaryTopRangBg(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(Color.WHITE);
        bgPaint.setStyle(Paint.Style.FILL);
    }

    public float getPercent() {
        return percent;
    }

    public float getSineIn(float precent) {
        // Eases an input in 0 to 1 along a quarter sine wave, e.g. 0.5 gives about 0.707.
        return (float) Math.sin(precent * Math.PI / 2);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(mPath, bgPaint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (radianHeight == 0) {
            // A height of 0 falls back to a third of the view's height, e.g. h = 300 gives 100.
            radianHeight = h / 3;
        }
        mPath = new Path();
        mPath.moveTo(0, radianHeight);
        // The first cubic runs from the left edge at radianHeight to the centre at radianHeight *
        // percent, with its second control point a quarter of the way across. The second cubic
        // mirrors it to the right edge.
        mPath.cubicTo(0, radianHeight, w / 4, radianHeight * percent, w / 2, radianHeight * percent);
        mPath.cubicTo(3 * w / 4, radianHeight * percent, w, radianHeight, w, radianHeight);
        mPath.lineTo(w, h);
        mPath.lineTo(0, h);
        mPath.lineTo(0, radianHeight);
        mPath.close();
    }

    /**
     * 根据进度(0~1)设置波浪幅度，幅度最大为2
     *
     * @param percent 进度
     */
    public void setPercent(float percent) {
        if (percent > 1) {
            percent = 1;
        }
        if (percent < 0) {
            percent = 0;
        }
        // Progress 0 gives 1 - 0 = 1, times 20 = 20, capped to 2 for the deepest dip. Progress 1
        // gives 0, which puts the middle at the top. The cap holds until the sine reaches 0.9,
        // near progress 0.71, and the top is flat near progress 0.80.
        float temp = 1 - getSineIn(percent);
        this.percent = temp * 20;
        if (this.percent > 2) {
            this.percent = 2;
        }
        Log.d(RouteSummaryTopRangBg.class.getSimpleName(), "setPercent------percent:" + this.percent);
        mPath = new Path();
        mPath.moveTo(0, radianHeight);
        // Before layout, getWidth() and getHeight() are 0, but onSizeChanged reuses the stored
        // multiplier once the size arrives.
        mPath.cubicTo(0, radianHeight, getWidth() / 4, radianHeight * this.percent, getWidth() / 2, radianHeight * this.percent);
        mPath.cubicTo(3 * getWidth() / 4, radianHeight * this.percent, getWidth(), radianHeight, getWidth(), radianHeight);
        mPath.lineTo(getWidth(), getHeight());
        mPath.lineTo(0, getHeight());
        mPath.lineTo(0, radianHeight);
        mPath.close();
        invalidate();
    }

    /**
     * set radian height
     */
    public void setRadianHeight(int radianHeight) {
        // The path is rebuilt and invalidate() requests a redraw so the change shows at once.
        // onSizeChanged keeps a height set here.
        this.radianHeight = radianHeight;
        // Setting 0 lets the next onSizeChanged pick a third of the height again.
        mPath = new Path();
        mPath.moveTo(0, radianHeight);
        mPath.cubicTo(0, radianHeight, getWidth() / 4, radianHeight * percent, getWidth() / 2, radianHeight * percent);
        mPath.cubicTo(3 * getWidth() / 4, radianHeight * percent, getWidth(), radianHeight, getWidth(), radianHeight);
        mPath.lineTo(getWidth(), getHeight());
        mPath.lineTo(0, getHeight());
        mPath.lineTo(0, radianHeight);
        mPath.close();
        invalidate();
    }
}
