/*
 * Immutable EventBus message carrying download progress, which its poster truncates to an int.
 */
package com.soltelor.hiroad.ui.zqt.event;

public class DownloadProgressEvent {
    private final int progress;

    public DownloadProgressEvent(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }
}
