/*
 * Shows a list of route cards backed by a Route list held by reference. setRoutes replaces that
 * list, addRoutes appends with a range-insert notice and clearRoutes empties it in place. Binding
 * stores each row's index as a view tag, so onClick can look the route up and open one of two
 * detail screens depending on its main type.
 */
package com.soltelor.hiroad.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soltelor.hiroad.adapter.holder.RouteBottomHolder;
import com.soltelor.hiroad.crypto.AppConstants;
import com.soltelor.hiroad.model.Route;
import com.soltelor.hiroad.ui.BRouteDetailActivity;
import com.soltelor.hiroad.ui.HiRoadDetailActivity;
import com.soltelor.hiroad.zhuqingting.R;
import com.hiroad.common.DisplayUtils;
import com.hiroad.common.UrlUtils;

import java.util.ArrayList;
import java.util.List;

public class RouteListAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private List<Route> routes;
    private LayoutInflater inflater;
    private Context context;
    private int imageOffset;

    public RouteListAdapter(Context context, List<Route> components, LayoutInflater inflater) {
        this.inflater = inflater;
        this.context = context;
        this.routes = components;
        // 15dp in pixels. bindRouteItem shifts each image left and each card right by this amount.
        imageOffset = DisplayUtils.dip2px(context, 15);
    }

    @Override
    public int getItemCount() {
        return routes == null ? 0 : routes.size();
    }

    public RouteBottomHolder createItemHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.fragment_home_find_list_item_layout, null);
        RouteBottomHolder holder = new RouteBottomHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRouteItem((RouteBottomHolder) holder, position);
    }

    /**
     * The position tag is the index into routes. It stays valid for existing rows because
     * addRoutes only appends at the end, and setRoutes and clearRoutes rebind everything.
     */
    public void bindRouteItem(RouteBottomHolder holder, int position) {
        Route route = routes.get(position);
        Uri uri = Uri.parse(UrlUtils.join(AppConstants.FILE_HOST, route.getShowImage()));
        holder.routeImg.setImageURI(uri);
        // Both translations are reapplied on every bind, so a recycled row always ends up with the
        // image at minus imageOffset and the card at plus imageOffset.
        holder.routeImg.setTranslationX(-imageOffset);
        holder.routeName.setText(route.getRouteName());
        holder.routeDistance.setText(String.valueOf(route.getTotalDistinc()));
        holder.routeType.setText(route.getSimpleRouteTypeContent());
        holder.itemView.setTag(R.id.detail_node_click_position, position);
        holder.itemView.setOnClickListener(this);
        holder.cardView.setTranslationX(imageOffset);
    }

    /**
     * Creates an empty list if none is held, then appends at the current end. For example, 10
     * routes plus 5 new ones give start 10 and an insert notice for positions 10 to 14. The
     * argument must be non-null, and a list passed to the constructor or setRoutes is itself
     * modified.
     */
    public void addRoutes(List<Route> routes) {
        if (this.routes == null) {
            this.routes = new ArrayList<Route>(0);
        }
        int start = getItemCount();
        this.routes.addAll(start, routes);
        notifyItemRangeInserted(start, routes.size());
    }


    /**
     * A null list is accepted and shows as zero rows.
     */
    public void setRoutes(List<Route> routes) {
        this.routes = routes;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * Clears the held list in place, which also empties the caller's list when it is shared.
     */
    public void clearRoutes() {
        if(routes != null) {
            routes.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag(R.id.detail_node_click_position);
        Route route = routes.get(position);
        // Main type 3 opens BRouteDetailActivity, and every other value opens
        // HiRoadDetailActivity. Both receive the route id as a string plus the route name and
        // description.
        switch (route.getMainType()) {
            case 3:
                Intent voicRouteDetailActivity = new Intent(context, BRouteDetailActivity.class);
                voicRouteDetailActivity.putExtra("routeId", String.valueOf(route.getRouteId()));
                voicRouteDetailActivity.putExtra("routeName", route.getRouteName());
                voicRouteDetailActivity.putExtra("routeDesc", route.getRouteDesc());
                context.startActivity(voicRouteDetailActivity);
                break;
            default:
                Intent detailIntent = new Intent(context, HiRoadDetailActivity.class);
                detailIntent.putExtra("routeId", String.valueOf(route.getRouteId()));
                detailIntent.putExtra("routeName", route.getRouteName());
                detailIntent.putExtra("routeDesc", route.getRouteDesc());
                context.startActivity(detailIntent);
                break;
        }


    }
}
