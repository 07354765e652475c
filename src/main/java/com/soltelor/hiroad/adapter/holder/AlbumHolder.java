/*
 * Holds the image and the combined name-and-count label of one album list row, found once in the
 * constructor so later binds reuse them without another lookup.
 */
package com.soltelor.hiroad.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.soltelor.hiroad.zhuqingting.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class AlbumHolder extends RecyclerView.ViewHolder {

    public SimpleDraweeView albumImg;
    public TextView albumNameCount;

    public AlbumHolder(View itemView) {
        super(itemView);
        albumImg = (SimpleDraweeView) itemView.findViewById(R.id.album_img);
        albumNameCount = (TextView) itemView.findViewById(R.id.album_name_count);
    }
}
