/*
 * Deletes the scenic zip download folder or the unzipped folder under the storage root; each
 * method does nothing when external storage is unavailable, and they share no state.
 */
package com.soltelor.hiroad.login;

import com.hiroad.common.StorageUtils;
import com.hiroad.common.UrlUtils;

public class ScenicFileCleaner {
    public static void clearZipFiles(){
        if(StorageUtils.isExternalStorageAvailable()){
            UrlUtils.deleteFile(UrlUtils.join(StorageUtils.getRootDir(), "ZQT/Scenic/zipFiles/"));
        }
    }

    public static void clearUnZipFiles(){
        if(StorageUtils.isExternalStorageAvailable()){
            UrlUtils.deleteFile(UrlUtils.join(StorageUtils.getRootDir(), "ZQT/Scenic/unZipFiles/"));
        }
    }
}
