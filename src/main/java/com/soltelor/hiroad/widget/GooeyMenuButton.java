/*
 * An ImageView that also carries the data for one button of a gooey menu: a position, an integer
 * radius, an angle and framework AnimatorSets for showing and hiding it. The class only stores
 * these values; nothing in it reads them, starts the animators or changes how the image is drawn,
 * so the code that lays out the menu must fill them in and run the animations.
 */
package com.soltelor.hiroad.widget;

import android.animation.AnimatorSet;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GooeyMenuButton extends ImageView
{
    /**
     * Both animator sets stay null until their setters are called, and the getters return null
     * until then.
     */
    private AnimatorSet showAnimatorSet;
    
    private AnimatorSet hideAnimatorSet;
    
    private int gooeyMenuXRadius = 0;
    
    private float gooeyMenuX;
    
    private float gooeyMenuY;
    
    private double angle = 0;
    
    public GooeyMenuButton(Context context)
    {
        super(context);
    }
    
    public GooeyMenuButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public GooeyMenuButton(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }
    
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GooeyMenuButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    
    public double getAngle()
    {
        return angle;
    }
    
    public float getGooeyMenuX()
    {
        return gooeyMenuX;
    }
    
    public int getGooeyMenuXRadius()
    {
        return gooeyMenuXRadius;
    }
    
    public float getGooeyMenuY()
    {
        return gooeyMenuY;
    }
    
    public AnimatorSet getHideAnimatorSet()
    {
        return hideAnimatorSet;
    }
    
    public AnimatorSet getShowAnimatorSet()
    {
        return showAnimatorSet;
    }
    
    public void setAngle(double angle)
    {
        this.angle = angle;
    }
    
    public void setGooeyMenuX(float gooeyMenuX)
    {
        this.gooeyMenuX = gooeyMenuX;
    }
    
    public void setGooeyMenuXRadius(int gooeyMenuXRadius)
    {
        this.gooeyMenuXRadius = gooeyMenuXRadius;
    }
    
    public void setGooeyMenuY(float gooeyMenuY)
    {
        this.gooeyMenuY = gooeyMenuY;
    }
    
    public void setHideAnimatorSet(AnimatorSet hideAnimatorSet)
    {
        this.hideAnimatorSet = hideAnimatorSet;
    }
    
    public void setShowAnimatorSet(AnimatorSet showAnimatorSet)
    {
        this.showAnimatorSet = showAnimatorSet;
    }
}
