/*
 * Caches the views of one task row: type icon, name, description, a HorProgressBar, an action
 * button and the content layout. It has the views of ExpandableTaskHolder minus the arrow icon and
 * does not implement ExpandableItem.
 */
package com.soltelor.hiroad.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltelor.hiroad.widget.HorProgressBar;
import com.soltelor.hiroad.zhuqingting.R;

public class TaskHolder extends RecyclerView.ViewHolder {
    public ImageView taskTypeIco;
    public TextView taskDes;
    public TextView taskName;
    public HorProgressBar progress;
    public ImageView actionBtn;
    public View contentLayout;

    public TaskHolder(View itemView) {
        super(itemView);
        taskTypeIco = (ImageView) itemView.findViewById(R.id.task_type_ico);
        taskDes = (TextView) itemView.findViewById(R.id.task_des);
        taskName = (TextView) itemView.findViewById(R.id.task_name);
        // The layout must hold a HorProgressBar under this id; any other view type there fails the
        // cast.
        progress = (HorProgressBar) itemView.findViewById(R.id.progress);
        actionBtn = (ImageView) itemView.findViewById(R.id.action_btn);
        contentLayout = itemView.findViewById(R.id.content_layout);
    }
}
