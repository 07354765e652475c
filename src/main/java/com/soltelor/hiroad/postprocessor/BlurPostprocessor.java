/*
 * Blurs images in Fresco's pipeline: the source is shrunk by the sampling factor, blurred at that
 * size, then stretched to fill the destination bitmap.
 */
package com.soltelor.hiroad.postprocessor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.renderscript.RSRuntimeException;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.hiroad.common.BlurUtils;

public class BlurPostprocessor extends BasePostprocessor {
	/**
	 * Used by the shorter constructors: radius 25 with no downscaling.
	 */
	private static int defaultRadius = 25;
	private static int defaultSampling = 1;
	private Context context;
	private int radius;
	private int sampling;

	public BlurPostprocessor(Context context) {
		this(context, defaultRadius, defaultSampling);
	}

	public BlurPostprocessor(Context context, int radius) {
		this(context, radius, defaultSampling);
	}

	public BlurPostprocessor(Context context, int radius, int sampling) {
		// Only the application context is kept, so a postprocessor that outlives a screen does not
		// hold that screen's Activity.
		this.context = context.getApplicationContext();
		this.radius = radius;
		this.sampling = sampling;
	}

	public String getName() {
		return getClass().getSimpleName();
	}

	@SuppressLint("NewApi")
	@Override
	public void process(Bitmap destBitmap, Bitmap sourceBitmap) {
		int w = sourceBitmap.getWidth();
		int h = sourceBitmap.getHeight();
		// Sampling 4 turns an 800x600 source into 200x150; the canvas scale of 0.25 lets the whole
		// source draw into it.
		Bitmap bitmap = Bitmap.createBitmap(w / sampling, h / sampling,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.scale(1 / (float) sampling, 1 / (float) sampling);
		Paint paint = new Paint();
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(sourceBitmap, 0, 0, paint);
	    Bitmap blurred;
		// On API 17 and up, BlurUtils.blur is tried first, and a RenderScript runtime failure
		// falls back to the same call used on older versions.
		if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.JELLY_BEAN_MR1) {
			try {
				blurred = BlurUtils.blur(context, bitmap, radius);
			} catch (RSRuntimeException e) {
				blurred = net.qiujuer.imageblurring.a.a_2.a(bitmap,
						radius, true);
			}
		} else {
			blurred = net.qiujuer.imageblurring.a.a_2.a(bitmap, radius,
					true);
		}
		// Stretched back to the destination's size before the base class writes its pixels into
		// destBitmap.
		Bitmap scaleBitmap = Bitmap.createScaledBitmap(blurred,
				destBitmap.getWidth(), destBitmap.getHeight(), true);
		blurred.recycle();
		super.process(destBitmap,scaleBitmap);
	}

	@Override
	public CacheKey getPostprocessorCacheKey() {
		// With the defaults this yields "radius=25,sampling=1", so Fresco caches outputs with
		// different settings separately.
		return new SimpleCacheKey("radius=" + radius + ",sampling=" + sampling);
	}

}
