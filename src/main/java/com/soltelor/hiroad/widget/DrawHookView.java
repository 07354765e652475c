/*
 * setProgress clamps the value, redraws, and arms a delayed post of the SyncEvent only at 100,
 * while onDraw sizes the stroke and check mark from the smaller side of the view. Every
 * setProgress call cancels any pending post first, so a value that leaves 100 within 500 ms stops
 * the event.
 */
package com.soltelor.hiroad.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.soltelor.hiroad.event.SyncEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * A ring that fills clockwise with the progress (0 to 100) and shows a check mark at 100. Once the
 * check mark has shown, a SyncEvent tells that the download is done (its dialog closes on it).
 */
public class DrawHookView extends View {

    private int progress;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect = new RectF();
    private Runnable hookShown = new Runnable() {
        @Override
        public void run() {
            EventBus.getDefault().post(new SyncEvent());
        }
    };

    public DrawHookView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFF3586B);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
        // Cancelling before reposting means repeated calls at 100 post one event, 500 ms after the
        // last call.
        removeCallbacks(hookShown);
        if (this.progress == 100) {
            postDelayed(hookShown, 500);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        // The stroke is a sixteenth of the square side, and the arc rect is inset by a whole
        // stroke so the ring stays inside the view; e.g. size 160 gives stroke 10 and rect 10 to
        // 150.
        float stroke = size / 16;
        paint.setStrokeWidth(stroke);
        rect.set(stroke, stroke, size - stroke, size - stroke);
        // The arc starts at -90 degrees, the top, and sweeps clockwise; progress 25 sweeps 90
        // degrees.
        canvas.drawArc(rect, -90, 360 * progress / 100f, false, paint);
        if (progress == 100) {
            canvas.drawLine(size * 0.28f, size * 0.5f, size * 0.45f, size * 0.66f, paint);
            canvas.drawLine(size * 0.45f, size * 0.66f, size * 0.74f, size * 0.36f, paint);
        }
    }
}
