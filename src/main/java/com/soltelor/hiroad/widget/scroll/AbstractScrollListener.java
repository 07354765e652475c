/*
 * Turns RecyclerView scroll callbacks into up, down and state callbacks, ignoring vertical moves
 * no larger than a threshold.
 */
package com.soltelor.hiroad.widget.scroll;

import android.support.v7.widget.RecyclerView;

public abstract class AbstractScrollListener extends RecyclerView.OnScrollListener {
    /**
     * This is 0 until setThreshold is called, so by default any nonzero dy counts.
     */
    private int threshold;

    abstract void onScrollUp();

    abstract void onScrollStateChanged(int newState);

    abstract void onScrollDown();

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        onScrollStateChanged(newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Positive dy calls onScrollUp and negative dy calls onScrollDown. With a threshold of 10,
        // dy 12 fires onScrollUp and dy -5 fires nothing.
        boolean scroolOver = Math.abs(dy) > threshold;
        if(scroolOver){
            if(dy > 0){
                onScrollUp();
            }else{
                onScrollDown();
            }
        }
    }
}
