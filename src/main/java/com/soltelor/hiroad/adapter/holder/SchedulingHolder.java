/*
 * Caches the views of one scheduling row: a tag shown as a TextView, a distance label and two
 * containers for steps and survey content. The containers are cast to LinearLayout, so the layout
 * must use that type under step_layout and survey_layout.
 */
package com.soltelor.hiroad.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltelor.hiroad.zhuqingting.R;

public class SchedulingHolder extends RecyclerView.ViewHolder {

    public TextView tagImg;
    public LinearLayout stepLayout;
    public TextView distance;
    public LinearLayout surveyLayout;

    public SchedulingHolder(View itemView) {
        super(itemView);
        tagImg = (TextView) itemView.findViewById(R.id.scheduling_tag_img);
        stepLayout = (LinearLayout) itemView.findViewById(R.id.step_layout);
        distance = (TextView) itemView.findViewById(R.id.distance);
        surveyLayout = (LinearLayout) itemView.findViewById(R.id.survey_layout);
    }


}
