/*
 * Shows full-width subject cards, each an image with three description lines, and opens a route,
 * route list, web page or map when one is tapped. When a header/footer WrapAdapter is attached,
 * binding registers each image with the wrapper's exposure helper at its wrapper position.
 * Additions are then announced on the wrapper rather than on this adapter. Card and image sizes
 * come from the screen width read once in the constructor.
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
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.soltelor.hiroad.adapter.holder.ImageContainerViewHolder;
import com.soltelor.hiroad.crypto.AppConstants;
import com.soltelor.hiroad.model.RouteSubject;
import com.soltelor.hiroad.ui.BrowserActivity;
import com.soltelor.hiroad.ui.MultiRouteListActivity;
import com.soltelor.hiroad.ui.RouteDetailActivity;
import com.soltelor.hiroad.ui.RouteMapActivity;
import com.soltelor.hiroad.zhuqingting.R;
import com.hiroad.common.DisplayUtils;
import com.hiroad.common.UrlUtils;

import java.util.List;

public class RouteSubjectAdapter extends BaseHeaderAdapter implements View.OnClickListener {
    private List<RouteSubject> subjects;
    private LayoutInflater inflater;
    private Context context;
    private int itemWidth;

    public RouteSubjectAdapter(Context context, List<RouteSubject> routes) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.subjects = routes;
        // Every card container and image is sized from this width on each bind.
        itemWidth = DisplayUtils.getScreenWidth(context);
    }

    @Override
    public int getItemCount() {
        return subjects == null ? 0 : subjects.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports view type 2, so onCreateViewHolder always builds the same
        // ImageContainerViewHolder.
        return 2;
    }

    public ImageContainerViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.fragment_home_route_subject_list_item_layout, null, false);
        ImageContainerViewHolder holder = new ImageContainerViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSubjectItem((ImageContainerViewHolder) holder, position);
    }

    public void bindSubjectItem(ImageContainerViewHolder holder, int position) {
        if (exposureHelper != null) {
            // position indexes subjects, while the exposure helper is keyed by wrapper position,
            // so the header count is added. With one header, subject 0 is registered as 1.
            // setWrapAdapter sets exposureHelper and headerFooterAdapter together.
            exposureHelper.putView(position + headerFooterAdapter.getHeaderCount(), holder.imageView);
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.imageContainer.getLayoutParams();
        layoutParams.width = itemWidth;
        // The container height is width × 513 / 750 and the image height is width × 307 / 360,
        // both in integer arithmetic. At a width of 1080 px this gives 738 and 921, so the image
        // is taller than its container.
        layoutParams.height = itemWidth * 513 / 750;
        holder.imageContainer.setLayoutParams(layoutParams);

        FrameLayout.LayoutParams imageParams = (FrameLayout.LayoutParams) holder.imageView.getLayoutParams();
        imageParams.width = itemWidth;
        imageParams.height = itemWidth * 307 / 360;
        holder.imageView.setLayoutParams(imageParams);
        // The vertical offset is reset on each bind, so a recycled image view starts unshifted.
        holder.imageView.setTranslationY(0);
        holder.itemView.setTag(R.id.detail_node_click_position, position);
        holder.itemView.setOnClickListener(this);
        RouteSubject subject = subjects.get(position);

        Uri uri = Uri.parse(UrlUtils.join(AppConstants.FILE_HOST, subject.getSubjectImage()));
        holder.imageView.setImageURI(uri);

        // A null or empty description becomes "", and any other has every "$" removed before
        // display.
        String desc1 = TextUtils.isEmpty(subject.getSubjectDesc1()) ? "" : subject.getSubjectDesc1().replace("$", "");
        String desc2 = TextUtils.isEmpty(subject.getSubjectDesc2()) ? "" : subject.getSubjectDesc2().replace("$", "");
        String desc3 = TextUtils.isEmpty(subject.getSubjectDesc3()) ? "" : subject.getSubjectDesc3().replace("$", "");
        holder.firstDesc.setText(desc1);
        holder.secondDesc.setText(desc2);
        holder.thirdDesc.setText(desc3);
    }

    /**
     * A null argument is ignored, and subjects must already be non-null. With a wrapper, start is
     * the wrapper's count before the add: the new range is announced from there, and every earlier
     * wrapper row gets a change notice so it rebinds. Without a wrapper, 5 subjects plus 3 new
     * ones give start 5 and an insert notice for positions 5 to 7.
     */
    public void addSubjects(List<RouteSubject> routes) {
        if (routes != null) {
            int start;
            if (headerFooterAdapter != null) {
                start = headerFooterAdapter.getItemCount();
                subjects.addAll(getItemCount(), routes);
                headerFooterAdapter.notifyItemRangeInserted(start, routes.size());
                headerFooterAdapter.notifyItemRangeChanged(0, start);
            } else {
                start = getItemCount();
                subjects.addAll(start, routes);
                notifyItemRangeInserted(start, routes.size());
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onClick(View v) {
        Object flag = v.getTag(R.id.detail_node_click_position);
        // The tag set in bindSubjectItem is the index into subjects, not the wrapper position.
        int id = (Integer) flag;
        RouteSubject subject = subjects.get(id);
        // An empty or "1" type opens route detail with the related route id, an empty name,
        // extend1 as the description and the subject image as the background. "3" opens a
        // multi-route list, "2" opens the browser with extend1 as the title and "4" opens the map
        // with the same extras as "1". Any other type does nothing.
        if (TextUtils.isEmpty(subject.getSubjectType()) || "1".equals(subject.getSubjectType())) {
            Intent intent = new Intent(context, RouteDetailActivity.class);
            intent.putExtra("routeId", subject.getRelationRouteId());
            intent.putExtra("routeName", "");
            intent.putExtra("routeDesc", subject.getExtend1());
            intent.putExtra("detailBgUrl", subject.getSubjectImage());
            context.startActivity(intent);
        } else if ("3".equals(subject.getSubjectType())) {
            Intent intent = new Intent(context, MultiRouteListActivity.class);
            intent.putExtra("relationRouteIds", subject.getRelationRouteIds());
            context.startActivity(intent);
        } else if ("2".equals(subject.getSubjectType())) {
            Intent intent = new Intent(context, BrowserActivity.class);
            intent.putExtra("url", subject.getWebUrl());
            intent.putExtra("title", subject.getExtend1());
            context.startActivity(intent);
        }else if ("4".equals(subject.getSubjectType())) {
            Intent intent = new Intent(context, RouteMapActivity.class);
            intent.putExtra("routeId", subject.getRelationRouteId());
            intent.putExtra("routeName", "");
            intent.putExtra("routeDesc", subject.getExtend1());
            intent.putExtra("detailBgUrl", subject.getSubjectImage());
            context.startActivity(intent);
        }

    }
}
