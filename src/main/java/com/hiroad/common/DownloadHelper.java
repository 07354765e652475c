package com.hiroad.common;

import android.app.DownloadManager;
import android.database.Cursor;

/**
 * Asks the system DownloadManager about one download.
 */
public class DownloadHelper {

    private final DownloadManager downloadManager;

    public DownloadHelper(DownloadManager downloadManager) {
        this.downloadManager = downloadManager;
    }

    /**
     * The download's DownloadManager.STATUS_*; -1 when the manager doesn't know it.
     */
    public int getStatus(long id) {
        try (Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(id))) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
            }
        }
        return -1;
    }
}
