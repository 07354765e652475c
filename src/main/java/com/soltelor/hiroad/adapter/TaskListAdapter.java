/*
 * Lists route tasks in two layouts. Types "4", "5" and "6" get an expandable detail row with
 * login-dependent action buttons and a navigation button; all other types get a simple title and
 * description row. At most one detail row is expanded, tracked by selectedPosition: the
 * constructor sets it from a task id, onBindViewHolder applies it without animation and a tap on a
 * row's top area toggles it with animation. Taps on task items of type "1" play, pause or resume
 * the task's music through MusicPlayer and post the item on the default EventBus. Refreshes go
 * through the wrapper adapter when one is set.
 */
package com.soltelor.hiroad.adapter;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.soltelor.hiroad.adapter.holder.TaskDetailHolder;
import com.soltelor.hiroad.adapter.holder.TaskHolder;
import com.soltelor.hiroad.application.HiRoadApplication;
import com.soltelor.hiroad.crypto.AppConstants;
import com.soltelor.hiroad.event.LocationEvent;
import com.soltelor.hiroad.login.MusicPlayer;
import com.soltelor.hiroad.model.MusicInfoItem;
import com.soltelor.hiroad.model.routedetail.TaskModel;
import com.soltelor.hiroad.ui.HiRoadNaviActivity;
import com.soltelor.hiroad.widget.ExpandHelper;
import com.soltelor.hiroad.zhuqingting.R;
import com.hiroad.common.UrlUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TaskListAdapter extends BaseHeaderAdapter implements View.OnClickListener {
    /**
     * These are the view types returned by getItemViewType. onCreateViewHolder builds a detail
     * holder for any value other than TYPE_SIMPLE.
     */
    private final int TYPE_SIMPLE = 11;
    private final int TYPE_DETAIL = 22;
    private LocationEvent locationEvent;
    private List<TaskModel> tasks;
    private Context context;
    private LayoutInflater inflater;
    private View.OnClickListener clickListener;
    /**
     * Index into tasks of the single expanded detail row, or -1 when none is expanded.
     */
    private int selectedPosition = -1;
    private HiRoadApplication app;

    public TaskListAdapter(Context context, List<TaskModel> taskList, LocationEvent locationEvent, long taskId) {
        this.context = context;
        this.app = (HiRoadApplication) context.getApplicationContext();
        this.tasks = taskList;
        this.locationEvent = locationEvent;
        inflater = LayoutInflater.from(context);
        selectTaskById(taskId);
    }

    /**
     * Selects the first task whose id matches. With no match or a null list, selectedPosition
     * stays -1 and every row starts collapsed.
     */
    private void selectTaskById(long taskId) {
        if (tasks == null) {
            return;
        }
        for (int i = 0; i < tasks.size(); i++) {

            if (tasks.get(i).getTaskId() == taskId) {
                this.selectedPosition = i;
                return;
            }
        }
    }

    @Override
    public int getItemCount() {
        return tasks == null ? 0 : tasks.size();
    }


    @Override
    public long getItemId(int position) {
        return position + 2;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TaskModel task = tasks.get(position);
        if (getItemViewType(position) == TYPE_DETAIL) {
            ((TaskDetailHolder) holder).taskName.setText(task.getTaskTitle());
            ((TaskDetailHolder) holder).taskDes.setText(task.getTaskDesc());
            ((TaskDetailHolder) holder).taskBottomDes.setText(task.getTaskContent());
            ((TaskDetailHolder) holder).taskLocationName.setText(task.getTaskLocationName());
            ((TaskDetailHolder) holder).taskCompCondition.setText(task.getCompCondition());
            Uri uri = Uri.parse(UrlUtils.join(AppConstants.FILE_HOST, task.getIconUrl()));
            ((TaskDetailHolder) holder).taskDetailImg.setImageURI(uri);
            // When logged in, status -1 shows the start button and AR layout and hides the AR
            // image. Status 0 shows the AR image and layout and hides the start button, and status
            // 1 hides all three. Any other status leaves whatever visibility a recycled view had
            // from a previous bind. When logged out, all three are hidden.
            if (app.isLogin()) {
                if (task.getMemberTaskStatus() == -1) {
                    ((TaskDetailHolder) holder).arImg.setVisibility(View.GONE);
                    ((TaskDetailHolder) holder).startBtn.setVisibility(View.VISIBLE);
                    ((TaskDetailHolder) holder).arLayout.setVisibility(View.VISIBLE);
                } else if (task.getMemberTaskStatus() == 0) {
                    ((TaskDetailHolder) holder).arImg.setVisibility(View.VISIBLE);
                    ((TaskDetailHolder) holder).startBtn.setVisibility(View.GONE);
                    ((TaskDetailHolder) holder).arLayout.setVisibility(View.VISIBLE);
                } else if (task.getMemberTaskStatus() == 1) {
                    ((TaskDetailHolder) holder).arImg.setVisibility(View.GONE);
                    ((TaskDetailHolder) holder).startBtn.setVisibility(View.GONE);
                    ((TaskDetailHolder) holder).arLayout.setVisibility(View.GONE);
                }
            } else {
                ((TaskDetailHolder) holder).arImg.setVisibility(View.GONE);
                ((TaskDetailHolder) holder).startBtn.setVisibility(View.GONE);
                ((TaskDetailHolder) holder).arLayout.setVisibility(View.GONE);
            }
            // The external listener is attached only if setOnItemClickListener was called before
            // this row bound. Both views carry the position tag for that listener's use.
            if (clickListener != null) {
                ((TaskDetailHolder) holder).arImg.setTag(R.id.detail_node_click_position, position);
                ((TaskDetailHolder) holder).startBtn.setTag(R.id.detail_node_click_position, position);
                ((TaskDetailHolder) holder).arImg.setOnClickListener(clickListener);
                ((TaskDetailHolder) holder).startBtn.setOnClickListener(clickListener);
            }
            // Applied without animation on every bind because holders are recycled and may carry
            // another row's expanded state. The top layout is then tagged with both its position
            // and its holder, which onClick uses to animate that exact row.
            if (position == this.selectedPosition) {
                ExpandHelper.Animator.expand(holder, ((TaskDetailHolder) holder).getExpendLayout(), false);
            } else {
                ExpandHelper.Animator.collapse(holder, ((TaskDetailHolder) holder).getExpendLayout(), false);
            }
            ((TaskDetailHolder) holder).taskTopLayout.setTag(R.id.detail_node_click_position, position);
            ((TaskDetailHolder) holder).taskTopLayout.setTag(R.id.dialog_btn_tag, holder);
            ((TaskDetailHolder) holder).taskTopLayout.setOnClickListener(this);
            ((TaskDetailHolder) holder).navigationBtn.setTag(R.id.detail_node_click_position, position);
            ((TaskDetailHolder) holder).navigationBtn.setOnClickListener(this);
        } else {
            ((TaskHolder) holder).taskName.setText(task.getTaskTitle());
            ((TaskHolder) holder).taskDes.setText(task.getTaskDesc());
            ((TaskHolder) holder).progress.setVisibility(View.GONE);
            ((TaskHolder) holder).actionBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Affects only rows bound after this call. Rows already bound keep their previous listeners
     * until they rebind.
     */
    public void setOnItemClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Stores the new event, then rebinds every row, announcing on the wrapper when one is attached
     * and on this adapter otherwise.
     */
    public void updateLocation(LocationEvent locationEvent) {
        this.locationEvent = locationEvent;
        if (headerFooterAdapter != null) {
            headerFooterAdapter.notifyDataSetChanged();
        } else {
            super.notifyDataSetChanged();
        }

    }

    @Override
    public int getItemViewType(int position) {
        TaskModel task = tasks.get(position);
        // Task types "4", "5" and "6" get the detail layout. A null or any other type gets the
        // simple layout.
        return "4".equals(task.getTaskType()) || "5".equals(task.getTaskType()) || "6".equals(task.getTaskType()) ? TYPE_DETAIL : TYPE_SIMPLE;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_SIMPLE) {
            View view = inflater.inflate(R.layout.activity_b_route_valuablescenic_list_task_layout1, null);
            holder = new TaskHolder(view);
        } else {
            View view = inflater.inflate(R.layout.activity_b_route_valuablescenic_list_task_layout2, null);
            holder = new TaskDetailHolder(view);
        }
        return holder;
    }


    /**
     * Uses the same refresh path as updateLocation but leaves the location unchanged.
     */
    public void notifyDataChanged() {
        if (headerFooterAdapter != null) {
            headerFooterAdapter.notifyDataSetChanged();
        } else {
            super.notifyDataSetChanged();
        }
    }


    /**
     * Returns null instead of throwing for an out-of-range index or a null list, logging the
     * exception.
     */
    public Object getTask(int position) {
        Object obj = null;
        try {
            obj = tasks.get(position);
        } catch (Exception e) {
            Log.e(ValuableScenicAdapter.class.getSimpleName(), e.toString());
        }
        return obj;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.task_item: {
                int position = (Integer) v.getTag(R.id.detail_node_click_position);
                TaskModel task = tasks.get(position);
                if ("1".equals(task.getTaskType())) {
                    // In state STOP, any current playback is stopped, this item plays, the state
                    // becomes START and the stop icon shows. In state START, playback pauses, the
                    // state becomes PAUSE and the play icon shows. Any other state resumes,
                    // becomes START and shows the stop icon. The icon is the action_btn found
                    // inside the clicked view.
                    if (task.getMusicInfoItem().getState() == MusicInfoItem.State.STOP) {
                        MusicPlayer.getInstance().stop((Application) context.getApplicationContext());
                        MusicPlayer.getInstance().play((Application) context.getApplicationContext(), task.getMusicInfoItem());
                        task.getMusicInfoItem().setState(MusicInfoItem.State.START);
                        ((ImageView) v.findViewById(R.id.action_btn)).setImageResource(R.drawable.hiroad_music_stop_bg);
                    } else if (task.getMusicInfoItem().getState() == MusicInfoItem.State.START) {
                        MusicPlayer.getInstance().pause((Application) context.getApplicationContext());
                        task.getMusicInfoItem().setState(MusicInfoItem.State.PAUSE);
                        ((ImageView) v.findViewById(R.id.action_btn)).setImageResource(R.drawable.hiroad_music_play_bg);
                    } else {
                        MusicPlayer.getInstance().resume((Application) context.getApplicationContext());
                        task.getMusicInfoItem().setState(MusicInfoItem.State.START);
                        ((ImageView) v.findViewById(R.id.action_btn)).setImageResource(R.drawable.hiroad_music_stop_bg);
                    }
                    // The item is posted with its new state after each change. Tasks of other
                    // types do nothing on this click.
                    EventBus.getDefault().post(task.getMusicInfoItem());
                }
                break;
            }
            case R.id.task_top_layout:
                int position = (int) v.getTag(R.id.detail_node_click_position);
                TaskDetailHolder holder = (TaskDetailHolder) v.getTag(R.id.dialog_btn_tag);
                // Tapping the expanded row collapses it and clears the selection to -1. Otherwise
                // the tapped row expands and the previous one collapses. For example, with row 2
                // expanded, tapping row 5 sets old 2 and selected 5. Row 2 is collapsed here only
                // if its holder is currently laid out; otherwise its next bind collapses it
                // because it no longer matches selectedPosition.
                if (this.selectedPosition == position) {
                    this.selectedPosition = -1;
                    ExpandHelper.Animator.collapse(holder, holder.getExpendLayout(), true);
                } else {
                    int oldPosition = this.selectedPosition;
                    this.selectedPosition = position;
                    ExpandHelper.Animator.expand(holder, holder.getExpendLayout(), true);
                    // The holder's parent is cast to RecyclerView, and the previous row's holder
                    // is looked up by layout position using the old index.
                    RecyclerView recyclerView = (RecyclerView) holder.itemView.getParent();
                    RecyclerView.ViewHolder oldHolder = recyclerView.findViewHolderForLayoutPosition(oldPosition);
                    if (oldHolder != null && oldHolder instanceof TaskDetailHolder) {
                        ExpandHelper.Animator.collapse(oldHolder, ((TaskDetailHolder) oldHolder).getExpendLayout(), true);
                    }
                }
                break;
            case R.id.navigation_btn:
                // The task's X position is sent as the latitude extra and its Y position as the
                // longitude extra.
                int p = (Integer) v.getTag(R.id.detail_node_click_position);
                TaskModel task = tasks.get(p);
                Intent intent = new Intent(context, HiRoadNaviActivity.class);
                intent.putExtra("latitude", task.getTaskXposition());
                intent.putExtra("longitude", task.getTaskYposition());
                context.startActivity(intent);
                break;
        }
    }

}
