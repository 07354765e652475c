/*
 * Caches the views of one task detail item: a top section with type icon, name and description, a
 * section under expend_layout with a further description, location name and completion condition,
 * an image, AR views and start and navigation buttons. The constructor finds each view once;
 * getExpendLayout gives callers that section through a method as well as the public field.
 */
package com.soltelor.hiroad.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltelor.hiroad.zhuqingting.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class TaskDetailHolder extends RecyclerView.ViewHolder {
    public ImageView taskTypeIco;
    public TextView taskName;
    public TextView taskDes;
    public View taskTopLayout;
    public View expendLayout;

    public TextView taskBottomDes;
    public TextView taskLocationName;
    public TextView taskCompCondition;

    public SimpleDraweeView taskDetailImg;
    public View arImg;
    public View arLayout;

    public View startBtn;
    public View navigationBtn;


    public TaskDetailHolder(View itemView) {
        super(itemView);
        taskTypeIco = (ImageView) itemView.findViewById(R.id.task_type_ico);
        taskName = (TextView) itemView.findViewById(R.id.task_name);
        taskDes = (TextView) itemView.findViewById(R.id.task_des);
        taskTopLayout = itemView.findViewById(R.id.task_top_layout);
        expendLayout = itemView.findViewById(R.id.expend_layout);

        taskBottomDes = (TextView) itemView.findViewById(R.id.task_bottom_des);
        taskLocationName = (TextView) itemView.findViewById(R.id.task_locationName);
        taskCompCondition = (TextView) itemView.findViewById(R.id.task_compcondition);

        arImg = itemView.findViewById(R.id.ar_img);

        startBtn = itemView.findViewById(R.id.start_btn);
        navigationBtn = itemView.findViewById(R.id.navigation_btn);
        taskDetailImg = (SimpleDraweeView) itemView.findViewById(R.id.task_detail_img);

        arLayout = itemView.findViewById(R.id.ar_layout);
    }

    /**
     * Returns the same reference as the public expendLayout field, so either way of access sees
     * the same view.
     */
    public View getExpendLayout() {
        return expendLayout;
    }
}
