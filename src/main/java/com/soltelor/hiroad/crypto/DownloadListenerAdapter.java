/*
 * Gives every DownloadListener callback it overrides an empty body, so a subclass overrides only
 * the events it needs; being abstract, it must be subclassed before use.
 */
package com.soltelor.hiroad.crypto;

import com.hiroad.downloadmanager.core.task.DownloadTask;
import com.hiroad.downloadmanager.report.listener.DownloadListener;

public abstract class DownloadListenerAdapter implements DownloadListener {
    @Override
    public void onWaiting(DownloadTask aTask) {
    }

    /**
     * By default a failure's exception is dropped without logging; override to handle it.
     */
    @Override
    public void onFailed(DownloadTask aTask, Exception ex) {

    }

    @Override
    public void onProgress(DownloadTask aTask, double aPercent, long aCurrent, long aTotal) {

    }

    @Override
    public void onStarted(DownloadTask aTask) {

    }

    @Override
    public void onPaused(DownloadTask aTask) {

    }

    @Override
    public void onResumed(DownloadTask aTask) {

    }

    @Override
    public void onCancelled(DownloadTask aTask) {
    }

    @Override
    public void onCompleted(DownloadTask aTask) {

    }

    @Override
    public void onRemoved(DownloadTask aTask) {

    }
}
