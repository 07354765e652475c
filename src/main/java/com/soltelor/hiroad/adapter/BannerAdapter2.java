/*
 * Feeds a list-style view with route banners that seem to repeat without end. Once a non-empty
 * list is set, the reported count is Integer.MAX_VALUE, and every position is folded back onto the
 * list with a modulo. Each row shows the banner image, loaded from the file host, and the banner's
 * description. The image view carries its position as a tag, and tapping it opens the route detail
 * screen for that banner. Until setBanners receives a list, the count stays zero.
 */
package com.soltelor.hiroad.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soltelor.hiroad.crypto.AppConstants;
import com.soltelor.hiroad.model.RouteBanner;
import com.soltelor.hiroad.ui.RouteDetailActivity;
import com.soltelor.hiroad.zhuqingting.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.hiroad.common.UrlUtils;

import java.util.List;

public class BannerAdapter2 extends BaseAdapter implements View.OnClickListener {
	private Context context;
	private LayoutInflater inflater;

	private List<RouteBanner> banners = null;

	public BannerAdapter2(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public RouteBanner getBanner(int position) {
		// A count of Integer.MAX_VALUE means the list is non-empty, so the position is wrapped:
		// with 3 banners, position 7 maps to index 1.
		if (getCount() == Integer.MAX_VALUE) {
			return banners.get(position % banners.size());
		} else {
			return banners.get(position);
		}
	}

	public void setBanners(List<RouteBanner> banners) {
		// A null argument is ignored and the previous list is kept.
		if (banners != null) {
			this.banners = banners;
		}
	}

	@Override
	public int getCount() {
		// Reporting Integer.MAX_VALUE lets the view scroll as if the banners never end; getView
		// and onClick wrap positions back into range.
		if (banners == null || banners.size() == 0) {
			return 0;
		} else {
			return Integer.MAX_VALUE;
		}
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BannerViewHolder viewHolder = null;

		// Rows are recycled: a new row is inflated and its views cached in a holder only when no
		// old view is handed in; otherwise the holder comes back from the row's tag.
		if (convertView == null) {
			viewHolder = new BannerViewHolder();
			convertView = inflater.inflate(R.layout.fragment_route_recommond_topbanner_item, null);

			viewHolder.image = (SimpleDraweeView) convertView.findViewById(R.id.banner_img);
			viewHolder.name = (TextView) convertView.findViewById(R.id.banner_name);
			viewHolder.cycleDay = (TextView) convertView.findViewById(R.id.route_cycle_day);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (BannerViewHolder) convertView.getTag();
		}

		// The raw, unwrapped position is stored on the image so onClick can find the banner; it is
		// rewritten on every bind because a recycled row changes position.
		viewHolder.image.setTag(R.id.route_recommond_banner_item, position);
		viewHolder.image.setOnClickListener(this);

		// Wrap the position into the list, e.g. position 10 with 4 banners shows banner 2.
		RouteBanner banner = banners.get(position % banners.size());

		String url = UrlUtils.join(AppConstants.FILE_HOST, banner.getBannerImage());
		Uri imageUri = Uri.parse(url);
		viewHolder.image.setImageURI(imageUri);
		viewHolder.name.setText(banner.getBannerDesc());

		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Reads back the position stored in getView and wraps it the same way.
		int position = (Integer) v.getTag(R.id.route_recommond_banner_item);
		RouteBanner banner = banners.get(position % banners.size());

		String relatedRouteId = String.valueOf(banner.getRelationRouteId());
		String relatedRouteName = banner.getBannerDesc();

		// The same four extras that RouteListAdapter3 sends are filled from the banner, with the
		// related route id passed as a string.
		Intent intent = new Intent(context, RouteDetailActivity.class);
		intent.putExtra("routeId", String.valueOf(banner.getRelationRouteId()));
		intent.putExtra("routeName", banner.getBannerDesc());
		intent.putExtra("routeDesc", banner.getDrivingReason());
		intent.putExtra("detailBgUrl", banner.getBannerImage());

		this.context.startActivity(intent);
	}

	class BannerViewHolder {
		public SimpleDraweeView image;
		public TextView name;
		public TextView cycleDay;
	}
}
