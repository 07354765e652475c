/*
 * Adds nothing to RelativeLayout; its only constructor takes attributes, as layout inflation
 * supplies them.
 */
package com.soltelor.hiroad.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The search results screen's title bar.
 */
public class HiRoadSearchLayout extends RelativeLayout {

    public HiRoadSearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
