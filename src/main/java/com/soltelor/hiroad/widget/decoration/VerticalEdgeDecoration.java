package com.soltelor.hiroad.widget.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts space between the rows of a vertical list, and also above the first row when the edge is
 * included.
 */
public class VerticalEdgeDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final boolean includeEdge;

    public VerticalEdgeDecoration(int space) {
        this(space, false);
    }

    public VerticalEdgeDecoration(int space, boolean includeEdge) {
        this.space = space;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = space;
        if (includeEdge && parent.getChildAdapterPosition(view) == 0) {
            outRect.top = space;
        }
    }
}
