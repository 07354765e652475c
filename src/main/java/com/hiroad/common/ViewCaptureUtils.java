package com.hiroad.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Pictures of views.
 */
public class ViewCaptureUtils {

    /**
     * The part of the view width x height in size whose top left corner is (left, top).
     */
    public static Bitmap captureView(View view, int left, int height, int width, int top) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(-left, -top);
        view.draw(canvas);
        return bitmap;
    }
}
