/*
 * Holds the image and name views of one prize row, looked up once from the inflated layout so
 * PrizeAdapter.bindItem can fill them directly on each bind.
 */
package com.soltelor.hiroad.ui.zqt.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.soltelor.hiroad.zhuqingting.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class PrizeViewHolder extends RecyclerView.ViewHolder
{
    public SimpleDraweeView prizeImage;
    public TextView prizeName;

    public PrizeViewHolder(View itemView)
    {
        super(itemView);

        prizeImage = (SimpleDraweeView) itemView.findViewById(R.id.prize_img);
        prizeName = (TextView) itemView.findViewById(R.id.prize_name);
    }
}
