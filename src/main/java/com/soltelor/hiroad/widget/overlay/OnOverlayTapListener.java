/*
 * Callback given the overlay item that was tapped.
 */
package com.soltelor.hiroad.widget.overlay;

import com.soltelor.hiroad.widget.map.layer.OverlayItem;

public interface OnOverlayTapListener {
    public void onTap(OverlayItem item);
}
