/*
 * Stand-in for the Umeng community SDK's image picking page, a UI: it asks the system for images
 * (ACTION_GET_CONTENT, several allowed) and, when the system's answer comes back, answers as the
 * SDK's page does, with the whole selection in the string list extra "selected": the paths it was
 * handed in that extra (less the post page's add-tile marker), then the file paths of the answer's
 * clip data and data, each path once. A cancelled pick answers nothing.
 */
package com.umeng.comm.core.imagepicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.hiroad.common.FileUtils;

import java.util.ArrayList;

public class PickImagesActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            ArrayList<String> paths = new ArrayList<String>(getIntent().getStringArrayListExtra("selected"));
            paths.remove("add_image_path_sample");
            ClipData clip = data.getClipData();
            for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
                addPath(paths, clip.getItemAt(i).getUri());
            }
            addPath(paths, data.getData());
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("selected", paths));
        }
        finish();
    }

    /** Adds the file path of the image at uri (a file or a media store uri) once. */
    private void addPath(ArrayList<String> paths, Uri uri) {
        String path = uri == null ? null : FileUtils.getPath(this, uri);
        if (path != null && !paths.contains(path)) {
            paths.add(path);
        }
    }
}
