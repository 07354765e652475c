/*
 * Gives the children of a LinearLayoutManager default params that fill the cross axis and wrap
 * content along the layout direction.
 */
package com.soltelor.hiroad.widget.layoutmanager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class MyLayoutManager extends LinearLayoutManager {
    public MyLayoutManager(Context context) {
        super(context);
    }

    public MyLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public MyLayoutManager(Context context, AttributeSet attrs, int defStyleAttr,  int defStyleRes) {
        super(context , attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Vertical lists get rows of full width and content height; any other orientation gets columns
     * of content width and full height.
     */
    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        int orientation = getOrientation();
        if (orientation == LinearLayoutManager.VERTICAL) {
            return new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        } else {
            return new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.MATCH_PARENT);
        }
    }
}
