/*
 * Stand-in for the Umeng community SDK's image picker manager (sdkmanager.ImagePickerManager) and
 * its picking page, a UI: the current picker asks the system for images (ACTION_GET_CONTENT,
 * several allowed) for result 3768, passing the paths already chosen as the string list extra
 * "selected"; the answer's paths are that list, if the answer carries it, then the file paths of
 * the answer's data and clip data.
 */
package com.umeng.comm.core.sdkmanager;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.umeng.comm.core.imagepicker.ImagePicker;

import java.util.ArrayList;
import java.util.List;

public class ImagePickerManager {
    private static final ImagePickerManager INSTANCE = new ImagePickerManager();

    private final ImagePicker picker = new ImagePicker() {
        @Override
        public void jumpToPickImagesPage(Activity activity, ArrayList<String> selected) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true).putStringArrayListExtra("selected", selected);
            activity.startActivityForResult(intent, 3768);
        }

        @Override
        public List<String> parsePickedImageList(Intent intent) {
            List<String> paths = new ArrayList<String>();
            if (intent.getStringArrayListExtra("selected") != null) {
                paths.addAll(intent.getStringArrayListExtra("selected"));
            }
            ClipData clip = intent.getClipData();
            for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
                addPath(paths, clip.getItemAt(i).getUri());
            }
            addPath(paths, intent.getData());
            return paths;
        }

        private void addPath(List<String> paths, Uri uri) {
            if (uri != null && uri.getPath() != null && !paths.contains(uri.getPath())) {
                paths.add(uri.getPath());
            }
        }
    };

    public static ImagePickerManager getInstance() {
        return INSTANCE;
    }

    public ImagePicker getCurrentSDK() {
        return picker;
    }
}
