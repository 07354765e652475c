/*
 * Cubic easing that maps 0 to 0 and 1 to 1, overshooting to about 1.10 near input 0.58.
 */
package com.soltelor.hiroad.interpolator;

import android.view.animation.Interpolator;

public class EaseOutOvershootInterpolator implements Interpolator{

    public EaseOutOvershootInterpolator(){

    }

    @Override
    public float getInterpolation(float input) {
        float t = input - 1f;
        return (float)((t * 2.7 + 1.7) * (t * t) + 1.0);
    }
}
