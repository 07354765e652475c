package com.soltelor.hiroad.transition.core;

import android.animation.TimeInterpolator;
import android.view.View;

/**
 * What an exit transition does to its view: move it by translationX/Y and scale it by scaleX/Y
 * about its top left corner, over duration ms.
 */
public class TransitionOptions {
    public View view;
    public int duration;
    public float translationX;
    public float translationY;
    public float scaleX = 1f;
    public float scaleY = 1f;
    public TimeInterpolator interpolator;
}
