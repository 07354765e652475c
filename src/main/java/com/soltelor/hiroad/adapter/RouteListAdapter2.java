/*
 * Lists routes as rows showing a list image from FILE_HOST, a recommend name and a route name, and
 * opens RouteDetailActivity when a row is tapped. The adapter keeps its own route list; setRoutes
 * replaces its contents and then refreshes every row. Binding stores the row position as a tag on
 * the item view and registers the adapter itself as the click listener. onClick reads that tag
 * back to pick the route and passes its fields to the detail screen as intent extras.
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

import com.soltelor.hiroad.adapter.holder.SubjectRouteHolder;
import com.soltelor.hiroad.crypto.AppConstants;
import com.soltelor.hiroad.model.Route;
import com.soltelor.hiroad.ui.RouteDetailActivity;
import com.soltelor.hiroad.zhuqingting.R;
import com.hiroad.common.UrlUtils;

import java.util.ArrayList;
import java.util.List;

public class RouteListAdapter2 extends RecyclerView.Adapter implements
View.OnClickListener {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Owned by the adapter and never null; setRoutes copies the caller's elements into it rather
	 * than keeping the caller's list.
	 */
	private List<Route> routes = new ArrayList<Route>();

	public RouteListAdapter2(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getItemCount() {
		return routes.size();
	}

	public com.soltelor.hiroad.adapter.holder.SubjectRouteHolder createRouteHolder(
			ViewGroup parent, int index) {
		View view = inflater.inflate(R.layout.activity_multi_routelist_item_layout, null);
		return new SubjectRouteHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
		bindRouteHolder((com.soltelor.hiroad.adapter.holder.SubjectRouteHolder) h,
				position);

	}

	 public void bindRouteHolder(com.soltelor.hiroad.adapter.holder.SubjectRouteHolder h,
	 int position) {
	
	 Route route = routes.get(position);
	 	
	 // onClick depends on this tag, and every bound row receives it, so the Integer cast there
	 // always finds a value.
	 h.itemView.setTag(R.id.usercenter_carlist_click, position);
	 h.itemView.setOnClickListener(this);
	
	 Uri uri = Uri.parse(UrlUtils.join(AppConstants.FILE_HOST,  										   route.getListImage()));
	 h.routeImg.setImageURI(uri);
	 // A null or empty recommend name or route name is shown as an empty string.
	 String routeSubject = TextUtils.isEmpty(route.getRecommondName()) ? "":
		 					route.getRecommondName();
	 String routeTitle = TextUtils.isEmpty(route.getRouteName()) ? "" : 
		 					route.getRouteName();
	 h.subjectName.setText(routeSubject);
	 h.routeName.setText(routeTitle);
	 
	 }

	public void setRoutes(List<Route> routes) {
		// Clearing first means a null argument leaves the adapter empty rather than keeping the
		// old routes.
		this.routes.clear();
		if (routes != null) {
			this.routes.addAll(routes);
		}
		notifyDataSetChanged();
	}
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int index) {
		return createRouteHolder(parent, index);
	}
	
	
	 @Override
	 public void onClick(View v) {
		 int position = (Integer) v.getTag(R.id.usercenter_carlist_click);
		 // The position comes from the most recent bind of this row, so it points into the current
		 // list.
		 Route route = routes.get(position);
	
	
		 Intent intent = new Intent(context,RouteDetailActivity.class);
		 // The route id is sent as a string. detailBgUrl is the raw list image path, not joined
		 // with FILE_HOST as it is for the thumbnail.
		 intent.putExtra("routeId",
				 String.valueOf(route.getRouteId()));
		 intent.putExtra("routeName",route.getRouteName());
		 intent.putExtra("routeDesc",route.getRouteDesc());
		 intent.putExtra("detailBgUrl",route.getListImage());
		 context.startActivity(intent);
	
	 }

}
