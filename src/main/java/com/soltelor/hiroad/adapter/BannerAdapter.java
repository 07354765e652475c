/*
 * Feeds an endlessly repeating banner strip. setBanners supplies the list, and getCount reports
 * Integer.MAX_VALUE once that list is non-empty. getView and onClick both reduce the requested
 * position modulo the list size to pick a banner. Each bound image carries its raw position as a
 * view tag and uses this adapter as its click listener, so a tap maps back to the same banner and
 * launches a screen chosen by the banner's type.
 */
package com.soltelor.hiroad.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.soltelor.hiroad.crypto.AppConstants;
import com.soltelor.hiroad.model.RouteBanner;
import com.soltelor.hiroad.ui.BrowserActivity;
import com.soltelor.hiroad.ui.MultiRouteListActivity;
import com.soltelor.hiroad.ui.RouteDetailActivity;
import com.soltelor.hiroad.ui.RouteMapActivity;
import com.soltelor.hiroad.zhuqingting.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.hiroad.common.DisplayUtils;
import com.hiroad.common.UrlUtils;

import java.util.List;

public class BannerAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private List<RouteBanner> banners = null;
    private LayoutInflater inflater;

    private float itemPaddingZero;
    private float itemPaddingSmall;
    private float itemPaddingLarge;
    private int shadowColor;

    public BannerAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        itemPaddingZero = 0;
        itemPaddingSmall = DisplayUtils.dip2px(context, 1);
        itemPaddingLarge = DisplayUtils.dip2px(context, 2);
        shadowColor = context.getResources().getColor(R.color.shadow_color);
    }

    /**
     * A null argument is ignored, so the previous list stays in place. The list is held by
     * reference, and no observers are notified here, so a view already showing data refreshes only
     * when the caller triggers it.
     */
    public void setBanners(List<RouteBanner> banners) {
        if (banners != null) {
            this.banners = banners;
        }
    }

    // Endless banner: positions wrap around the banner list
    @Override
    public int getCount() {
        // Returning zero for a null or empty list means getView and onClick are never asked for a
        // position, so the modulo by banners.size() never divides by zero.
        return banners == null || banners.size() == 0 ? 0 : Integer.MAX_VALUE;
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
        BannerHolder holder = null;
        // Holder reuse: a new row is inflated and its image view cached in the row's tag, while a
        // recycled row reads the cached holder back.
        if (convertView == null) {
            holder = new BannerHolder();
            convertView = inflater.inflate(R.layout.fragment_home_banner_item_layout, null);
            holder.image = (SimpleDraweeView) convertView.findViewById(R.id.banner_img);
            convertView.setTag(holder);
        } else {
            holder = (BannerHolder) convertView.getTag();
        }
        // The raw, unwrapped position is stored under a resource-id key, and onClick wraps it the
        // same way. With 3 banners, position 7 maps to 7 % 3 = 1 in both places.
        holder.image.setTag(R.id.route_recommond_banner_item, position);
        holder.image.setOnClickListener(this);
        // The banner's image path is joined onto AppConstants.FILE_HOST to form the URI the drawee
        // view loads.
        Uri uri = Uri.parse(UrlUtils.join(AppConstants.FILE_HOST, banners.get(position % banners.size()).getBannerImage()));
        holder.image.setImageURI(uri);
        return convertView;
    }

    class BannerHolder {
        public SimpleDraweeView image;
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag(R.id.route_recommond_banner_item);

        RouteBanner routeBanner = banners.get(position % (banners.size()));
        String bannerType = routeBanner.getBannerType();
        // An empty or "1" type opens route detail. "3" opens a multi-route list with the related
        // ids, "2" opens the in-app browser with the web URL and "4" opens the route map. Any
        // other type does nothing on tap.
        if (TextUtils.isEmpty(bannerType) || "1".equals(bannerType)) {
            Intent detailIntent = new Intent(context, RouteDetailActivity.class);
            // The route id goes out as a String extra, the banner description serves as the route
            // name and the banner image as the detail background. The "4" branch sends the same
            // extras to the map screen.
            detailIntent.putExtra("routeId", String.valueOf(routeBanner.getRelationRouteId()));
            detailIntent.putExtra("routeName", routeBanner.getBannerDesc());
            detailIntent.putExtra("routeDesc", routeBanner.getDrivingReason());
            detailIntent.putExtra("detailBgUrl", routeBanner.getBannerImage());
            context.startActivity(detailIntent);
        } else if ("3".equals(bannerType)) {
            Intent intent = new Intent(context, MultiRouteListActivity.class);
            intent.putExtra("relationRouteIds", routeBanner.getRelationRouteIds());
            context.startActivity(intent);
        } else if ("2".equals(bannerType)) {
            Intent intent = new Intent(context, BrowserActivity.class);
            intent.putExtra("url", routeBanner.getWebUrl());
            intent.putExtra("title", routeBanner.getBannerDesc());
            context.startActivity(intent);
        }else if ("4".equals(bannerType)) {
            Intent detailIntent = new Intent(context, RouteMapActivity.class);
            detailIntent.putExtra("routeId", String.valueOf(routeBanner.getRelationRouteId()));
            detailIntent.putExtra("routeName", routeBanner.getBannerDesc());
            detailIntent.putExtra("routeDesc", routeBanner.getDrivingReason());
            detailIntent.putExtra("detailBgUrl", routeBanner.getBannerImage());
            context.startActivity(detailIntent);
        }
    }

}
