/*
 * Shows routes as rows with an image, a name and a type, and opens a detail screen when one is
 * tapped. Routes with main type 3 open ZQTBrouteDetailActivity and all others open
 * HiRoadDetailActivity; both get the route id as a string, plus the name and description. The list
 * can be replaced with setRoutes, emptied in place with clearRoutes or extended with addRoutes,
 * each followed by the matching change notice. Binding stores each row's position as a tag that
 * onClick reads back, so the list must match what was last bound.
 */
package com.soltelor.hiroad.ui.zqt.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soltelor.hiroad.crypto.AppConstants;
import com.soltelor.hiroad.model.Route;
import com.soltelor.hiroad.ui.HiRoadDetailActivity;
import com.soltelor.hiroad.ui.zqt.ZQTBrouteDetailActivity;
import com.soltelor.hiroad.zhuqingting.R;
import com.hiroad.common.UrlUtils;

import java.util.ArrayList;
import java.util.List;

public class RouteAdapter extends RecyclerView.Adapter implements View.OnClickListener
{
    private Context context;
    private LayoutInflater inflater;

    private List<Route> routes;

    public RouteAdapter(Context context, List<Route> routes)
    {
        this.context = context;
        this.routes = routes;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount()
    {
        // A null list counts as zero rows.
        return routes == null ? 0 : routes.size();
    }

    public RouteViewHolder inflateViewHolder(ViewGroup parent, int viewType)
    {
        View root = inflater.inflate(R.layout.activity_zqt_find_item_layout, null);
        RouteViewHolder holder = new RouteViewHolder(root);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder t, int position)
    {
        RouteViewHolder holder = (RouteViewHolder) t;
        bindRoute(holder, position);
    }

    public void bindRoute(RouteViewHolder holder, int position)
    {
        Route route = routes.get(position);
        Uri uri = Uri.parse(UrlUtils.join(AppConstants.FILE_HOST, route.getShowImage()));
        holder.routeImage.setImageURI(uri);
        holder.routeName.setText(route.getRouteName());
        holder.routeType.setText(route.getSimpleRouteTypeContent());

        // onClick reads this position back to find the route.
        holder.itemView.setTag(R.id.detail_node_click_position, position);
        holder.itemView.setOnClickListener(this);

    }

    public void setRoutes(List<Route> routes)
    {
        // The given list becomes the adapter's own, and all rows are redrawn.
        this.routes = routes;
        notifyDataSetChanged();
    }

    public void clearRoutes()
    {
        // The held list is cleared in place, so a list handed in through the constructor or
        // setRoutes is emptied for its owner too.
        if (routes != null)
        {
            routes.clear();
        }
        notifyDataSetChanged();
    }

    public void addRoutes(List<Route> routes)
    {
        if (this.routes == null)
        {
            // Creates an empty list when none exists yet, so appending works before any list has
            // been set.
            this.routes = new ArrayList<>(0);
        }
        // New routes go after the current last row. For example, with 10 rows and 5 new routes
        // they are inserted at index 10, and rows 10 to 14 are announced as inserted.
        final int start = getItemCount();
        this.routes.addAll(start, routes);

        notifyItemRangeInserted(start, routes.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        return inflateViewHolder(viewGroup, i);
    }

    @Override
    public void onClick(View v)
    {
        int position = (Integer) v.getTag(R.id.detail_node_click_position);
        Route route = routes.get(position);
        // Main type 3 goes to ZQTBrouteDetailActivity; every other type goes to
        // HiRoadDetailActivity with the same three extras.
        switch (route.getMainType())
        {
            case 3:
                Intent intent = new Intent(context, ZQTBrouteDetailActivity.class);
                intent.putExtra("routeId", String.valueOf(route.getRouteId()));
                intent.putExtra("routeName", route.getRouteName());
                intent.putExtra("routeDesc", route.getRouteDesc());
                context.startActivity(intent);
                break;
            default:
                Intent intent2 = new Intent(context, HiRoadDetailActivity.class);
                intent2.putExtra("routeId", String.valueOf(route.getRouteId()));
                intent2.putExtra("routeName", route.getRouteName());
                intent2.putExtra("routeDesc", route.getRouteDesc());
                context.startActivity(intent2);
                break;
        }
    }
}
