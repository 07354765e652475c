/*
 * Caches the views of one route card: the CardView itself, the route image, name, distance and
 * type labels, and a collect state icon. The views are found once in the constructor; the card and
 * icon casts need a CardView and an ImageView under those ids, or construction throws
 * ClassCastException.
 */
package com.soltelor.hiroad.adapter.holder;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltelor.hiroad.zhuqingting.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class RouteHolder extends RecyclerView.ViewHolder {
    public CardView cardView;
    public SimpleDraweeView routeImg;
    public TextView routeName;
    public TextView routeDistance;
    public TextView routeType;
    public ImageView collectState;

    public RouteHolder(View itemView) {
        super(itemView);
        cardView = (CardView) itemView.findViewById(R.id.card_view);
        routeImg = (SimpleDraweeView) itemView.findViewById(R.id.route_img);
        routeName = (TextView) itemView.findViewById(R.id.route_name);
        routeDistance = (TextView) itemView.findViewById(R.id.route_distance);
        routeType = (TextView) itemView.findViewById(R.id.route_type);
        collectState = (ImageView) itemView.findViewById(R.id.collect_state);
    }
}
