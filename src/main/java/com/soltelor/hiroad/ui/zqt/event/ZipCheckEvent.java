/*
 * Immutable EventBus message telling subscribers whether a route's extracted zip checked out as
 * valid.
 */
package com.soltelor.hiroad.ui.zqt.event;

/**
 * 压缩包检查事件
 */
public class ZipCheckEvent {
    private final boolean valid;

    public ZipCheckEvent(boolean valid) {
        this.valid = valid;
    }

    public boolean getValid() {
        return valid;
    }
}
