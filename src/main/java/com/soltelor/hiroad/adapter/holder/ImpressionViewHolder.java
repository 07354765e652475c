/*
 * Keeps a scenic impression card's views, found once in the constructor so each rebinding reads
 * fields rather than calling findViewById again.
 */
package com.soltelor.hiroad.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.soltelor.hiroad.zhuqingting.R;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Scenic impression card: image, title and position over a bottom bar.
 */
public class ImpressionViewHolder extends RecyclerView.ViewHolder {
    /**
     * Both layouts are held as plain View, so only View methods apply to them without a cast.
     */
    public View contentLayout;
    public View bottomLayout;
    public SimpleDraweeView impressionImage;
    public TextView impressionTitle;
    public TextView impressionPosition;

    public ImpressionViewHolder(View itemView) {
        super(itemView);
        contentLayout = itemView.findViewById(R.id.content_layout);
        bottomLayout = itemView.findViewById(R.id.bottom_layout);
        // The casts are checked only at run time; a layout whose id names another widget type
        // throws ClassCastException here.
        impressionImage = (SimpleDraweeView) itemView.findViewById(R.id.impression_img);
        impressionTitle = (TextView) itemView.findViewById(R.id.impressionTitle);
        impressionPosition = (TextView) itemView.findViewById(R.id.impression_positionion);
    }
}
