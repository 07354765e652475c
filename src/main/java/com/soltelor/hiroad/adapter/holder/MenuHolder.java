/*
 * Holds the container, icon and name label of one menu row; the container is kept as a plain View,
 * so any layout type can sit under that id.
 */
package com.soltelor.hiroad.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltelor.hiroad.zhuqingting.R;

public class MenuHolder extends RecyclerView.ViewHolder {
    public View menuItem;
    public ImageView menuIco;
    public TextView menuName;

    public MenuHolder(View itemView) {
        super(itemView);
        menuItem = itemView.findViewById(R.id.menu_item);
        menuIco = (ImageView) itemView.findViewById(R.id.menu_ico);
        menuName = (TextView) itemView.findViewById(R.id.menu_name);
    }
}
