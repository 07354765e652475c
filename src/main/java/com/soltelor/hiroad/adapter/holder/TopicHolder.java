/*
 * Holds the icon and name of one topic list item, both found once when the holder is created so
 * each bind only sets the image and text.
 */
package com.soltelor.hiroad.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.soltelor.hiroad.zhuqingting.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class TopicHolder extends RecyclerView.ViewHolder {
    public SimpleDraweeView topicIco;
    public TextView topicName;

    public TopicHolder(View itemView) {
        super(itemView);
        topicIco = (SimpleDraweeView) itemView.findViewById(R.id.topic_ico);
        topicName = (TextView) itemView.findViewById(R.id.topic_name);
    }
}
