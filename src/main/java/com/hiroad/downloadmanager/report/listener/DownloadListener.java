package com.hiroad.downloadmanager.report.listener;

import com.hiroad.downloadmanager.core.task.DownloadTask;

/**
 * What a DownloadManager reports on its tasks, on the thread that downloads them.
 */
public interface DownloadListener {

    /** The task is in the queue and waits for its turn. */
    void onWaiting(DownloadTask task);

    void onStarted(DownloadTask task);

    /** Not sent by this manager, which stops a download by cancelling it. */
    void onPaused(DownloadTask task);

    /** Not sent by this manager, which stops a download by cancelling it. */
    void onResumed(DownloadTask task);

    /**
     * percent is 0 to 100 (0 while the size is unknown), downloaded and total are in bytes, total
     * -1 when the server gives no size.
     */
    void onProgress(DownloadTask task, double percent, long downloaded, long total);

    /** The file is saved whole. */
    void onCompleted(DownloadTask task);

    /** The download failed, by an HTTP error status or an I/O error; no file is left. */
    void onFailed(DownloadTask task, Exception e);

    /** The task was stopped before it was done; no file is left. */
    void onCancelled(DownloadTask task);

    /** The task was taken out of the manager. */
    void onRemoved(DownloadTask task);
}
