/*
 * Keeps overlay items ordered by ascending level and redraws them with the matrix, zoom and
 * rotation of the last applied gesture state. MapImageView supplies that state through applyState
 * and sends confirmed taps through onTap. Nothing is drawn before the first state arrives. Pause,
 * resume and destroy are passed on to each layer in order, and the first exception is logged and
 * stops the rest.
 */
package com.soltelor.hiroad.widget.overlay;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;

import com.alexvasilkov.gestures.State;
import com.soltelor.hiroad.event.FlagEvent;
import com.soltelor.hiroad.event.StopEvent;
import com.soltelor.hiroad.widget.map.layer.OverlayItem;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the overlay layers with the latest gesture matrix. It also posts bus events when state.getX()
 * or state.getY() moves.
 */
public class OverlayView extends View {

    /**
     * Null until the first applyState; until then drawing is skipped and there is no previous
     * position to compare.
     */
    private State mState = null;
    private Matrix matrix = new Matrix();
    private Paint mPaint;
    private Runnable runnable;
    private List<OverlayItem> layers;
    /**
     * Position from the previous applyState, used to measure the next move.
     */
    protected float stateX;
    protected float stateY;
    private Animation alphaAnimation;
    /**
     * -1 means no tap has been handled yet.
     */
    private long lastTapTime = -1;

    public OverlayView(Context context) {
        super(context);
        initOverlayView();
    }

    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initOverlayView();
    }

    public OverlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initOverlayView();
    }

    @TargetApi(21)
    public OverlayView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initOverlayView();
    }

    private void initOverlayView() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setAlpha(255);
        // 按level升序插入图层
        layers = new ArrayList<OverlayItem>() {
            private static final long serialVersionUID = 1L;

            @Override
            public boolean add(OverlayItem object) {
                synchronized (this) {
                    if (size() != 0 && object.level < get(size() - 1).level) {
                        for (int i = 0; i < size(); i++) {
                            if (object.level <= get(i).level) {
                                super.add(i, object);
                                break;
                            }
                        }
                    } else {
                        super.add(object);
                    }
                    return true;
                }
            }

            @Override
            public void clear() {
                super.clear();
            }
        };
    }

    protected void applyState(State state) {
        if (mState != null) {
            // Truncation to int means a move under 1 posts no FlagEvent. Example: getX() from 100 to
            // 140.5 gives 40, which posts FlagEvent(false) and, being over 30, StopEvent.
            int tran_x = (int) (state.getX() - stateX);
            int abs_tran_x = (int) Math.abs(state.getX() - stateX);
            int abs_tran_y = (int) Math.abs(state.getY() - stateY);
            // Only horizontal direction picks the FlagEvent value; no horizontal change posts no
            // FlagEvent. Vertical movement counts only toward the StopEvent threshold.
            if (tran_x > 0) {
                EventBus.getDefault().post(new FlagEvent(false));
            } else if (tran_x < 0) {
                EventBus.getDefault().post(new FlagEvent(true));
            }
            if (abs_tran_x > 30 || abs_tran_y > 30) {
                EventBus.getDefault().post(new StopEvent());
            }
        }
        mState = state;
        stateX = state.getX();
        stateY = state.getY();
        // The transform is copied into the matrix that onDraw passes to every layer.
        state.get(matrix);
        notifyInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mState != null) {
            for (int i = 0; i < layers.size(); i++) {
                // Hidden layers are skipped. Each visible layer gets the shared matrix, the
                // current zoom and rotation, and the single paint.
                if (layers.get(i).isVisible) {
                    layers.get(i).draw(canvas,
                            matrix,
                            mState.getZoom(), mState.getRotation(), mPaint);
                }
            }
        }
    }

    /**
     * The live list is returned, so callers that add through it get the level-sorted insert.
     */
    public List<OverlayItem> getOverLays() {
        return layers;
    }

    /**
     * Invalidates directly on the main thread; from any other thread it posts the call to the
     * view. The field keeps only the most recent posted runnable.
     */
    protected void notifyInvalidate() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable = null;
            invalidate();
        } else {
            runnable = new Runnable() {
                @Override
                public void run() {
                    invalidate();
                }
            };
            post(runnable);
        }
    }

    /**
     * Taps less than 800 ms after the last handled one are dropped without updating lastTapTime.
     * Taps at 1000, 1500 and 1900 ms: the second is dropped and the third runs. Layers are tried
     * in level order until one consumes the tap.
     */
    protected void onTap(MotionEvent event) {
        long time = System.currentTimeMillis();
        if (lastTapTime != -1 && (time - lastTapTime < 800)) {
            return;
        }
        lastTapTime = time;
        for (OverlayItem layer : layers) {
            if (layer.onTap(event)) {
                break;
            }
        }
    }


    /**
     * An exception from one layer ends the loop, so later layers are not destroyed.
     */
    public void onDestroy() {
        try {
            for (int i = 0; i < layers.size(); i++) {
                layers.get(i).destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void onResume() {
        try {
            for (int i = 0; i < layers.size(); i++) {
                layers.get(i).resume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void onPause() {
        try {
            for (int i = 0; i < layers.size(); i++) {
                layers.get(i).pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
