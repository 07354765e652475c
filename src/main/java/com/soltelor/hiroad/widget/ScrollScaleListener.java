package com.soltelor.hiroad.widget;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * Moves images registered with putView as their rows scroll through the list: an image that is up
 * to height pixels taller than its row shows its top while the row enters at the bottom and its
 * bottom as the row leaves at the top.
 */
public class ScrollScaleListener extends RecyclerView.OnScrollListener {

    private final int height;
    private final SparseArray<View> views = new SparseArray<>();

    public ScrollScaleListener(int height) {
        this.height = height;
    }

    public void attachTo(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(this);
    }

    /**
     * Registers the image of the row at this adapter position; a recycled image is moved to its
     * new position.
     */
    public void putView(int adapterPosition, View view) {
        int index = views.indexOfValue(view);
        if (index >= 0) {
            views.removeAt(index);
        }
        views.put(adapterPosition, view);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        for (int i = 0; i < views.size(); i++) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(views.keyAt(i));
            if (holder != null) {
                View row = holder.itemView;
                float shown = (row.getTop() + row.getHeight()) / (float) (recyclerView.getHeight() + row.getHeight());
                views.valueAt(i).setTranslationY(-height * (1 - Math.max(0, Math.min(1, shown))));
            }
        }
    }
}
