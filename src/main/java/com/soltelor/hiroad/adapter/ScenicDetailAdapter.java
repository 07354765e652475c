/*
 * Supplies the detail items of one ValuableScenic to a list view, one row per item. getView reuses
 * recycled rows through a ViewHolder stored as the row's tag and fills each row in one of two
 * modes. An item with a description shows the small image with its title and text. An item without
 * one shows only a large image, sized from the width and height in its file name.
 */
package com.soltelor.hiroad.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soltelor.hiroad.crypto.AppConstants;
import com.soltelor.hiroad.model.routedetail.ValuableScenic;
import com.soltelor.hiroad.model.routedetail.ValuableScenicDetailItem;
import com.soltelor.hiroad.zhuqingting.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.hiroad.common.UrlUtils;

public class ScenicDetailAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private ValuableScenic scenic;

    /**
     * Caches one row's child views so a recycled row skips the findViewById lookups.
     */
    class ViewHolder {
        SimpleDraweeView image1;
        SimpleDraweeView image2;
        TextView desc;
        TextView title;
        View topLayout;
    }

    public ScenicDetailAdapter(Context context, ValuableScenic scenic) {
        this.inflater = LayoutInflater.from(context);
        this.scenic = scenic;
    }

    @Override
    public int getCount() {
        // A null scenic or a null detail list counts as zero rows, so getView is never called in
        // either case.
        return scenic == null ? 0 : (scenic.getValuableScenicDetails() == null ? 0 : scenic.getValuableScenicDetails().size());
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the detail item.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // The modulo keeps the index within the detail list; for any position below getCount it
        // leaves the index unchanged.
        ValuableScenicDetailItem detailItem = scenic.getValuableScenicDetails().get(position % scenic.getValuableScenicDetails()
                .size());

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_b_route_detail_loading_list_item_layout, null);
            holder = new ViewHolder();
            holder.image1 = (SimpleDraweeView) convertView.findViewById(R.id.item_img1);
            holder.image2 = (SimpleDraweeView) convertView.findViewById(R.id.item_img2);
            holder.desc = (TextView) convertView.findViewById(R.id.item_des);
            holder.title = (TextView) convertView.findViewById(R.id.item_title);
            holder.topLayout = convertView.findViewById(R.id.top_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Without a description the top block is hidden and only image2 is shown; with one,
        // image1, the title and the text are shown and image2 is hidden.
        if (TextUtils.isEmpty(detailItem.getListDesc())) {
            holder.topLayout.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(detailItem.getImgUrl())) {
                // image size is encoded in the file name as <name>_<width>_<height>
                String[] images = detailItem.getImgUrl().split("_");
                // Only names that split into exactly three parts are used. For example,
                // "pic_750_500.jpg" gives width "750" and, once the extension is cut, height
                // "500", so the aspect ratio is 1.5. A name with more or fewer underscores leaves
                // the ratio as it was.
                if (images != null && images.length == 3) {
                    String width = images[1];
                    Log.d(ScenicDetailAdapter.class.getSimpleName(), "width:" + width);
                    String h = images[2];
                    String height = h.substring(0, h.contains(".") ? h.lastIndexOf(".") : h.length());
                    Log.d(ScenicDetailAdapter.class.getSimpleName(), "height:" + height);
                    if (!TextUtils.isEmpty(width) &&
                            (!TextUtils.isEmpty(height))) {
                        // Float.valueOf throws NumberFormatException if either part is not a
                        // number.
                        holder.image2.setAspectRatio(Float.valueOf(width) / Float.valueOf(height));
                    }
                }
            }

            // Image paths are relative and are joined onto AppConstants.FILE_HOST before loading,
            // in both modes.
            Uri uri = Uri.parse(UrlUtils.join(AppConstants.FILE_HOST, detailItem.getImgUrl()));
            holder.image2.setImageURI(uri);
            holder.image2.setVisibility(View.VISIBLE);
        } else {
            Uri uri = Uri.parse(UrlUtils.join(AppConstants.FILE_HOST, detailItem.getImgUrl()));
            holder.image1.setImageURI(uri);
            holder.desc.setText(detailItem.getListDesc());
            holder.title.setText(detailItem.getListTitle());
            holder.topLayout.setVisibility(View.VISIBLE);
            holder.image2.setVisibility(View.GONE);
        }

        return convertView;
    }
}
