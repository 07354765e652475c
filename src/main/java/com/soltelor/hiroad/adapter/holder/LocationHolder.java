/*
 * Holds the name and description labels of one location list row, looked up once when the holder
 * is created so binds can set their text directly.
 */
package com.soltelor.hiroad.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.soltelor.hiroad.zhuqingting.R;

public class LocationHolder extends RecyclerView.ViewHolder {
    public TextView locationName;
    public TextView locationDesc;

    public LocationHolder(View itemView) {
        super(itemView);
        locationName = (TextView) itemView.findViewById(R.id.location_name);
        locationDesc = (TextView) itemView.findViewById(R.id.location_desc);
    }
}
