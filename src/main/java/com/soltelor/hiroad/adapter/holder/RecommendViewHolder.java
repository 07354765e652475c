/*
 * Caches a recommendation card's image and type views once per row, so binding reads fields
 * instead of searching the item view.
 */
package com.soltelor.hiroad.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltelor.hiroad.zhuqingting.R;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Recommendation card: image, and the icon and name of its type.
 */
public class RecommendViewHolder extends RecyclerView.ViewHolder {
    public SimpleDraweeView recommendImage;
    public ImageView typeIcon;
    public TextView typeName;

    public RecommendViewHolder(View itemView) {
        super(itemView);
        // Looks up impression_img, the id ImpressionViewHolder also uses for its image, so the two
        // card layouts share that image id.
        recommendImage = (SimpleDraweeView) itemView.findViewById(R.id.impression_img);
        typeIcon = (ImageView) itemView.findViewById(R.id.type_ico);
        typeName = (TextView) itemView.findViewById(R.id.type_name);
    }
}
