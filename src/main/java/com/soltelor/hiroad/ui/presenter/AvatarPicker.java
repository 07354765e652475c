package com.soltelor.hiroad.ui.presenter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;

/**
 * 头像选取与裁剪的包装
 */
public class AvatarPicker {

    /**
     * Every call is passed on to one helper, which is attached to the activity in the constructor.
     * release() leaves the cleanup to that helper.
     */
    private ImagePickHelper helper = new ImagePickHelper();

    public AvatarPicker(Activity activity) {
        helper.attach(activity);
    }

    public void reset() {
    }

    public void saveBitmap(Bitmap bm) {
        helper.saveBitmap(bm);
    }

    public void setImageUri(Uri imageUri) {
        helper.setImageUri(imageUri);
    }

    public void pickImage() {
        helper.pickImage();
    }

    public void cropImage(Uri fileUri) {
       helper.cropImage(fileUri);
    }

    public File getImageFile() {
        return helper.getImageFile();
    }

    public void release() {
        helper.release();
    }
}
