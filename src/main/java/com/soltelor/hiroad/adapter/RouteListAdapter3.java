/*
 * Shows route search results in a RecyclerView built on BaseHeaderAdapter. Each row shows the
 * route name, description and list image, and tapping a row opens the route detail screen for that
 * route. The list given to the constructor is kept and changed in place by addRoutes and
 * setRoutes. Each change is reported through headerFooterAdapter when it is set, and to this
 * adapter otherwise. Row positions are stored as view tags at bind time and read back in onClick.
 */
package com.soltelor.hiroad.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soltelor.hiroad.adapter.holder.RouteDescViewHolder;
import com.soltelor.hiroad.application.HiRoadApplication;
import com.soltelor.hiroad.crypto.AppConstants;
import com.soltelor.hiroad.model.Route;
import com.soltelor.hiroad.ui.RouteDetailActivity;
import com.soltelor.hiroad.zhuqingting.R;
import com.hiroad.common.UrlUtils;

import java.util.List;

//路线搜索
public class RouteListAdapter3 extends BaseHeaderAdapter implements View.OnClickListener{
	private Context context;
	private HiRoadApplication app;
	private LayoutInflater inflater;

	private List<Route> routes;

	public RouteListAdapter3(Context context, List<Route> routes) {
		this.context = context;
		this.app = (HiRoadApplication) context.getApplicationContext();
		this.inflater = LayoutInflater.from(context);

		this.routes = routes;
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty.
		return routes == null ? 0: routes.size();
	}

	public RouteDescViewHolder createItemViewHolder(ViewGroup parent, int i) {
		View itemView = inflater.inflate(R.layout.activity_route_search_list_item_new, null);
		return new RouteDescViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
		bindViewHolder((RouteDescViewHolder)viewHolder,i);
	}

	public void bindViewHolder(RouteDescViewHolder viewHolder, int i){


		// Store the position on the row so onClick can look up the route; rebinding a recycled row
		// overwrites it.
		viewHolder.itemView.setTag(R.id.detail_node_click_position,i);
		viewHolder.itemView.setOnClickListener(this);


		Route route = routes.get(i);

		viewHolder.routeName.setText(route.getRouteName());
		// A null or empty description is shown as an empty string.
		String description = TextUtils.isEmpty(route.getRouteDesc()) ? "" : route.getRouteDesc();
		viewHolder.routeDescription.setText(description);

		// The image path is joined onto the file host to form the full URL.
		String url = UrlUtils.join(AppConstants.FILE_HOST, route.getListImage());
		Uri imageUri = Uri.parse(url);

		viewHolder.routeImage.setImageURI(imageUri);
	}

	public void addRoutes(List<Route> routes) {
		if (routes != null) {
			for (Route route : routes) {
				// Each route is appended at the current end and its insertion is reported on its
				// own. The report goes through headerFooterAdapter when one is set, otherwise to this
				// adapter.
				int index = getItemCount();
				this.routes.add(index, route);
				if(headerFooterAdapter!=null)
					headerFooterAdapter.notifyItemInserted(index);
				else
				notifyItemInserted(index);
			}
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createItemViewHolder(parent,viewType);
	}

	/**
	 * Clears the held list, then adds the new routes one at a time, each reported as an insertion
	 * at the end; e.g. setting 3 routes over 5 existing ones gives one data-set-changed notice
	 * followed by insertions at 0, 1 and 2.
	 */
	public void setRoutes(List<Route> routes) {
		// The old contents are cleared only when a list is held, and the change is reported before
		// any new route arrives.
		if (this.routes != null) {
			this.routes.clear();
			if(headerFooterAdapter!=null)
				headerFooterAdapter.notifyDataSetChanged();
			else
			notifyDataSetChanged();
		}

		if (routes != null) {
			if(headerFooterAdapter!=null){
				for(Route route:routes){
					// getItemCount is the index just past the last route, so each route is
					// appended and its insertion reported at that index.
					int index=getItemCount();
					this.routes.add(index,route);
					headerFooterAdapter.notifyItemInserted(index);
				}
			}else{
				for(Route route:routes){
					int index=getItemCount();
					this.routes.add(index,route);
					notifyItemInserted(index);
				}

			}
		}
	}

	@Override
	public void onClick(View v) {
		// Reads back the position tag set in bindViewHolder.
		int position=(int)v.getTag(R.id.detail_node_click_position);

		final Route route = routes.get(position);

		// The same four extras as BannerAdapter2 are sent, here taken from the route's own id,
		// name, description and list image.
		Intent intent = new Intent(this.context, RouteDetailActivity.class);

		intent.putExtra("routeId", String.valueOf(route.getRouteId()));
		intent.putExtra("routeName", route.getRouteName());
		intent.putExtra("routeDesc", route.getRouteDesc());
		intent.putExtra("detailBgUrl", route.getListImage());

		context.startActivity(intent);
	}
}
