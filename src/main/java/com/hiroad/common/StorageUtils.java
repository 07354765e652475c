package com.hiroad.common;

import android.os.Environment;

/**
 * The storage root that the app keeps its ZQT folder under.
 */
public class StorageUtils {

    /**
     * The external storage root, the folder that the system DownloadManager's public dirs sit in.
     */
    public static String getRootDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Whether external storage is mounted and writable.
     */
    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
