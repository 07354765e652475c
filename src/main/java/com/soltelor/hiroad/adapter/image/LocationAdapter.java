/*
 * Lists location choices for a picker dialog, each row showing a location name and, below it, its
 * detail text. Rows are bound from items by position. A tap on a row goes to the listener passed
 * to setOnItemClickListener, which reads the position from the row's tag and can fetch the entry
 * through getItem. The first entry can be a "don't show location" choice whose detail line is
 * hidden.
 */
package com.soltelor.hiroad.adapter.image;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soltelor.hiroad.adapter.holder.LocationHolder;
import com.soltelor.hiroad.zhuqingting.R;
import com.umeng.comm.core.beans.LocationItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 位置列表适配器
 *
 */
public class LocationAdapter extends RecyclerView.Adapter  {

    /**
     * Callers fill this list through getItems, which returns this same list.
     */
    private List<LocationItem> items = new ArrayList<LocationItem>();

    private LayoutInflater inflater;

    private Context context;

    private View.OnClickListener itemClickListener;

    /**
     * 表示当前不需要位置时对应的文字描述
     */
    private String noLocationText = "";

    public LocationAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // This text is loaded from resources so that bindItem can recognise the "don't show
        // location" entry by its description.
        noLocationText = context.getString(R.string.umeng_comm_text_dont_show_location);
    }

    @Override
    public int getItemCount() {
        return  items.size();
    }

    public LocationHolder createLocationHolder(ViewGroup parent, int viewType){
        View contentView = inflater.inflate(R.layout.dialog_location_picker_listitem_layout, null);
        LocationHolder viewHolder = new LocationHolder(contentView);
        return viewHolder;
    }

    public void setOnItemClickListener(View.OnClickListener listener){
        this.itemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindItem((LocationHolder) holder, position);
    }

    public void bindItem(LocationHolder holder, int position) {
        LocationItem locationItem = items.get(position);
        holder.locationName.setText(locationItem.description);

        // An entry counts as the no-location choice only if it is at position 0 and its
        // description equals that text. The same text at any other position still shows its
        // detail.
        boolean isNoLocationItem = noLocationText.equals(locationItem.description);
        if (position == 0  && isNoLocationItem) {
            // INVISIBLE, unlike GONE, keeps this row the same height as rows that show detail
            // text.
            holder.locationDesc.setVisibility(View.INVISIBLE);
        } else {
            holder.locationDesc.setVisibility(View.VISIBLE);
            holder.locationDesc.setText(locationItem.detail);
        }
        // Without a listener, no tag or click handler is set, so the rows do not respond to taps.
        if (itemClickListener != null) {
            holder.itemView.setTag(R.id.usercenter_carlist_click, position);
            holder.itemView.setOnClickListener(itemClickListener);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
        return createLocationHolder(arg0, arg1);
    }

    public List<LocationItem> getItems() {
        return items;
    }

    public LocationItem getItem(int position) {
        return items.get(position);
    }

}
