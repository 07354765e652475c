/*
 * setProgress clamps and redraws; onDraw paints a grey track, then a coloured fill over the same
 * rect, both with corners of half the height so the ends are round.
 */
package com.soltelor.hiroad.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A flat horizontal bar filled from the left by the progress, 0 to 1.
 */
public class HorProgressBar extends View {

    private float progress;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect = new RectF();

    public HorProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0, Math.min(1, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(0xFFE0E0E0);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // The fill's width is the view's width times progress, e.g. 60 of 200 pixels at 0.3;
        // reusing rect keeps the track's top and bottom.
        rect.right = getWidth() * progress;
        paint.setColor(0xFFF3586B);
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
