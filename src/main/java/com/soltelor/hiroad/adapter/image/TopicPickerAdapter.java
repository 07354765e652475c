/*
 * Lists topic names for picking one, with the list, context and getItem coming from
 * BaseListAdapter. Each row stores its position in a tag, and a tap posts an IdEvent with that
 * position on the default EventBus instead of handling the pick here.
 */
package com.soltelor.hiroad.adapter.image;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soltelor.hiroad.adapter.holder.TopicViewHolder;
import com.soltelor.hiroad.event.IdEvent;
import com.soltelor.hiroad.zhuqingting.R;
import com.umeng.comm.core.beans.Topic;

import org.greenrobot.eventbus.EventBus;

/**
 * 话题列表适配器
 *
 */
public class TopicPickerAdapter extends BaseListAdapter<Topic> implements View.OnClickListener {

    public TopicPickerAdapter(Context context) {
    	super(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The position tag is stored on each bind so that it always matches the row's current
        // topic.
        Topic topic = getItem(position);
        ((TopicViewHolder) holder).topicName.setText(topic.name);
        ((TopicViewHolder) holder).itemView.setTag(R.id.usercenter_carlist_click, position);
        ((TopicViewHolder) holder).itemView.setOnClickListener(this);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The row is inflated without a parent, using the context held by BaseListAdapter.
        View contentView = LayoutInflater.from(context).inflate(R.layout.fragment_topic_picker_list_item_layout, null);
        TopicViewHolder topicViewHolder = new TopicViewHolder(contentView);
        return topicViewHolder;
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag(R.id.usercenter_carlist_click);
        // Only the position is sent, so the receiver must look the topic up in the same list
        // before that list changes.
        EventBus.getDefault().post(new IdEvent(position));
    }


}
