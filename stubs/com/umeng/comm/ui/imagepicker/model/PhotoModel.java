/*
 * Replacement for the Umeng community SDK's picked-photo model (ui.imagepicker.model.PhotoModel):
 * a photo's path and whether it is checked.
 */
package com.umeng.comm.ui.imagepicker.model;

public class PhotoModel {
    private final String originalPath;
    private final boolean checked;

    public PhotoModel(String originalPath, boolean checked) {
        this.originalPath = originalPath;
        this.checked = checked;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public boolean isChecked() {
        return checked;
    }
}
