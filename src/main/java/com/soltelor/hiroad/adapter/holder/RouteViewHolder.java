/*
 * Caches a recommended route row's image, name and trip-length views, looked up once when the
 * holder is created.
 */
package com.soltelor.hiroad.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.soltelor.hiroad.zhuqingting.R;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Recommended route row: image, name and trip length.
 */
public class RouteViewHolder extends RecyclerView.ViewHolder {
    public SimpleDraweeView routeImage;
    public TextView routeName;
    public TextView routeCycleDay;

    public RouteViewHolder(View itemView) {
        super(itemView);
        routeImage = (SimpleDraweeView) itemView.findViewById(R.id.route_img);
        routeName = (TextView) itemView.findViewById(R.id.route_name);
        // An id that the item layout lacks leaves its field null, since findViewById then returns
        // null.
        routeCycleDay = (TextView) itemView.findViewById(R.id.route_cycle_day);
    }
}
