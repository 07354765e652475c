/*
 * Lists the detail entries of a single ValuableScenic, one row per entry, each with an image and a
 * description. The image URL is joined onto the file host, and the row count comes from the
 * scenic's detail list, which may be missing.
 */
package com.soltelor.hiroad.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soltelor.hiroad.adapter.holder.ScenicDetailHolder;
import com.soltelor.hiroad.crypto.AppConstants;
import com.soltelor.hiroad.model.routedetail.ValuableScenic;
import com.soltelor.hiroad.model.routedetail.ValuableScenicDetailItem;
import com.soltelor.hiroad.zhuqingting.R;
import com.hiroad.common.UrlUtils;

public class ScenicAdapter extends RecyclerView.Adapter<ScenicDetailHolder> {

    private Context context;
    private ValuableScenic scenic;
    private LayoutInflater inflater;

    public ScenicAdapter(Context context, ValuableScenic scenic) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.scenic = scenic;
    }

    @Override
    public ScenicDetailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = this.inflater.inflate(R.layout.activity_b_route_detail_next_item_layout, null);
        ScenicDetailHolder holder = new ScenicDetailHolder(convertView);
        return holder;
    }

    @Override
    public void onBindViewHolder(ScenicDetailHolder holder, int position) {
        // The list element is cast to ValuableScenicDetailItem, so every entry in the detail list
        // must be of that type or binding throws ClassCastException.
        ValuableScenicDetailItem item = (ValuableScenicDetailItem) this.scenic.getValuableScenicDetails().get(position);
        // The item's relative image path is joined onto the file host to make a full URI for the
        // image view.
        Uri uri = Uri.parse(UrlUtils.join(AppConstants.FILE_HOST, item.getImgUrl()));
        holder.detailImg.setImageURI(uri);
        holder.detailDes.setText(item.getListDesc());
    }

    @Override
    public int getItemCount() {
        // A null scenic or a null detail list counts as zero rows, so the adapter can be built
        // before the data arrives.
        return this.scenic == null || this.scenic.getValuableScenicDetails() == null ? 0 : this.scenic.getValuableScenicDetails().size();
    }
}
