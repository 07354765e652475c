/*
 * Wraps avatar capture, cropping and file access for one activity by forwarding each call to a
 * single PhotoPickPresenter attached to that activity in the constructor; it keeps no state of its
 * own.
 */
package com.soltelor.hiroad.ui.presenter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;

import com.soltelor.hiroad.ui.presenter.impl.PhotoPickPresenter;

import java.io.File;

/**
 * 头像选取与裁剪的包装
 */
public class AvatarPicker {

    /**
     * Every call is passed on to one helper, which is attached to the activity in the constructor.
     */
    private PhotoPickPresenter helper = new PhotoPickPresenter();

    public AvatarPicker(Activity activity) {
        helper.attach(activity);
    }

    public void reset() {
    }

    public void saveBitmap(Bitmap bm) {
        helper.setImage(bm);
    }

    public void setImageUri(Uri imageUri) {
        helper.setImageUri(imageUri);
    }

    /**
     * Takes a new photo with the camera; choosing an existing picture goes through pickFromAlbum.
     */
    public void pickImage() {
        helper.openCamera();
    }

    public void cropImage(Uri fileUri) {
       helper.cropImage(fileUri);
    }

    public File getImageFile() {
        return helper.getOutputFile();
    }

    public void pickFromAlbum() {
        helper.pickFromAlbum();
    }
}
