/*
 * Holds the day label of one row in an expandable list and takes part in the expandable adapter
 * through ExpandableItem.
 */
package com.soltelor.hiroad.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.soltelor.hiroad.widget.recycler.expandable.ExpandableAdapter;
import com.soltelor.hiroad.zhuqingting.R;

public class DayHolder extends RecyclerView.ViewHolder implements ExpandableAdapter.ExpandableItem {

    public TextView day;

    public DayHolder(View itemView) {
        super(itemView);
        day = (TextView) itemView.findViewById(R.id.day);
    }


    /**
     * Returns false whatever the position, so a day row is never reported as selectable.
     */
    @Override
    public boolean isSelectable(int position) {
        return false;
    }
}
