/*
 * Holds the image, subject name and route name of one themed route list item; the three views are
 * found once in the constructor and reused each time the holder is rebound.
 */
package com.soltelor.hiroad.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.soltelor.hiroad.zhuqingting.R;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 专题线路holder
 */
public class SubjectRouteHolder extends RecyclerView.ViewHolder {

    public SimpleDraweeView routeImg;
    public TextView subjectName;
    public TextView routeName;

    public SubjectRouteHolder(View itemView) {
        super(itemView);
        routeImg = (SimpleDraweeView) itemView.findViewById(R.id.route_img);
        subjectName = (TextView) itemView.findViewById(R.id.subject_name);
        routeName = (TextView) itemView.findViewById(R.id.route_name);
    }
}
