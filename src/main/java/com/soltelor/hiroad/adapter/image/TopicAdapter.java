/*
 * Shows topics as full-width RecyclerView rows with an icon and a name, and a tap on a row opens
 * TopicDetailActivity for that topic. Each bind sets the row width, stores the position in the row
 * tag and registers the adapter as the click listener. onClick then maps the tag back to a Topic
 * in the public topics list.
 */
package com.soltelor.hiroad.adapter.image;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soltelor.hiroad.adapter.holder.TopicHolder;
import com.soltelor.hiroad.ui.TopicDetailActivity;
import com.soltelor.hiroad.zhuqingting.R;
import com.hiroad.common.DisplayUtils;
import com.umeng.comm.core.beans.Topic;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题列表适配器
 *
 */
public class TopicAdapter extends RecyclerView.Adapter implements View.OnClickListener{

	public List<Topic> topics = new ArrayList<Topic>();
	private LayoutInflater inflater;	
	private Context context;
	private int itemWidth;
	
	public TopicAdapter(Context context) {
		this.context = context;
		// This is the screen width in pixels, applied to each row so that it spans the whole list.
		this.itemWidth = DisplayUtils.getScreenWidth(context);
		this.inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getItemCount() {
		return topics.size();
	}
	
	public TopicHolder createTopicHolder(ViewGroup parent, int viewType) {
		View contentView = inflater.inflate(R.layout.fragment_topic_list_item_layout, null);
		TopicHolder topicHolder = new TopicHolder(contentView);
		return topicHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		this.bindTopic((TopicHolder) holder, position);		
	}
	
	
	public void bindTopic(TopicHolder holder, int position) {
		// Rows are inflated without a parent, so they may arrive with no layout params. Those rows
		// get MATCH_PARENT width and WRAP_CONTENT height, while rows that already have params just
		// get the screen width.
		RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
		if(lp == null) {
			lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, 
                    RecyclerView.LayoutParams.WRAP_CONTENT);
		} else {
			lp.width = itemWidth;
		}
		holder.itemView.setLayoutParams(lp);
		
		Topic topic = topics.get(position);
		// onClick uses this position tag to look the topic up again.
		holder.itemView.setTag(R.id.usercenter_carlist_click, position);
		holder.itemView.setOnClickListener(this);;		
		
		// Topics with an empty icon clear any image left from a recycled row.
		if(!TextUtils.isEmpty(topic.icon)){
			Uri uri = Uri.parse(topic.icon);
			holder.topicIco.setImageURI(uri);
		} else {
			holder.topicIco.setImageURI((Uri) null);
		}
		
		// The name is set on every bind, so a recycled row always shows the current topic's name.
		holder.topicName.setText(topic.name);

	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(
			ViewGroup arg0, int arg1) {
		return createTopicHolder(arg0, arg1);
	}

	public List<Topic> getTopics() {
		return topics;
	}
	
    @Override
    public void onClick(View v) {
		// Reads the position saved by bindTopic and sends that Topic to the detail screen as the
		// "topic" extra.
		int position = (Integer) v.getTag(R.id.usercenter_carlist_click);
		Topic topicData = topics.get(position);
		Intent intent = new Intent(context, TopicDetailActivity.class);
		intent.putExtra("topic", topicData);
		context.startActivity(intent);
    }
}
