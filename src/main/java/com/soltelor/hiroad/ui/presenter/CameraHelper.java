/*
 * Launches the system camera so it writes a full-size photo into the public Pictures directory,
 * then checks the photo and announces it to the media store. An activity must be attached first,
 * since both public actions call through it; detach clears it again. dispatchTakePicture creates
 * the target file through createImageFile, which records its path in photoPath, and starts the
 * camera for request code 123. scanCapturedPhoto later reads that same path, so it must follow a
 * dispatchTakePicture call that got past file creation.
 */
package com.soltelor.hiroad.ui.presenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.umeng.comm.core.utils.ToastMsg;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CameraHelper {
    /**
     * Absolute path of the most recent target file; null until createImageFile has run once.
     */
    private String photoPath;
    private Activity activity;

    /**
     * The name is "JPEG_" plus a yyyyMMdd_HHmmss timestamp plus "_", and createTempFile adds a
     * unique number before ".jpg", so two shots in the same second still get distinct files.
     */
    private File createImageFile() throws IOException {
        SimpleDateFormat format = (SimpleDateFormat) SimpleDateFormat.getInstance();
        format.applyPattern("yyyyMMdd_HHmmss");
        String imageFileName = "JPEG_" + format.format(new Date()) + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }

        File image = File.createTempFile(
                imageFileName,
                ".jpg",
                storageDir
        );

        // save file path
        photoPath = image.getAbsolutePath();
        return image;
    }

    public void detach() {
        this.activity = null;
    }

    public void attach(Activity activity) {
        this.activity = activity;
    }

    /**
     * 拍照
     */
    public void dispatchTakePicture() {
        // If no installed app can handle this intent, the method does nothing and no file is
        // created.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
            // Create the File where the photo should go
            try {
                File photoFile = createImageFile();
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                // The result comes back through the activity's onActivityResult with request code
                // 123, which the caller has to match.
                activity.startActivityForResult(takePictureIntent, 123);
            } catch (IOException e) {
                Log.e(CameraHelper.class.getSimpleName(), e.toString());
                ToastMsg.showShortMsgByResName("umeng_comm_save_photo_failed");
            }
        }
    }

    /**
     * 通知其他程序多媒体文件已经发生改变
     *
     * @return 返回当前拍照获取保存的图片路径，图片无效时返回空字符串
     */
    public String scanCapturedPhoto() {
        String picPath = "";

        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(photoPath);

        // 宽和高都小于10的图片视为无效并删除
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(photoPath, options);

        // Deletion needs both sides under 10, so an 8x400 image is kept; a file that can't be
        // decoded also leaves both bounds under 10, so it is deleted and "" is returned.
        if (options.outWidth < 10 && options.outHeight < 10) {
            f.delete();
        } else {
            Uri contentUri = Uri.fromFile(f);
            mediaScanIntent.setData(contentUri);
            // The scan broadcast lets the media store index the new photo so gallery apps can list
            // it.
            activity.sendBroadcast(mediaScanIntent);
            picPath = photoPath;
        }

        return picPath;
    }
}
