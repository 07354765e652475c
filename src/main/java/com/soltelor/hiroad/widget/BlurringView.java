/*
 * Each draw renders the target view into a bitmap a quarter of its width and height, passes that
 * through the library call, and stretches the result over this view's bounds; nothing draws until
 * setBlurredView supplies a target.
 */
package com.soltelor.hiroad.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a blurred copy of another view, which should lie under it at the same place and size.
 */
public class BlurringView extends View {

    private static final int DOWNSAMPLE = 4;
    private View blurredView;
    private Rect dest = new Rect();

    public BlurringView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBlurredView(View blurredView) {
        this.blurredView = blurredView;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A target smaller than DOWNSAMPLE pixels on either side would give a zero-sized bitmap,
        // which createBitmap rejects.
        if (blurredView == null || blurredView.getWidth() < DOWNSAMPLE || blurredView.getHeight() < DOWNSAMPLE) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(blurredView.getWidth() / DOWNSAMPLE,
                blurredView.getHeight() / DOWNSAMPLE, Bitmap.Config.ARGB_8888);
        Canvas small = new Canvas(bitmap);
        // The shrunk canvas lets the target draw its whole content into the small bitmap; e.g. a
        // 400x200 view fills 100x50.
        small.scale(1f / DOWNSAMPLE, 1f / DOWNSAMPLE);
        blurredView.draw(small);
        bitmap = net.qiujuer.imageblurring.a.a_2.a(bitmap, 4, true);
        dest.set(0, 0, getWidth(), getHeight());
        canvas.drawBitmap(bitmap, null, dest, null);
        bitmap.recycle();
    }
}
