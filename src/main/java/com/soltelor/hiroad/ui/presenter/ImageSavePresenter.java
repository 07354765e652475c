/*
 * Saves an image from a URL. It downloads on a shared background executor, writes a .jpg-named
 * file in the public pictures folder, asks the media scanner to index it, and then shows the
 * result as a toast on the main thread. Only the application context is kept, so the task can
 * outlive the screen that started it.
 */
package com.soltelor.hiroad.ui.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.soltelor.hiroad.crypto.TaskExecutors;
import com.soltelor.hiroad.zhuqingting.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Saves a browsed image into the pictures folder, where the gallery finds it.
 */
public class ImageSavePresenter {

    private Context context;

    public ImageSavePresenter(Context context) {
        // The application context is used rather than the caller's, so a pending download keeps no
        // activity alive.
        this.context = context.getApplicationContext();
    }

    public void saveImage(final String url) {
        TaskExecutors.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                // The name is hiroad_ followed by the current time in milliseconds, for example
                // hiroad_1000.jpg.
                File file = new File(dir, "hiroad_" + System.currentTimeMillis() + ".jpg");
                boolean saved = false;
                // The result of mkdirs is ignored. If the folder is still missing, opening the
                // output stream below throws and the failure path runs.
                dir.mkdirs();
                try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    // Copies in 8 KB chunks until read signals end of stream.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    saved = true;
                } catch (IOException e) {
                    Log.e(ImageSavePresenter.class.getSimpleName(), "saveImage(): " + e);
                    // A failed copy deletes any partial file, so no half-written image is left in
                    // the folder.
                    file.delete();
                }
                if (saved) {
                    // Only a complete file is announced to the media scanner.
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                }
                final String message = saved ? "图片已保存" : context.getString(R.string.umeng_comm_save_photo_failed);
                // A toast must be shown on the main thread, so the message is posted there from
                // the worker.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
}
