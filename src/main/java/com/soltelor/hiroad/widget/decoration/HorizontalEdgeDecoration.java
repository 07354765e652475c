package com.soltelor.hiroad.widget.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts space between the items of a horizontal list, and also before the first item when the edge
 * is included.
 */
public class HorizontalEdgeDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final boolean includeEdge;

    public HorizontalEdgeDecoration(int space, boolean includeEdge) {
        this.space = space;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.right = space;
        if (includeEdge && parent.getChildAdapterPosition(view) == 0) {
            outRect.left = space;
        }
    }
}
