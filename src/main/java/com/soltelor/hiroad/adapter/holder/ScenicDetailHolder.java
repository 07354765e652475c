/*
 * Holds the image and description of one item in a scenic detail list; both are read from ids with
 * the valuable_scenic_detail_item prefix, so the inflated layout must define them.
 */
package com.soltelor.hiroad.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.soltelor.hiroad.zhuqingting.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class ScenicDetailHolder extends RecyclerView.ViewHolder {

    public SimpleDraweeView detailImg;
    public TextView detailDes;

    public ScenicDetailHolder(View itemView) {
        super(itemView);
        detailImg = (SimpleDraweeView) itemView.findViewById(R.id.valuable_scenic_detail_item_img);
        detailDes = (TextView) itemView.findViewById(R.id.valuable_scenic_detail_item_des);
    }
}
