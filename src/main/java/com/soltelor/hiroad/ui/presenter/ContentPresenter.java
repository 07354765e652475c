/*
 * Adds an image picker to FeedSaver while leaving the clear and initData hooks empty.
 */
package com.soltelor.hiroad.ui.presenter;

import android.content.Context;

import com.soltelor.hiroad.dialog.ImagePickerDialog;
import com.umeng.comm.core.beans.ImageItem;

import java.util.List;

public class ContentPresenter extends FeedSaver {

    @Override
    public void attach(Context context) {
        super.attach(context);
    }

    @Override
    public void clear() {

    }

    @Override
    public void initData() {

    }

    /**
     * 显示图片选择对话框
     */
    public void showImagePicker(List<ImageItem> imageItems, int position){
        // Shows the shared dialog with the inherited context, opening at the given position in
        // imageItems.
        ImagePickerDialog.getInstance().show(context, imageItems, position);
    }
}
