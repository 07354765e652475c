/*
 * Holds the image and the check box of one photo list item, found once when the holder is built so
 * binds can set the picture and checked state directly.
 */
package com.soltelor.hiroad.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.soltelor.hiroad.zhuqingting.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class PhotoHolder extends RecyclerView.ViewHolder {

    public SimpleDraweeView photoImg;
    public CheckBox isChecked;

    public PhotoHolder(View itemView) {
        super(itemView);
        photoImg = (SimpleDraweeView) itemView.findViewById(R.id.photo_img);
        isChecked = (CheckBox) itemView.findViewById(R.id.is_checked);
    }
}
