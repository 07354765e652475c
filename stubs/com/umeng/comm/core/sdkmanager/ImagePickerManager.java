/*
 * Stand-in for the Umeng community SDK's image picker manager (sdkmanager.ImagePickerManager): the
 * current picker opens the picking page (imagepicker.PickImagesActivity, which asks the system for
 * images) for result 3768, handing it the current selection in the string list extra "selected",
 * and reads the paths of its answer, the same extra.
 */
package com.umeng.comm.core.sdkmanager;

import android.app.Activity;
import android.content.Intent;

import com.umeng.comm.core.imagepicker.ImagePicker;
import com.umeng.comm.core.imagepicker.PickImagesActivity;

import java.util.ArrayList;
import java.util.List;

public class ImagePickerManager {
    private static final ImagePickerManager INSTANCE = new ImagePickerManager();

    private final ImagePicker picker = new ImagePicker() {
        @Override
        public void jumpToPickImagesPage(Activity activity, ArrayList<String> selected) {
            activity.startActivityForResult(new Intent(activity, PickImagesActivity.class)
                    .putStringArrayListExtra("selected", selected), 3768);
        }

        @Override
        public List<String> parsePickedImageList(Intent intent) {
            return intent.getStringArrayListExtra("selected");
        }
    };

    public static ImagePickerManager getInstance() {
        return INSTANCE;
    }

    public ImagePicker getCurrentSDK() {
        return picker;
    }
}
