/*
 * Caches a search result row's route image, name and description views, found once in the
 * constructor.
 */
package com.soltelor.hiroad.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.soltelor.hiroad.zhuqingting.R;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Search result row: route image, name and description.
 */
public class RouteDescViewHolder extends RecyclerView.ViewHolder {
    public SimpleDraweeView routeImage;
    public TextView routeName;
    public TextView routeDescription;

    public RouteDescViewHolder(View itemView) {
        super(itemView);
        // route_img and route_name match RouteViewHolder's ids; the description comes from the des
        // id.
        routeImage = (SimpleDraweeView) itemView.findViewById(R.id.route_img);
        routeName = (TextView) itemView.findViewById(R.id.route_name);
        routeDescription = (TextView) itemView.findViewById(R.id.des);
    }
}
