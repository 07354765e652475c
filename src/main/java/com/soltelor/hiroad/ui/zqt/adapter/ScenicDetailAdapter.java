/*
 * Lists the detail items of one ValuableScenic as rows with an image and a description. The row
 * count is the size of the scenic's detail list, or zero when the scenic or that list is null.
 * Binding picks the item by position modulo the list size, gives only the first row's image a top
 * margin and hides empty descriptions.
 */
package com.soltelor.hiroad.ui.zqt.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.soltelor.hiroad.crypto.AppConstants;
import com.soltelor.hiroad.model.routedetail.ValuableScenic;
import com.soltelor.hiroad.model.routedetail.ValuableScenicDetailItem;
import com.soltelor.hiroad.zhuqingting.R;
import com.hiroad.common.DisplayUtils;
import com.hiroad.common.UrlUtils;

public class ScenicDetailAdapter extends RecyclerView.Adapter {

    /**
     * Set in the constructor to 15dp in pixels and used only as the first row's top image margin.
     */
    private int padding = 0;

    private LayoutInflater inflater;
    private ValuableScenic scenic;

    public ScenicDetailAdapter(Context context, ValuableScenic scenic) {
        inflater = LayoutInflater.from(context);

        this.scenic = scenic;

        padding = DisplayUtils.dip2px(context, 15);
    }

    @Override
    public int getItemCount() {
        // A null scenic or a null detail list both give zero rows.
        return scenic != null && scenic.getValuableScenicDetails() != null ? scenic.getValuableScenicDetails().size() : 0;
    }

    public ScenicDetailViewHolder inflateViewHolder(ViewGroup parent, int viewType) {

        View root = inflater.inflate(R.layout.activity_zqt_chanping_item_layout, null);
        ScenicDetailViewHolder scenicHolder = new ScenicDetailViewHolder(root);
        return scenicHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder t, int position) {
        ScenicDetailViewHolder holder = (ScenicDetailViewHolder) t;
        bindDetail(holder, position);
    }

    public void bindDetail(ScenicDetailViewHolder viewHolder, int position) {
        // The modulo wraps the position into the list. With 3 items, position 4 would pick index
        // 1. Since the count equals the list size, positions stay below it and the index equals
        // the position.
        int index = position % scenic.getValuableScenicDetails().size();
        final ValuableScenicDetailItem detailItem = scenic.getValuableScenicDetails().get(index);
        final Uri uri = Uri.parse(UrlUtils.join(AppConstants.FILE_HOST, detailItem.getImgUrl()));
        viewHolder.image.setImageURI(uri);

        // Both branches set the margin because a holder that drew row 0 may be reused for a later
        // row and would otherwise keep its 15dp top margin.
        if (position == 0) {
            // The cast assumes the image's parent in the row layout is a LinearLayout.
            LinearLayout.LayoutParams imgLayoutParam = (LinearLayout.LayoutParams) viewHolder.image.getLayoutParams();
            imgLayoutParam.setMargins(0, padding, 0, 0);
            viewHolder.image.setLayoutParams(imgLayoutParam);
        } else {
            LinearLayout.LayoutParams imgLayoutParam = (LinearLayout.LayoutParams) viewHolder.image.getLayoutParams();
            imgLayoutParam.setMargins(0, 0, 0, 0);
            viewHolder.image.setLayoutParams(imgLayoutParam);
        }

        // Visibility is set on both paths because a recycled holder may have been hidden by an
        // earlier empty description.
        if (TextUtils.isEmpty(detailItem.getListDesc())) {
            viewHolder.description.setVisibility(View.GONE);
        } else {
            viewHolder.description.setText(detailItem.getListDesc());
            viewHolder.description.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }
}
