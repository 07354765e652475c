/*
 * Forwards each RecyclerView scroll event first to an optional delegate listener, and then through
 * AbstractScrollListener's threshold check. That check routes direction and state changes to an
 * optional ScrollDirectionListener. Either listener may be left null, and calls to it are then
 * skipped.
 */
package com.soltelor.hiroad.widget.scroll;

import android.support.v7.widget.RecyclerView;

public class HidingScrollListener extends AbstractScrollListener {

    private ScrollDirectionListener directionListener;
    private RecyclerView.OnScrollListener delegate;

    public void setDelegate(RecyclerView.OnScrollListener delegate){
        this.delegate = delegate;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // The delegate sees every raw event before the direction logic runs, whatever the
        // threshold.
        if(delegate != null){
            delegate.onScrollStateChanged(recyclerView, newState);
        }
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if(delegate != null){
            delegate.onScrolled(recyclerView, dx, dy);
        }
        // The threshold check in the base class decides whether onScrollUp or onScrollDown runs.
        super.onScrolled(recyclerView, dx, dy);
    }

    public void setDirectionListener(ScrollDirectionListener directionListener){
        this.directionListener = directionListener;
    }

    /**
     * Reached only for a positive dy beyond the threshold.
     */
    @Override
    public void onScrollUp() {
        if(directionListener != null){
            directionListener.onScrollUp();
        }
    }

    @Override
    public void onScrollStateChanged(int newState) {
        if(directionListener != null){
            directionListener.onScrollStateChanged(newState);
        }
    }

    @Override
    public void onScrollDown() {
        if(directionListener != null){
            directionListener.onScrollDown();
        }
    }
}
