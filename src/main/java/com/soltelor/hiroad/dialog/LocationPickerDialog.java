/*
 * Shows a RecyclerView of places whose adapter reports taps back to this dialog. setLocationData
 * refills the adapter's list in place with a no-place entry first, and onClick turns the tapped
 * position into the reported item.
 */
package com.soltelor.hiroad.dialog;

import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.soltelor.hiroad.adapter.image.LocationAdapter;
import com.soltelor.hiroad.zhuqingting.R;
import com.umeng.comm.core.beans.LocationItem;
import com.umeng.comm.core.listeners.Listeners;

import java.util.List;

/**
 * Lists the places near the user, after a first entry for posting without a place. Picking one
 * reports it (null for no place) and dismisses.
 */
public class LocationPickerDialog extends Dialog implements View.OnClickListener {

    private LocationAdapter adapter;

    private Listeners.SimpleFetchListener<LocationItem> selectListener;

    public LocationPickerDialog(Context context, int theme) {
        super(context, theme);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        adapter = new LocationAdapter(context);
        adapter.setOnItemClickListener(this);
        list.setAdapter(adapter);
        setContentView(list);
    }

    public void setLocationData(Location location, List<LocationItem> items) {
        adapter.getItems().clear();
        // The placeholder keeps position 0, so fetched item i sits at position i + 1; with null
        // items the list holds only the placeholder.
        LocationItem noLocation = new LocationItem();
        noLocation.description = getContext().getString(R.string.umeng_comm_text_dont_show_location);
        adapter.getItems().add(noLocation);
        if (items != null) {
            adapter.getItems().addAll(items);
        }
        // The list was edited in place, so the adapter must be told to redraw.
        adapter.notifyDataSetChanged();
    }

    public void setOnLocationSelectListener(Listeners.SimpleFetchListener<LocationItem> listener) {
        this.selectListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Reads the position stored in the view's tag under this id key.
        int position = (Integer) v.getTag(R.id.usercenter_carlist_click);
        if (selectListener != null) {
            // With no listener set, the choice is dropped and the dialog still dismisses.
            selectListener.onComplete(position == 0 ? null : adapter.getItem(position));
        }
        dismiss();
    }
}
