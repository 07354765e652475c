/*
 * Holds the views of a route subject card, looked up once when the row is created so binding
 * reuses them instead of searching the item view each time.
 */
package com.soltelor.hiroad.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.soltelor.hiroad.zhuqingting.R;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Route subject card: a cropping container around a tall image, and three lines of text.
 */
public class ImageContainerViewHolder extends RecyclerView.ViewHolder {
    /**
     * Typed as a plain View, so callers use only View methods on it without a cast.
     */
    public View imageContainer;
    public SimpleDraweeView imageView;
    public TextView firstDesc;
    public TextView secondDesc;
    public TextView thirdDesc;

    public ImageContainerViewHolder(View itemView) {
        super(itemView);
        imageContainer = itemView.findViewById(R.id.image_container);
        imageView = (SimpleDraweeView) itemView.findViewById(R.id.image);
        firstDesc = (TextView) itemView.findViewById(R.id.first_desc);
        secondDesc = (TextView) itemView.findViewById(R.id.second_desc);
        thirdDesc = (TextView) itemView.findViewById(R.id.third_desc);
    }
}
