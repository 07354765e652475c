package com.soltelor.hiroad.postprocessor;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Slightly shrinks and fades pages near the centre while paging.
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.98f;
    private static final float MIN_ALPHA = 0.9f;

    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();
        int pageHeight = view.getHeight();
        view.setPivotX(pageWidth/2);
        view.setPivotY(pageHeight/2);
        if (position < -1) { 
            // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.setAlpha(0f);
        } else if (position <= 1) { 
            // [-1,1]
            // Modify the default slide transition to shrink the page as well
            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
            float vertMargin = pageHeight * (1 - scaleFactor) / 2;
            // Example: pageWidth 1000 at scaleFactor 0.98 gives horzMargin 10.
            float horzMargin = pageWidth * (1 - scaleFactor) / 2;
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
            if (position < 0) {
                view.setTranslationX(horzMargin - vertMargin / 2);
                // Left-side pages fade between 0.9 and 1. For example, position -0.01 gives
                // scaleFactor 0.99 and alpha 0.9 + 0.5 * 0.1 = 0.95. Right-side pages stay fully
                // opaque.
                view.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE)
                        / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
            } else {
            	 view.setAlpha(1f);
                view.setTranslationX(-horzMargin + vertMargin / 2);
            }
        } else { 
            // (1,+Infinity]
            // This page is way off-screen to the right.
            view.setAlpha(0f);
        }
    }
}
