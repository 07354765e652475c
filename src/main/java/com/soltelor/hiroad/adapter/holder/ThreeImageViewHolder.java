/*
 * Caches a recommendation detail row's three images, title and content container, looked up once
 * when the holder is built.
 */
package com.soltelor.hiroad.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltelor.hiroad.zhuqingting.R;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Recommendation detail row: up to three images, a title over the first, and content blocks.
 */
public class ThreeImageViewHolder extends RecyclerView.ViewHolder {
    /**
     * Held as a plain View: the wrapper around the first image and the title over it.
     */
    public View firstImageLayout;
    public SimpleDraweeView listImage1;
    public SimpleDraweeView listImage2;
    public SimpleDraweeView listImage3;
    public TextView listTitle;
    public LinearLayout contentLayout;

    public ThreeImageViewHolder(View itemView) {
        super(itemView);
        firstImageLayout = itemView.findViewById(R.id.first_image_layout);
        listImage1 = (SimpleDraweeView) itemView.findViewById(R.id.list_img1);
        listImage2 = (SimpleDraweeView) itemView.findViewById(R.id.list_img2);
        listImage3 = (SimpleDraweeView) itemView.findViewById(R.id.list_img3);
        listTitle = (TextView) itemView.findViewById(R.id.list_title);
        // content_layout must be a LinearLayout here, unlike ImpressionViewHolder, which holds the
        // same id as a plain View; any other widget type throws ClassCastException.
        contentLayout = (LinearLayout) itemView.findViewById(R.id.content_layout);
    }
}
