/*
 * Replacement for the ImageBlurring library's Java blur, under the obfuscated name that the app
 * calls (net.qiujuer.imageblurring.a.a_2.a): a real blur, three box blur passes per direction,
 * which together come close to a Gaussian of the given radius.
 */
package net.qiujuer.imageblurring.a;

import android.graphics.Bitmap;

public class a_2 {

    /**
     * Blurs bitmap with radius. With reuse the bitmap itself (when mutable) gets the result;
     * otherwise a copy does.
     */
    public static Bitmap a(Bitmap bitmap, int radius, boolean reuse) {
        Bitmap out = reuse && bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return out;
        }
        int w = out.getWidth();
        int h = out.getHeight();
        int[] pixels = new int[w * h];
        out.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] scratch = new int[w * h];
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, scratch, w, h, radius, true);
            boxBlur(scratch, pixels, w, h, radius, false);
        }
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /** One box blur pass along rows (horizontal) or columns, from src into dst. */
    private static void boxBlur(int[] src, int[] dst, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        int step = horizontal ? 1 : w;
        for (int line = 0; line < lines; line++) {
            int start = horizontal ? line * w : line;
            long a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = src[start + clamp(i, length) * step];
                a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
            }
            int span = 2 * radius + 1;
            for (int i = 0; i < length; i++) {
                dst[start + i * step] = (int) (a / span) << 24 | (int) (r / span) << 16
                        | (int) (g / span) << 8 | (int) (b / span);
                int leaving = src[start + clamp(i - radius, length) * step];
                int entering = src[start + clamp(i + radius + 1, length) * step];
                a += (entering >>> 24) - (leaving >>> 24);
                r += ((entering >> 16) & 0xff) - ((leaving >> 16) & 0xff);
                g += ((entering >> 8) & 0xff) - ((leaving >> 8) & 0xff);
                b += (entering & 0xff) - (leaving & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : i >= length ? length - 1 : i;
    }
}
