/*
 * Holds the image and description views of one scenic detail row; the image id comes from
 * com.hiroad.R and the description id from the zhuqingting R class.
 */
package com.soltelor.hiroad.ui.zqt.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.hiroad.R;

public class ScenicDetailViewHolder extends RecyclerView.ViewHolder
{
    public SimpleDraweeView image;
    public TextView description;

    public ScenicDetailViewHolder(View itemView)
    {
        super(itemView);

        image = (SimpleDraweeView) itemView.findViewById(R.id.image);
        description = (TextView) itemView.findViewById(com.soltelor.hiroad.zhuqingting.R.id.des);
    }
}
