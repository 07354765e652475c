/*
 * Immutable EventBus message reporting whether a route zip download finished successfully or
 * failed.
 */
package com.soltelor.hiroad.ui.zqt.event;

public class DownloadResultEvent {
    private final boolean success;

    public DownloadResultEvent(boolean success) {
        this.success = success;
    }

    public boolean getSuccess() {
        return success;
    }
}
