/*
 * Caches a topic picker row's single name view, looked up once when the holder is created, so
 * binding sets text without searching again.
 */
package com.soltelor.hiroad.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.soltelor.hiroad.zhuqingting.R;

/**
 * Topic picker row: the topic's name.
 */
public class TopicViewHolder extends RecyclerView.ViewHolder {
    public TextView topicName;

    public TopicViewHolder(View itemView) {
        super(itemView);
        topicName = (TextView) itemView.findViewById(R.id.topic_name);
    }
}
