/*
 * Holds the image, name and type views of one route row, found once in the inflated layout so
 * RouteAdapter.bindRoute can set them on every bind.
 */
package com.soltelor.hiroad.ui.zqt.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.soltelor.hiroad.zhuqingting.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class RouteViewHolder extends RecyclerView.ViewHolder
{
    public SimpleDraweeView routeImage;
    public TextView routeName;
    public TextView routeType;

    public RouteViewHolder(View itemView)
    {
        super(itemView);

        routeImage = (SimpleDraweeView) itemView.findViewById(R.id.route_img);
        routeName = (TextView) itemView.findViewById(R.id.route_name);
        routeType = (TextView) itemView.findViewById(R.id.route_type);
    }
}
