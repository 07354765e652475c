package com.soltelor.hiroad.widget.largeimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows an image that may be larger than the screen. It is decoded once, sampled down to at most
 * MAX_SIDE pixels a side, and drawn as mScale places it (fitted to the width when mScale is null).
 */
public class BlockImageView extends View {

    private static final int MAX_SIDE = 4096;

    protected ImageManager imageManager = new ImageManager();
    protected ImageScale mScale;
    private RectF dest = new RectF();

    public BlockImageView(Context context) {
        super(context);
    }

    public BlockImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlockImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BlockImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Loads the image file at this path.
     */
    public void setImage(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        options.inSampleSize = sampleSize(options);
        options.inJustDecodeBounds = false;
        load(BitmapFactory.decodeFile(imagePath, options), options);
    }

    /**
     * Reads the stream to its end and loads the image it holds.
     */
    public void setImage(InputStream is) {
        byte[] data;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = is.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            data = out.toByteArray();
        } catch (IOException e) {
            data = new byte[0];
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = sampleSize(options);
        options.inJustDecodeBounds = false;
        load(BitmapFactory.decodeByteArray(data, 0, data.length, options), options);
    }

    private static int sampleSize(BitmapFactory.Options options) {
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        return sample;
    }

    private void load(Bitmap bitmap, BitmapFactory.Options options) {
        if (bitmap == null) {
            return;
        }
        imageManager.bitmap = bitmap;
        imageManager.imageWidth = options.outWidth * options.inSampleSize;
        imageManager.imageHeight = options.outHeight * options.inSampleSize;
        onImageLoadFinished(imageManager.imageWidth, imageManager.imageHeight);
        onBlockImageLoadFinished();
    }

    /**
     * Called once the picture itself is decoded and ready to draw.
     */
    public void onBlockImageLoadFinished() {
        notifyInvalidate();
    }

    /**
     * Called when the image's full size is known, before onBlockImageLoadFinished.
     */
    public void onImageLoadFinished(int width, int height) {
        notifyInvalidate();
    }

    /**
     * Redraws now on the main thread, or posts the redraw from any other thread.
     */
    protected void notifyInvalidate() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!imageManager.hasLoaded() || getWidth() == 0) {
            return;
        }
        float scale = mScale == null ? 1 : mScale.scale;
        float width = getWidth() * scale;
        float left = mScale == null ? 0 : -mScale.translateX;
        float top = mScale == null ? 0 : -mScale.translateY;
        dest.set(left, top, left + width, top + width * imageManager.imageHeight / imageManager.imageWidth);
        canvas.drawBitmap(imageManager.bitmap, null, dest, null);
    }

    /**
     * The decoded image and its full size.
     */
    public static class ImageManager {
        private Bitmap bitmap;
        private int imageWidth;
        private int imageHeight;

        public boolean hasLoaded() {
            return bitmap != null;
        }

        public int getImageWidth() {
            return imageWidth;
        }

        public int getImageHeight() {
            return imageHeight;
        }
    }
}
