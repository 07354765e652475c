/*
 * Caches the views of one task row in an expandable list: type icon, name, description, a
 * horizontal progress bar, an action button, an arrow icon and the content layout. It implements
 * ExpandableItem and reports every position as selectable, unlike DayHolder and ScenicHolder.
 */
package com.soltelor.hiroad.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltelor.hiroad.widget.HorProgressBar;
import com.soltelor.hiroad.widget.recycler.expandable.ExpandableAdapter;
import com.soltelor.hiroad.zhuqingting.R;

public class ExpandableTaskHolder extends RecyclerView.ViewHolder implements ExpandableAdapter.ExpandableItem {


    public View contentLayout;
    public ImageView taskTypeIco;
    public TextView taskDes;
    public TextView taskName;
    public HorProgressBar progress;
    public ImageView actionBtn;
    public View arrowIco;

    public ExpandableTaskHolder(View itemView) {
        super(itemView);
        contentLayout = itemView.findViewById(R.id.content_layout);
        taskTypeIco = (ImageView) itemView.findViewById(R.id.task_type_ico);
        taskDes = (TextView) itemView.findViewById(R.id.task_des);
        taskName = (TextView) itemView.findViewById(R.id.task_name);
        progress = (HorProgressBar) itemView.findViewById(R.id.progress);
        actionBtn = (ImageView) itemView.findViewById(R.id.action_btn);
        arrowIco = itemView.findViewById(R.id.arrow_ico);

    }

    /**
     * The position argument is ignored; the answer is true for each row this holder binds.
     */
    @Override
    public boolean isSelectable(int position) {
        return true;
    }
}
