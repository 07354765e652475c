/*
 * Interpolator that multiplies its input by a fixed factor, 1 by default; for example, 0.5 turns
 * 200 into 100.
 */
package com.soltelor.hiroad.widget.parallaxscrollview;

import android.view.animation.Interpolator;

public class ScaleInterpolator implements Interpolator{

    private float scale = 1;

    public ScaleInterpolator() {
    }

    public ScaleInterpolator(float scale) {
        this.scale = scale;
    }

    @Override
    public float getInterpolation(float v) {
        return v * scale;
    }
}
