/*
 * Passes input through linearly up to 0.9, then jumps straight to 1, so the last tenth completes
 * instantly.
 */
package com.soltelor.hiroad.interpolator;

import android.view.animation.Interpolator;

public class ThresholdInterpolator implements Interpolator  {

    @Override
    public float getInterpolation(float input) {
        if (input <= 0.9){
            return input;
        }
        return 1;
    }
}
