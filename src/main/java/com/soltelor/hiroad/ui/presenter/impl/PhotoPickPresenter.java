package com.soltelor.hiroad.ui.presenter.impl;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.soltelor.hiroad.api.UserApi;
import com.soltelor.hiroad.application.HiRoadApplication;
import com.soltelor.hiroad.crypto.AppDataStore;
import com.soltelor.hiroad.model.stream.UserLogoUpdateDate;
import com.soltelor.hiroad.ui.presenter.UserIconDirectory;

import java.io.File;

/**
 * The avatar: a photo from the camera or the album, cropped square into the output file, then
 * uploaded. The results come back to the activity's onActivityResult under the request codes:
 * 10 the camera, 50 the album, 40 the crop of the photo, 30 the crop of the album's image.
 */
public class PhotoPickPresenter {

    private Activity activity;
    private File outputFile;

    public void attach(Activity activity) {
        this.activity = activity;
        new UserIconDirectory(activity);
        outputFile = new File(UserIconDirectory.userIconPath, "tmp_faceImage.jpeg");
    }

    public File getOutputFile() {
        return outputFile;
    }

    /**
     * Takes a photo into the output file.
     */
    public void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, shared(Uri.fromFile(outputFile)));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, 10);
    }

    public void pickFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, 50);
    }

    /**
     * Crops the photo taken.
     */
    public void cropImage(Uri uri) {
        crop(uri, 40);
    }

    /**
     * Crops the image picked from the album.
     */
    public void setImageUri(Uri uri) {
        crop(uri, 30);
    }

    /**
     * Uploads the cropped avatar; the result arrives as an UpdateLogoResponse.
     */
    public void setImage(Bitmap bitmap) {
        HiRoadApplication app = (HiRoadApplication) activity.getApplicationContext();
        UserLogoUpdateDate date = new UserLogoUpdateDate();
        date.setIcBitmap(bitmap);
        date.setFileName(System.currentTimeMillis() + ".jpg");
        UserApi.uploadUserLogo(date, "uploadUserLogo", null, String.valueOf(app.getUserInfo().getMemberId()),
                app.getOssClient(), AppDataStore.getInstance().getOssObject(app.getOssClient(), "hiroad"));
    }

    private void crop(Uri uri, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(shared(uri), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, shared(Uri.fromFile(outputFile)));
        intent.setClipData(ClipData.newRawUri("", shared(Uri.fromFile(outputFile))));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * A file of the app as another app may open it, through the app's file provider.
     */
    private Uri shared(Uri uri) {
        if (!"file".equals(uri.getScheme())) {
            return uri;
        }
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(uri.getPath()));
    }
}
