/*
 * Builds a new full-screen dialog on every show, with a fresh ImagePagerAdapter over the given
 * images. The dialog and adapter are kept in fields so the tap and dismiss callbacks can reach
 * them. Replacing a dialog that is still showing first tears down the old one.
 */
package com.soltelor.hiroad.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.soltelor.hiroad.adapter.ImagePagerAdapter;
import com.soltelor.hiroad.zhuqingting.R;
import com.umeng.comm.core.beans.ImageItem;

import java.util.List;

/**
 * Full-screen pager over a feed's images, opened at the tapped one. Tapping a page dismisses it,
 * and dismissing frees the originals it loaded.
 */
public class ImagePickerDialog implements View.OnClickListener, DialogInterface.OnDismissListener {

    private static ImagePickerDialog instance;

    private Dialog dialog;

    private ImagePagerAdapter adapter;

    public static ImagePickerDialog getInstance() {
        if (instance == null) {
            synchronized (ImagePickerDialog.class) {
                if (instance == null) {
                    instance = new ImagePickerDialog();
                }
            }
        }
        return instance;
    }

    public void show(Context context, List<ImageItem> imageItems, int position) {
        if (dialog != null && dialog.isShowing()) {
            // onDismiss cleans whatever the adapter field holds when it runs. Detaching the
            // listener keeps the old dialog's dismissal from clearing the adapter created below,
            // so the old adapter is cleaned here instead.
            dialog.setOnDismissListener(null);
            dialog.dismiss();
            adapter.cleanCache();
        }
        dialog = new Dialog(context, R.style.dialog_fullscreen);
        adapter = new ImagePagerAdapter(context);
        adapter.setOnClickListener(this);
        adapter.addImagePaths(imageItems);
        ViewPager pager = new ViewPager(context);
        pager.setAdapter(adapter);
        // The starting page is set after the adapter, because the pager has no pages before it.
        pager.setCurrentItem(position);
        dialog.setContentView(pager);
        dialog.setOnDismissListener(this);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        adapter.cleanCache();
    }
}
