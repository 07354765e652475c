package com.soltelor.hiroad.widget.wheelpicker.model;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * One item of a wheel: the picture it shows, its size and scale on the wheel, and the data it
 * stands for.
 */
public abstract class WheelItem {

    protected Object extraInfo;

    public Object getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(Object extraInfo) {
        this.extraInfo = extraInfo;
    }

    public abstract Bitmap getBitmap(Context context);

    public abstract int getHeight();

    public abstract int getImgHeight(Context context);

    public abstract int getImgWidth(Context context);

    /**
     * How much the picture is scaled when it sits in the middle of the wheel.
     */
    public abstract float getScale(Context context);

    public abstract int getWidth(Context context);
}
