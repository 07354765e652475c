/*
 * Blurs a bitmap in place with RenderScript's built-in Gaussian blur: the bitmap is copied into an
 * input allocation, blurred into a second allocation of the same type, then copied back over the
 * bitmap.
 */
package com.hiroad.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * Gaussian blur on RenderScript.
 */
public class BlurUtils {

    /**
     * Blurs bitmap in place with radius (1 to 25) and returns it. Throws RSRuntimeException where
     * RenderScript can't run.
     */
    public static Bitmap blur(Context context, Bitmap bitmap, int radius) {
        RenderScript rs = RenderScript.create(context);
        try {
            Allocation input = Allocation.createFromBitmap(rs, bitmap,
                    Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
            Allocation output = Allocation.createTyped(rs, input.getType());
            ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            // Clamps the radius to 1 to 25, so 40 becomes 25 and 0 becomes 1.
            blur.setRadius(Math.max(1, Math.min(25, radius)));
            blur.setInput(input);
            blur.forEach(output);
            output.copyTo(bitmap);
            return bitmap;
        } finally {
            // Runs even when a step throws, so the RenderScript context is always released.
            rs.destroy();
        }
    }
}
