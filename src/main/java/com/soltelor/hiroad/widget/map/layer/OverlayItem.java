package com.soltelor.hiroad.widget.map.layer;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;

/**
 * One layer of the route map's OverlayView. Layers are kept in ascending level order, drawn with
 * the map's gesture matrix while visible, and offered taps until one returns true.
 */
public abstract class OverlayItem {

    public int level;

    public boolean isVisible = true;

    public abstract void draw(Canvas canvas, Matrix matrix, float zoom, float rotation, Paint paint);

    public abstract boolean onTap(MotionEvent event);

    public abstract void pause();

    public abstract void resume();

    public abstract void destroy();
}
