/*
 * Caches a share target's icon and name views, found once when the holder is built.
 */
package com.soltelor.hiroad.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltelor.hiroad.zhuqingting.R;

/**
 * Share target: icon and name.
 */
public class ShareMenuViewHolder extends RecyclerView.ViewHolder {
    public ImageView shareMenuIcon;
    public TextView shareMenuName;

    public ShareMenuViewHolder(View itemView) {
        super(itemView);
        // Reads menu_ico and menu_name, the ids MenuViewHolder also uses, so both holders can wrap
        // one row layout.
        shareMenuIcon = (ImageView) itemView.findViewById(R.id.menu_ico);
        shareMenuName = (TextView) itemView.findViewById(R.id.menu_name);
    }
}
