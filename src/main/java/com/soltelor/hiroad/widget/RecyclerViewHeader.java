package com.soltelor.hiroad.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A header laid over the top of a RecyclerView: the list's first row is pushed down by the
 * header's height, and the header scrolls away with the list.
 */
public class RecyclerViewHeader extends FrameLayout {

    private RecyclerView recyclerView;

    public RecyclerViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void attachTo(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = getHeight();
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView list, int dx, int dy) {
                follow();
            }
        });
    }

    /**
     * Keeps the header just above the first row while that row is laid out, and out of sight
     * once it is not.
     */
    private void follow() {
        RecyclerView.ViewHolder first = recyclerView.findViewHolderForAdapterPosition(0);
        setTranslationY(first == null ? -getHeight() : first.itemView.getTop() - getHeight() - getTop() + recyclerView.getTop());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (recyclerView != null) {
            recyclerView.invalidateItemDecorations();
        }
    }
}
