/*
 * Adds avatar editing to UserInfoPresenter. Camera, album, crop and image calls pass straight
 * through to a PhotoPickPresenter, which the constructor attaches to the same activity.
 */
package com.soltelor.hiroad.ui.presenter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;

import com.soltelor.hiroad.ui.presenter.impl.PhotoPickPresenter;
import com.soltelor.hiroad.ui.view.UserProfileView;
import com.umeng.comm.core.beans.CommUser;

import java.io.File;

/**
 * The member's own profile: a UserInfoPresenter whose avatar can be changed.
 */
public class UserInfoPresenter2 extends UserInfoPresenter {

    /**
     * Field initializers run after the super constructor, so this picker is created only after the
     * profile presenter is attached. The picker gets its own attach in the constructor body.
     */
    private PhotoPickPresenter photoPicker = new PhotoPickPresenter();

    public UserInfoPresenter2(Activity activity, UserProfileView view, CommUser user) {
        super(activity, view, user);
        photoPicker.attach(activity);
    }

    public File getOutputFile() {
        return photoPicker.getOutputFile();
    }

    public void openCamera() {
        photoPicker.openCamera();
    }

    public void pickFromAlbum() {
        photoPicker.pickFromAlbum();
    }

    public void cropImage(Uri uri) {
        photoPicker.cropImage(uri);
    }

    public void setImageUri(Uri uri) {
        photoPicker.setImageUri(uri);
    }

    public void setImage(Bitmap bitmap) {
        photoPicker.setImage(bitmap);
    }
}
