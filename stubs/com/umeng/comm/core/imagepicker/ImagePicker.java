/*
 * Replacement for the Umeng community SDK's image picker (imagepicker.ImagePicker): opens a
 * picking page for result 3768 and reads its answer.
 */
package com.umeng.comm.core.imagepicker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public interface ImagePicker {
    void jumpToPickImagesPage(Activity activity, ArrayList<String> selected);

    List<String> parsePickedImageList(Intent intent);
}
