/*
 * Forwards avatar image work (camera capture, album pick, crop, setting the image or its URI,
 * reading the output file) to a PhotoPickPresenter that the constructor creates and attaches to
 * the given activity. The wrapper keeps no state of its own beyond that presenter.
 */
package com.soltelor.hiroad.ui.zqt.presenter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;

import com.soltelor.hiroad.ui.presenter.impl.PhotoPickPresenter;

import java.io.File;

public class AvatarPicker  {
    private PhotoPickPresenter picker;

    public AvatarPicker(Activity activity) {
        picker = new PhotoPickPresenter();
        picker.attach(activity);
    }

    public void clear() {

    }

    public void setImage(Bitmap bitmap) {
        picker.setImage(bitmap);
    }

    public void setImageUri(Uri uri) {
        picker.setImageUri(uri);
    }

    public void openCamera() {
        picker.openCamera();
    }

    public void cropImage(Uri uri) {
        picker.cropImage(uri);
    }

    public File getOutputFile() {
        return picker.getOutputFile();
    }

    public void pickFromAlbum() {
        picker.pickFromAlbum();
    }

}
