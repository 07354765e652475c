/*
 * Caches a settings menu row's icon and name views, looked up once when the holder is built.
 */
package com.soltelor.hiroad.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltelor.hiroad.zhuqingting.R;

/**
 * Settings menu row: icon and name.
 */
public class MenuViewHolder extends RecyclerView.ViewHolder {
    public ImageView menuIcon;
    public TextView menuName;

    public MenuViewHolder(View itemView) {
        super(itemView);
        // Uses the same ids as ShareMenuViewHolder, so both holders can wrap one row layout.
        menuIcon = (ImageView) itemView.findViewById(R.id.menu_ico);
        menuName = (TextView) itemView.findViewById(R.id.menu_name);
    }
}
