/*
 * An overlay item that draws nothing and ignores taps; its job is to pass the image's pixel size
 * into the owning MapImageView's gesture settings. If the view has no width yet, this waits until
 * the first pre-draw pass, after layout has set the viewport. A change in image size resets the
 * controller state.
 */
package com.soltelor.hiroad.widget.overlay;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;

import com.alexvasilkov.gestures.Settings;
import com.soltelor.hiroad.widget.map.layer.OverlayItem;

public class MapOverlay extends OverlayItem {
    private MapImageView mapView;
    private int[] viewSize;

    public MapOverlay(MapImageView mapView) {
        this.mapView = mapView;
    }

    @Override
    public void draw(Canvas canvas, Matrix matrix, float scaleX, float scaleY, Paint mPaint) {

    }

    @Override
    public boolean onTap(MotionEvent event) {
        return false;
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void destroy() {

    }

    /**
     * 更新settings(raw size)
     */
    public void setViewSize(int[] viewSize) {
        // The size is stored in a field, so a deferred apply reads the latest value even if this
        // was called again before the pre-draw.
        this.viewSize = viewSize;
        if (mapView.getWidth() == 0) {
            mapView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener removes itself so it runs only once; returning true lets that
                    // frame draw.
                    mapView.getViewTreeObserver().removeOnPreDrawListener(this);
                    applySettings();
                    return true;
                }
            });
        } else {
            applySettings();
        }
    }

    /**
     * Example: replacing a 1000x800 image with a 2000x1500 one changes the settings and triggers
     * the reset.
     */
    private void applySettings() {
        mapView.ensureControllerCreated();
        Settings settings = mapView.getmController().getSettings();
        // The old image size is kept so a call with an unchanged size does not reach the
        // controller.
        int oldX = settings.getImageW();
        int oldY = settings.getImageH();
        // With no size, the values become 0,0. If either dimension is zero, the values already in
        // the viewport size are used instead.
        if (viewSize == null) {
            settings.setImage(0, 0);
        } else {
            if (viewSize[0] != 0 && viewSize[1] != 0) {
                settings.setImage(viewSize[0], viewSize[1]);
            } else {
                settings.setImage(settings.getViewportW(), settings.getViewportH());
            }
        }

        // 尺寸有变化时通知控制器
        if (oldX != settings.getImageW() || oldY != settings.getImageH()) {
            // The reset reaches MapImageView through its onStateReset listener, which applies the
            // new state.
            mapView.getmController().resetState();
        }
    }
}
