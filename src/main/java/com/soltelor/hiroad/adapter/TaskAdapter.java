/*
 * Binds a list of TaskModel objects into task rows, on top of BaseHeaderAdapter. Each row shows an
 * icon loaded from the file host, a title and a location, plus an optional group header for tasks
 * marked first in their list. It also shows a status badge whose drawable, text color and label
 * depend on the member's task status. setTasks swaps the whole list and triggers a full refresh,
 * and each row is tagged with its position and registers this adapter as its click listener.
 */
package com.soltelor.hiroad.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soltelor.hiroad.adapter.holder.TaskViewHolder;
import com.soltelor.hiroad.crypto.AppConstants;
import com.soltelor.hiroad.model.routedetail.TaskModel;
import com.soltelor.hiroad.zhuqingting.R;
import com.hiroad.common.UrlUtils;

import java.util.List;

public class TaskAdapter extends BaseHeaderAdapter<TaskViewHolder> implements View.OnClickListener {

    private Context context;
    private List<TaskModel> tasks;
    private LayoutInflater inflater;
    private int accentColor;
    private int blueColor;
    private int primaryTextColor;

    public TaskAdapter(Context context, List<TaskModel> tasks) {
        this.context = context;
        this.tasks = tasks;
        this.inflater = LayoutInflater.from(context);
        // The three badge colors are resolved once here, so each bind does not have to look up
        // resources again.
        this.accentColor = this.context.getResources().getColor(R.color.accent);
        this.blueColor = this.context.getResources().getColor(R.color.blue);
        this.primaryTextColor = this.context.getResources().getColor(R.color.primary_text);
    }

    @Override
    public TaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = this.inflater.inflate(R.layout.activity_b_route_task_list_item_layout, null);
        TaskViewHolder taskHolder = new TaskViewHolder(convertView);
        return taskHolder;
    }

    @Override
    public void onBindViewHolder(TaskViewHolder holder, int position) {
        TaskModel task = this.tasks.get(position);
        // Only a task flagged as first in its group shows the header, which marks where a new task
        // type begins in the list.
        if (task.isInListFirst()) {
            // A counterFlag of 1 selects the "主线任务" header; any other value, including 0 or
            // negative, falls back to "收集任务".
            if (task.getCounterFlag() == 1) {
                holder.taskType.setText("主线任务");
            } else {
                holder.taskType.setText("收集任务");
            }
            holder.topLayout.setVisibility(View.VISIBLE);
        } else {
            holder.topLayout.setVisibility(View.GONE);
        }
        Uri uri = Uri.parse(UrlUtils.join(AppConstants.FILE_HOST, task.getIconUrl()));
        holder.taskImage.setImageURI(uri);
        holder.taskName.setText(task.getTaskTitle());
        holder.taskLocation.setText("任务地点:" + task.getTaskLocationName());
        // Storing the position under this tag id lets a click handler recover the row from the
        // clicked view.
        holder.itemView.setTag(R.id.detail_node_click_position, position);
        holder.itemView.setOnClickListener(this);

        // Status -1 gives the start badge in the accent color, 0 the in-progress badge in blue,
        // and 1 the finished badge in primary text color. Each branch sets visibility again
        // because recycled holders may have had the badge hidden by an earlier bind.
        if (-1 == task.getMemberTaskStatus()) {
            holder.taskState.setBackgroundResource(R.drawable.hiroad_b_route_detail_task_state_start);
            holder.taskState.setTextColor(accentColor);
            holder.taskState.setText("开始");
            holder.taskState.setVisibility(View.VISIBLE);
        } else if (task.getMemberTaskStatus() == 0) {
            holder.taskState.setBackgroundResource(R.drawable.hiroad_b_route_detail_task_state_inprogress);
            holder.taskState.setTextColor(blueColor);
            holder.taskState.setText("进行中");
            holder.taskState.setVisibility(View.VISIBLE);
        } else if (1 == task.getMemberTaskStatus()) {
            holder.taskState.setBackgroundResource(R.drawable.hiroad_b_route_detail_task_state_finished);
            holder.taskState.setTextColor(primaryTextColor);
            holder.taskState.setText("已完成");
            holder.taskState.setVisibility(View.VISIBLE);
        } else {
            // Any status outside -1, 0 and 1 hides the badge completely rather than leaving a
            // recycled holder's old state on screen.
            holder.taskState.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return this.tasks == null ? 0 : this.tasks.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so the same task gets a different id whenever it moves in
        // the list.
        return position;
    }

    /**
     * The list reference is replaced, not copied; later changes to the passed list show up only
     * after another notify.
     */
    public void setTasks(List<TaskModel> tasks) {
        this.tasks = tasks;
        // Refresh through the wrapping adapter when one is attached
        if (headerFooterAdapter != null) {
            headerFooterAdapter.notifyDataSetChanged();
        } else {
            notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
    }
}
