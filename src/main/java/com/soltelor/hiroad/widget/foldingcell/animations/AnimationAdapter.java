package com.soltelor.hiroad.widget.foldingcell.animations;

import android.view.animation.Animation;

/**
 * An AnimationListener with empty start and repeat callbacks.
 */
public abstract class AnimationAdapter implements Animation.AnimationListener {

    /**
     * Left empty so subclasses only have to implement onAnimationEnd.
     */
    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

}
