/*
 * Turns a block image viewer into a map view whose pan and zoom come from a gesture controller,
 * and copies each transform onto a separate overlay view. Setting an image creates a MapOverlay,
 * which passes the image size into the controller's settings. Each controller state then updates
 * the shared matrix, the inherited ImageScale and the overlay view, followed by a redraw. Touches
 * reach the controller only after the overlay exists, a scale has been computed and the image has
 * loaded. Confirmed single taps go to the overlay view, and the stored matrix maps screen points
 * back to image coordinates.
 */
package com.soltelor.hiroad.widget.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.alexvasilkov.gestures.GestureController;
import com.alexvasilkov.gestures.State;
import com.soltelor.hiroad.widget.largeimage.BlockImageView;
import com.soltelor.hiroad.widget.largeimage.ImageScale;
import com.hiroad.common.BitmapUtils;

import java.io.InputStream;

public class MapImageView extends BlockImageView {
    private Paint mPaint;
    /**
     * Last state the controller reported, null until the first one arrives; onImageLoadFinished
     * uses it when gestures happened before the image was ready.
     */
    private State mState = null;
    /**
     * Holds the controller's latest transform; getMapCoordinateWithScreenCoordinate inverts it.
     */
    private Matrix matrix = new Matrix();
    private GestureController mController;
    private OverlayView overlayView;
    private MapOverlay mapOverlay;
    /**
     * Only stored and returned here; nothing in this class calls it.
     */
    private OnOverlayTapListener onOverlayOnTapListener;

    public MapImageView(Context context) {
        super(context);
        initMapView();
    }

    public MapImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMapView();
    }

    public MapImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initMapView();
    }

    public MapImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initMapView();
    }

    /**
     * The controller is created during construction, so onSizeChanged and onTouchEvent can use
     * mController without a null check.
     */
    private void initMapView() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setAlpha(255);
        ensureControllerCreated();
    }

    @Override
    public void setImage(String imagePath) {
        super.setImage(imagePath);
        // If no size is returned, no overlay is created or updated for this image.
        int[] size = BitmapUtils.getImageSize(imagePath);
        if (size != null) {
            // The overlay is created once and reused for later images.
            if (mapOverlay == null) {
                mapOverlay = new MapOverlay(this);
            }
            mapOverlay.setViewSize(size);
        }
    }

    @Override
    public void setImage(InputStream is) {
        super.setImage(is);
        // The stream is consumed by then, so the size is the one the loaded image reports.
        int[] size = imageManager.hasLoaded() ? new int[]{imageManager.getImageWidth(), imageManager.getImageHeight()} : null;
        if (size != null) {
            if (mapOverlay == null) {
                mapOverlay = new MapOverlay(this);
            }
            mapOverlay.setViewSize(size);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * The guard keeps the controller and its listeners to one set; MapOverlay calls this again
     * before it reads the settings. Both a reset and a change go through applyState.
     */
    protected void ensureControllerCreated() {
        if (mController == null) {
            mController = new GestureController(this);
            mController.addOnStateChangeListener(new GestureController.OnStateChangeListener() {
                @Override
                public void onStateReset(State oldState, State newState) {
                    applyState(newState);
                }

                @Override
                public void onStateChanged(State state) {
                    applyState(state);
                }
            });
            // Of these callbacks, only the confirmed single tap acts; the rest do nothing or
            // return false.
            mController.setOnGesturesListener(new GestureController.OnGestureListener() {
                @Override
                public void onDown(@NonNull MotionEvent event) {

                }

                @Override
                public void onUpOrCancel(@NonNull MotionEvent event) {

                }

                @Override
                public boolean onSingleTapUp(@NonNull MotionEvent event) {
                    return false;
                }

                @Override
                public boolean onSingleTapConfirmed(@NonNull MotionEvent event) {
                    // The tap is reported as handled even when no overlay view is set.
                    if (overlayView != null) overlayView.onTap(event);
                    return true;
                }

                @Override
                public boolean onDoubleTap(@NonNull MotionEvent event) {
                    return false;
                }

                @Override
                public void onLongPress(@NonNull MotionEvent event) {

                }
            });
        }
    }

    /**
     * Translation is the negated state offset cut to int. Before the image loads, only mState and
     * the matrix change and mScale is left as it was.
     */
    private void applyState(State state) {
        mState = state;
        state.get(matrix);
        if (imageManager.hasLoaded()) {
            int tran_x = (int) -state.getX();
            int tran_y = (int) -state.getY();
            // Example: zoom 1, an image 4000 wide and a view 1000 wide give a scale of 4.
            float scale = (state.getZoom() * imageManager.getImageWidth()) / this.getWidth();
            // The first state after loading creates the ImageScale; later states update it in
            // place.
            if (this.mScale == null) {
                this.mScale = new ImageScale(scale, tran_x, tran_y);
            } else {
                this.mScale.setTranslateX(tran_x);
                this.mScale.setTranslateY(tran_y);
                this.mScale.setScale(scale);
            }
        }

        // The overlay view receives state only once mScale exists, so not before an image has
        // loaded at least once.
        if (mScale != null && overlayView != null) {
            overlayView.applyState(state);
        }
        notifyInvalidate();
    }

    @Override
    public void onBlockImageLoadFinished() {
        super.onBlockImageLoadFinished();
    }

    /**
     * Builds the scale from a state that arrived before loading, but only when no scale exists
     * yet. The overlay is updated before the superclass handles the finished load.
     */
    @Override
    public void onImageLoadFinished(int width, int height) {
        if (mState != null && mScale == null) {
            int tran_x = (int) -mState.getX();
            int tran_y = (int) -mState.getY();
            float scale = (mState.getZoom() * imageManager.getImageWidth()) / this.getWidth();
            mScale = new ImageScale(scale, tran_x, tran_y);
        }
        if (mScale != null && overlayView != null) {
            overlayView.applyState(mState);
        }
        super.onImageLoadFinished(width, height);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The viewport is the size less padding, so a width of 1080 with 16 on each side gives
        // 1048. updateState then recomputes the state for it.
        mController.getSettings().setViewport(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
        mController.updateState();
    }

    /**
     * 获取当前坐标在地图上的实际位置
     */
    public float[] getMapCoordinateWithScreenCoordinate(float pointX, float pointY) {
        // If the matrix cannot be inverted, inmatrix stays the identity and the point comes back
        // unchanged. Example: zoom 2 with no offset or rotation maps (200, 100) to (100, 50).
        Matrix inmatrix = new Matrix();
        float[] f = new float[]{pointX, pointY};
        matrix.invert(inmatrix);
        inmatrix.mapPoints(f);
        return f;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public GestureController getmController() {
        return mController;
    }

    public OnOverlayTapListener getOnOverlayOnTapListener() {
        return onOverlayOnTapListener;
    }

    public void setOnOverlayOnTapListener(OnOverlayTapListener onOverlayOnTapListener) {
        this.onOverlayOnTapListener = onOverlayOnTapListener;
    }

    public void setOverlayView(OverlayView overlayView) {
        this.overlayView = overlayView;
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Returning false before everything is ready leaves the down event unconsumed, so the rest
        // of that gesture is not delivered here.
        if (mapOverlay == null || mScale == null || !imageManager.hasLoaded()) {
            return false;
        }
        return mController.onTouch(this, event);
    }
}
