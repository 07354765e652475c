/*
 * Caches a task list row's views, including the group header, found once in the constructor so
 * binding reuses them.
 */
package com.soltelor.hiroad.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.soltelor.hiroad.zhuqingting.R;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Task list row: the group header, and the task's image, name, place and state.
 */
public class TaskViewHolder extends RecyclerView.ViewHolder {
    /**
     * The header block is a plain View, so only View methods such as setVisibility apply to it
     * without a cast; taskType holds the header's text.
     */
    public View topLayout;
    public TextView taskType;
    public SimpleDraweeView taskImage;
    public TextView taskName;
    public TextView taskLocation;
    public TextView taskState;

    public TaskViewHolder(View itemView) {
        super(itemView);
        topLayout = itemView.findViewById(R.id.top_layout);
        taskType = (TextView) itemView.findViewById(R.id.task_type);
        taskImage = (SimpleDraweeView) itemView.findViewById(R.id.task_img);
        taskName = (TextView) itemView.findViewById(R.id.task_name);
        taskLocation = (TextView) itemView.findViewById(R.id.task_locationName);
        taskState = (TextView) itemView.findViewById(R.id.task_state);
    }
}
