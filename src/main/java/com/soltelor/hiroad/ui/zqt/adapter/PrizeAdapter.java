/*
 * Lists prize tasks, each row showing the task's image and title, and passes the tapped row's
 * TaskModel to the PrizeListView given at construction. The list starts null and shows as empty
 * until setTasks supplies one. onCreateViewHolder and onBindViewHolder hand off to
 * inflateViewHolder and bindItem. bindItem tags each row with its position so onClick can look the
 * task up again.
 */
package com.soltelor.hiroad.ui.zqt.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soltelor.hiroad.crypto.AppConstants;
import com.soltelor.hiroad.model.routedetail.TaskModel;
import com.soltelor.hiroad.ui.zqt.view.PrizeListView;
import com.soltelor.hiroad.zhuqingting.R;
import com.hiroad.common.UrlUtils;

import java.util.List;

public class PrizeAdapter extends RecyclerView.Adapter implements View.OnClickListener
{
    private Context context;
    private LayoutInflater inflater;

    private List<TaskModel> tasks;
    private PrizeListView listener;

    public PrizeAdapter(Context context, PrizeListView listener)
    {
        this.context = context;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount()
    {
        // Before setTasks is called the list is null and the count is zero.
        return tasks == null ? 0 : tasks.size();
    }

    public PrizeViewHolder inflateViewHolder(ViewGroup parent, int viewType)
    {
        View root = inflater.inflate(R.layout.fragment_zqt_prize_item_layout, null);
        PrizeViewHolder holder = new PrizeViewHolder(root);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder t, int position)
    {
        PrizeViewHolder holder = (PrizeViewHolder) t;
        bindItem(holder, position);
    }

    public void bindItem(PrizeViewHolder holder, int position)
    {
        TaskModel task = tasks.get(position);
        // The task's image path is joined onto FILE_HOST before being loaded into the image view.
        String imgUrl = UrlUtils.join(AppConstants.FILE_HOST, task.getImgUrl());
        holder.prizeImage.setImageURI(Uri.parse(imgUrl));
        holder.prizeName.setText(task.getTaskTitle());

        // The position is stored in the same tag key that onClick reads, and the adapter itself
        // handles the tap.
        holder.itemView.setTag(R.id.detail_node_click_position, position);
        holder.itemView.setOnClickListener(this);
    }

    public void setTasks(List<TaskModel> tasks)
    {
        // The caller's list is held as is and every row is redrawn.
        this.tasks = tasks;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        return inflateViewHolder(viewGroup, i);
    }

    public List<TaskModel> getTasks()
    {
        return tasks;
    }

    @Override
    public void onClick(View v)
    {

        // The tag holds the position from the last bind, so the list must still have that index
        // when the row is tapped.
        int position = (Integer) v.getTag(R.id.detail_node_click_position);
        TaskModel task = tasks.get(position);
        listener.onTaskItemClick(task);
    }
}
