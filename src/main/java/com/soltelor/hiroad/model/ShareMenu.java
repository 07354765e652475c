package com.soltelor.hiroad.model;

/**
 * One entry of the share menu: its icon and its name.
 */
public class ShareMenu {
    private final int imgResId;
    private final String shareMenuName;

    public ShareMenu(int imgResId, String shareMenuName) {
        this.imgResId = imgResId;
        this.shareMenuName = shareMenuName;
    }

    public int getImgResId() {
        return imgResId;
    }

    public String getShareMenuName() {
        return shareMenuName;
    }
}
