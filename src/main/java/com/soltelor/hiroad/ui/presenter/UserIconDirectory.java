/*
 * Chooses and creates the folder for user icon images. It prefers the app's external cache when
 * external storage is available and uses the internal cache otherwise, each with a userIco
 * subfolder. The path goes into the static userIconPath, so each new instance overwrites it for
 * all readers.
 */
package com.soltelor.hiroad.ui.presenter;

import android.content.Context;

import com.soltelor.hiroad.application.HiRoadApplication;
import com.soltelor.hiroad.ui.base.ContextHelper;
import com.hiroad.common.StorageUtils;
import com.hiroad.common.UrlUtils;

import java.io.File;

/**
 * 照片保存路径初始化设置
 */
public class UserIconDirectory extends ContextHelper {
    private HiRoadApplication app;
    public static String userIconPath;
    private String tmpFaceImageName = "tmp_faceImage.jpeg";

    public UserIconDirectory(Context context) {
        super(context);
        this.app = (HiRoadApplication) context.getApplicationContext();
        initUserIconDirectory(context);
    }

    /**
     * 照片保存路径初始化设置
     *
     * @param context
     */
    private void initUserIconDirectory(Context context) {
        // 优先保存到SD卡上
        if (StorageUtils.isExternalStorageAvailable()) {
            userIconPath = UrlUtils.join(context.getExternalCacheDir().getPath(), "userIco");
            File f = new File(userIconPath);
            // mkdirs also creates missing parent folders; an existing folder is left untouched.
            if (!f.exists()) {
                f.mkdirs();
            }
            // Applied even when the folder already existed.
            UrlUtils.ensureReadable(f.getAbsolutePath());
        } else {
            userIconPath = UrlUtils.join(context.getCacheDir().getPath(), "userIco");
            File f = new File(userIconPath);
            if (!f.exists()) {
                f.mkdirs();
            }
            UrlUtils.ensureReadable(f.getAbsolutePath());
        }
    }

}
