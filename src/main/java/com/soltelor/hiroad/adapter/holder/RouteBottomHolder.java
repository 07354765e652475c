/*
 * Caches the views of one route item: image, name, distance and type labels, plus a bottom layout
 * and a card view. Unlike RouteHolder, the card is kept as a plain View, so no CardView cast is
 * made and the layout may use any view type under card_view.
 */
package com.soltelor.hiroad.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.soltelor.hiroad.zhuqingting.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class RouteBottomHolder extends RecyclerView.ViewHolder {
    public SimpleDraweeView routeImg;
    public TextView routeName;
    public TextView routeDistance;
    public TextView routeType;
    public View bottomLayout;
    public View cardView;

    public RouteBottomHolder(View itemView) {
        super(itemView);

        routeImg = (SimpleDraweeView) itemView.findViewById(R.id.route_img);
        routeName = (TextView) itemView.findViewById(R.id.route_name);
        routeDistance = (TextView) itemView.findViewById(R.id.route_distance);
        routeType = (TextView) itemView.findViewById(R.id.route_type);

        bottomLayout = itemView.findViewById(R.id.bottom_layout);
        cardView = itemView.findViewById(R.id.card_view);
    }
}
