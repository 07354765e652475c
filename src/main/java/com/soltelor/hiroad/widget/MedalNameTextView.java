/*
 * onDraw paints a rounded rect over the whole view before the TextView's own drawing, so the text
 * lands on top, and a corner radius of half the height makes both ends semicircles.
 */
package com.soltelor.hiroad.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text on a fully rounded background of the colour given to setBackgroundPaintColor.
 */
public class MedalNameTextView extends TextView {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect = new RectF();

    public MedalNameTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Colour 0 is fully transparent, so no background shows until a colour is set.
        paint.setColor(0);
    }

    public void setBackgroundPaintColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, getHeight() / 2f, getHeight() / 2f, paint);
        super.onDraw(canvas);
    }
}
