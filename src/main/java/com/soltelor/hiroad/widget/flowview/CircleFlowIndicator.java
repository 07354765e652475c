/*
 * Reads the page count from the ViewFlow's side buffer and the selected position on each draw. The
 * ViewFlow invalidates this view when either of them changes.
 */
package com.soltelor.hiroad.widget.flowview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot per real page of a ViewFlow, centred in a row; the current page's dot is filled.
 */
public class CircleFlowIndicator extends View {

    private ViewFlow viewFlow;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setViewFlow(ViewFlow viewFlow) {
        this.viewFlow = viewFlow;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (viewFlow == null) {
            return;
        }
        int count = viewFlow.getSideBuffer();
        float radius = getHeight() / 4f;
        float step = radius * 4;
        // Dot radius is a quarter of the height and dot centres are four radii apart, with the row
        // centred. Height 20, width 200 and 3 dots give centres at 80, 100 and 120.
        float x = (getWidth() - step * (count - 1)) / 2;
        // The modulo maps any adapter position onto a dot; count is at least 1 because
        // setSideBuffer clamps it.
        int selected = viewFlow.getSelectedItemPosition() % count;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == selected ? 0xFFFFFFFF : 0x80FFFFFF);
            canvas.drawCircle(x + i * step, getHeight() / 2f, radius, paint);
        }
    }
}
