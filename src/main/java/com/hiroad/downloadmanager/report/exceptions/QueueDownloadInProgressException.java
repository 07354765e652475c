package com.hiroad.downloadmanager.report.exceptions;

/**
 * The download queue was asked to start while it is still running.
 */
public class QueueDownloadInProgressException extends Exception {

    public QueueDownloadInProgressException() {
        super("the download queue is running");
    }
}
