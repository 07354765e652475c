/*
 * Keeps decoded bitmaps in one process-wide instance, keyed by caller-chosen strings and held
 * through soft references. getRegion and getFile return a live cached bitmap if one exists,
 * otherwise decode with RGB_565 options and store the result; both share one map, so a key used
 * for a region must not also name a file.
 */
package com.soltelor.hiroad.crypto;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class RegionBitmapCache {

    private static RegionBitmapCache instance;

    private Map<String, SoftReference<Bitmap>> cache;

    /**
     * 加载采用更简化的参数设置
     */
    private BitmapFactory.Options decodeOptions;

    public RegionBitmapCache() {
        cache = new HashMap<String, SoftReference<Bitmap>>();
        decodeOptions = new BitmapFactory.Options();
        decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
    }

    public static RegionBitmapCache getInstance() {
        if (instance == null) {
            synchronized (RegionBitmapCache.class) {
                if (instance == null) {
                    instance = new RegionBitmapCache();
                }
            }
        }
        return instance;
    }

    /**
     * Caches the decode result even when null; a null referent reads as a cleared entry, so the
     * next lookup decodes again.
     */
    private Bitmap decodeRegionCached(BitmapRegionDecoder decoder, String key, Rect aRect) {
        Bitmap bitmap = decoder.decodeRegion(aRect, decodeOptions);
        SoftReference<Bitmap> ref = new SoftReference<Bitmap>(bitmap);
        cache.put(key, ref);
        return bitmap;
    }

    private Bitmap decodeFileCached(String aPath, String key) {
        Bitmap bitmap = BitmapFactory.decodeFile(aPath, decodeOptions);
        SoftReference<Bitmap> ref = new SoftReference<Bitmap>(bitmap);
        cache.put(key, ref);
        return bitmap;
    }

    /**
     * The rectangle is not part of the key: a second call with the same key but another rect
     * returns the first region while it is still cached.
     */
    public Bitmap getRegion(BitmapRegionDecoder aDecoder, String key, Rect aRect) {
        SoftReference<Bitmap> ref = cache.get(key);
        Bitmap bitmap;
        if (ref == null) {
            bitmap = decodeRegionCached(aDecoder, key, aRect);
        } else {
            bitmap = ref.get();
            if (bitmap == null) {
                bitmap = decodeRegionCached(aDecoder, key, aRect);
            }
        }
        return bitmap;
    }

    public Bitmap getFile(String aPath, String key) {
        SoftReference<Bitmap> ref = cache.get(key);
        Bitmap bitmap;
        if (ref == null) {
            bitmap = decodeFileCached(aPath, key);
        } else {
            bitmap = ref.get();
            if (bitmap == null) {
                bitmap = decodeFileCached(aPath, key);
            }
        }
        return bitmap;
    }

    /**
     * Returns the raw reference without loading: null for an unknown key, or a reference whose get
     * may be null once cleared.
     */
    public SoftReference<Bitmap> getReference(String aKey) {
        return cache.get(aKey);
    }
}
