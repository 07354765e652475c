/*
 * Receives the direction and scroll-state events that HidingScrollListener forwards.
 */
package com.soltelor.hiroad.widget.scroll;

public interface ScrollDirectionListener {
    void onScrollUp();

    void onScrollDown();

    void onScrollStateChanged(int newState);
}
