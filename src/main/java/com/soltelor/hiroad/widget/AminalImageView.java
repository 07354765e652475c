/*
 * ImageView that keeps hold of its AnimationDrawable. Setting a new image through
 * setImageResource, or through the AnimationDrawable overload of setImageDrawable, stops the
 * previous animation if it is running, then captures and starts the new one. The constructors
 * capture any drawable already present but do not start it.
 */
package com.soltelor.hiroad.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AminalImageView extends ImageView {

    /**
     * May be null until an image is set; setAnim replaces it without stopping or starting
     * anything.
     */
    private AnimationDrawable anim;

    public AminalImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        anim = (AnimationDrawable) getDrawable();
    }

    public AminalImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        anim = (AnimationDrawable) getDrawable();
    }

    public AminalImageView(Context context) {
        super(context);
        anim = (AnimationDrawable) getDrawable();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    public AnimationDrawable getAnim() {
        return anim;
    }

    public void setAnim(AnimationDrawable anim) {
        this.anim = anim;
    }

    /**
     * An overload, not an override: it runs only when the argument's static type is
     * AnimationDrawable, and it forces looping playback.
     */
    public void setImageDrawable(AnimationDrawable drawable){
        super.setImageDrawable(drawable);
        if (anim != null) {
            if (anim.isRunning()) {
                anim.stop();
            }
            anim = (AnimationDrawable) getDrawable();
            anim.setOneShot(false); // 循环播放
            anim.start();
        } else {
            anim = (AnimationDrawable) getDrawable();
            anim.setOneShot(false); // 循环播放
            anim.start();
        }
    }

    @Override
    public void setImageResource(int resId) {
        // resId must resolve to an AnimationDrawable because of the cast; unlike the overload
        // above, this keeps the drawable's own one-shot setting.
        super.setImageResource(resId);
        if (anim != null) {
            if (anim.isRunning()) {
                anim.stop();
            }
            anim = (AnimationDrawable) getDrawable();
            anim.start();
        } else {
            anim = (AnimationDrawable) getDrawable();
            anim.start();
        }
    }
}
