/*
 * Caches the views of one scenic spot row in an expandable list: image, name, navigation button,
 * parking spot and distance labels, a tag, a description and two layouts for tasks and parking. It
 * implements ExpandableItem and reports no position as selectable.
 */
package com.soltelor.hiroad.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.soltelor.hiroad.widget.recycler.expandable.ExpandableAdapter;
import com.soltelor.hiroad.zhuqingting.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class ScenicHolder extends RecyclerView.ViewHolder implements ExpandableAdapter.ExpandableItem {

    public SimpleDraweeView scenicImg1;
    public TextView scenicName1;
    public View navigationBtn1;
    public TextView parkingSpot1;
    public TextView scenicDistance1;

    public View hasTasksLayout;
    public View parkingSportLayout;

    public TextView des;
    public TextView scenicTag;

    public ScenicHolder(View itemView) {
        super(itemView);
        scenicImg1 = (SimpleDraweeView) itemView.findViewById(R.id.scenic_img1);
        scenicName1 = (TextView) itemView.findViewById(R.id.scenic_name1);
        navigationBtn1 = itemView.findViewById(R.id.navigation_btn1);
        parkingSpot1 = (TextView) itemView.findViewById(R.id.parking_spot1);
        scenicDistance1 = (TextView) itemView.findViewById(R.id.scenic_distance1);

        hasTasksLayout = itemView.findViewById(R.id.has_tasks_layout);
        scenicTag = (TextView) itemView.findViewById(R.id.scenic_tag);
        parkingSportLayout = itemView.findViewById(R.id.parking_sport_layout);

        des = (TextView) itemView.findViewById(R.id.des);
    }

    /**
     * Returns false for every position, matching DayHolder, whereas ExpandableTaskHolder returns
     * true.
     */
    @Override
    public boolean isSelectable(int position) {
        return false;
    }
}
