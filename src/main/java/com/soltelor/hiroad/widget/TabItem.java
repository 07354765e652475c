package com.soltelor.hiroad.widget;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * One entry of the lucky pan: a name and an icon.
 */
public abstract class TabItem {

    public String itemName;

    public abstract Bitmap getIcoBitmap(Context context);
}
