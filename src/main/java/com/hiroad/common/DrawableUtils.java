package com.hiroad.common;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * Drawables from files and assets.
 */
public class DrawableUtils {

    /**
     * The image dir/name as a drawable; null when the name is null or the file can't be decoded.
     */
    public static Drawable loadDrawable(String dir, String name) {
        if (name == null) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(UrlUtils.join(dir, name));
        return bitmap == null ? null : new BitmapDrawable(null, bitmap);
    }

    /**
     * The asset at path as a drawable; null when it is missing.
     */
    public static Drawable loadFromAssets(AssetManager assets, String path) {
        try (InputStream in = assets.open(path)) {
            return Drawable.createFromStream(in, path);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Stops the animation and frees its frames' bitmaps; it is not to be shown again.
     */
    public static void release(AnimationDrawable animation) {
        animation.stop();
        for (int i = 0; i < animation.getNumberOfFrames(); i++) {
            Drawable frame = animation.getFrame(i);
            frame.setCallback(null);
            if (frame instanceof BitmapDrawable && ((BitmapDrawable) frame).getBitmap() != null) {
                ((BitmapDrawable) frame).getBitmap().recycle();
            }
        }
        animation.setCallback(null);
    }
}
