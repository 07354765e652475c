/*
 * Builds the mixed list on a route detail screen from a flat list of BRouteListData rows, drawing
 * each one as a scenic card, a task row or a day header according to its object type.
 * getItemViewType picks the kind, onCreateViewHolder inflates the matching layout and
 * onBindViewHolder fills it. When binding a card, the adapter looks at the previous row to choose
 * its top margin, so tasks tied to a scenic spot sit close under it. Every bound row carries its
 * position as a tag and sends clicks to onClick, which opens scenic or task detail screens, starts
 * navigation to a parking spot, or plays, pauses and resumes a task's music. The list passed to
 * the constructor is kept by reference, and the music state held on its items is what a rebind
 * shows.
 */
package com.soltelor.hiroad.adapter;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.soltelor.hiroad.adapter.holder.DayHolder;
import com.soltelor.hiroad.adapter.holder.ExpandableTaskHolder;
import com.soltelor.hiroad.adapter.holder.ScenicHolder;
import com.soltelor.hiroad.crypto.AppConstants;
import com.soltelor.hiroad.crypto.AppDataStore;
import com.soltelor.hiroad.event.LocationEvent;
import com.soltelor.hiroad.login.MusicPlayer;
import com.soltelor.hiroad.model.MusicInfoItem;
import com.soltelor.hiroad.model.routedetail.BRouteListData;
import com.soltelor.hiroad.model.routedetail.TaskModel;
import com.soltelor.hiroad.model.routedetail.ValuableScenic;
import com.soltelor.hiroad.ui.BRouteDetailActivity;
import com.soltelor.hiroad.ui.BRouteDetailActivityNew;
import com.soltelor.hiroad.ui.BRouteValuableScenicDetailActivity;
import com.soltelor.hiroad.ui.HiRoadNaviActivity;
import com.soltelor.hiroad.zhuqingting.R;
import com.hiroad.common.DisplayUtils;
import com.hiroad.common.UrlUtils;

import java.util.List;

public class RouteDetailAdapter extends BaseHeaderAdapter implements View.OnClickListener {

    private List<BRouteListData> mDataList;
    /**
     * View type codes returned by getItemViewType: 11 for scenic cards (object type 1), 22 for
     * tasks (any other type) and 33 for day headers (object type 3).
     */
    private int mSnecerViewType = 11;
    private int mTaskViewType = 22;
    private int mDayViewType = 33;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * When false, the has-tasks marker on scenic cards stays hidden; the value is also passed on
     * as the "isopen" extra to the scenic detail screen.
     */
    private boolean isopen = false;

    public RouteDetailAdapter(Context context, List<BRouteListData> dataList, boolean isopen) {
        this.mContext = context;
        this.mDataList = dataList;
        this.isopen = isopen;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no bind or view-type calls are made for it.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they name a slot rather than an item and shift when rows are
        // inserted or removed.
        return (long) position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BRouteListData data = mDataList.get(position);
        // The view type decides which holder class the casts below assume; it matches the holder
        // onCreateViewHolder made for the same type.
        int viewType = getItemViewType(position);



        // Day rows show the object data appended to "Day"; for example, an object of 2 yields
        // "Day2".
        if (viewType == mDayViewType) {
            ((DayHolder) holder).day.setText("Day" + data.getObjectData());
        } else   if (viewType == mTaskViewType) {
            TaskModel task = (TaskModel) data.getObjectData();

            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            // Tasks with counter flag 1 are drawn as separate white cards with the AR icon; all
            // others are transparent rows flush against the row above, with an icon chosen by task
            // type.
            if (task.getCounterFlag() == 1) {
                ((ExpandableTaskHolder) holder).contentLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                // Top margin for a flagged task is 13dp at the top of the list or after a scenic
                // card. After another task it is 0dp if both relate to the same scenic id and 13dp
                // if not. After any other row, such as a day header, it is 0dp.
                if (position == 0 ||
                        (mDataList.get(position - 1).getObjectType() == 1)) {
                    lp.topMargin = DisplayUtils.dip2px(mContext, 13.0F);
                } else {
                    if (mDataList.get(position - 1).getObjectType() == 2) {
                        TaskModel taskModel = (TaskModel) mDataList.get(position - 1).getObjectData();
                        if (taskModel.getRelationScenicId() == task.getRelationScenicId()) {
                            lp.topMargin = DisplayUtils.dip2px(mContext, 0.0F);
                        } else {
                            lp.topMargin = DisplayUtils.dip2px(mContext, 13.0F);
                        }
                    } else {
                        lp.topMargin = DisplayUtils.dip2px(mContext, 0.0F);
                    }

                }

                ((ExpandableTaskHolder) holder).taskTypeIco.setImageResource(R.drawable.hiroad_b_route_detail_task_type_ico_ar);

            } else {
                ((ExpandableTaskHolder) holder).contentLayout.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                lp.topMargin = DisplayUtils.dip2px(mContext, 0.0F);
                // icon by task type
                switch (task.getTaskType()) {
                    case "1":
                        ((ExpandableTaskHolder) holder).taskTypeIco.setImageResource(R.drawable.hiroad_b_route_detail_task_type_ico_music);
                        break;
                    case "2":
                        ((ExpandableTaskHolder) holder).taskTypeIco.setImageResource(R.drawable.hiroad_b_route_detail_task_type_ico_info);
                        break;
                    case "3":
                        ((ExpandableTaskHolder) holder).taskTypeIco.setImageResource(R.drawable.hiroad_b_route_detail_task_type_ico_info);
                        break;
                    case "4":
                        ((ExpandableTaskHolder) holder).taskTypeIco.setImageResource(R.drawable.hiroad_b_route_detail_task_type_ico_info);
                        break;
                    case "5":
                        ((ExpandableTaskHolder) holder).taskTypeIco.setImageResource(R.drawable.hiroad_b_route_detail_task_type_ico_renzheng);
                        break;
                    case "6":
                        ((ExpandableTaskHolder) holder).taskTypeIco.setImageResource(R.drawable.hiroad_b_route_detail_task_type_ico_renzheng);
                        break;

                }
            }


            // LayoutParams are replaced on every bind, so a recycled view does not keep the margin
            // of the row it showed before.
            holder.itemView.setLayoutParams(lp);

            // Music tasks (type "1") show a play/stop button and progress bar instead of the
            // arrow. The button shows stop while the item's state is START and play in any other
            // state, matching the toggle in onClick.
            if ("1".equals(task.getTaskType())) {
                ((ExpandableTaskHolder) holder).actionBtn.setVisibility(View.VISIBLE);
                ((ExpandableTaskHolder) holder).progress.setVisibility(View.VISIBLE);
                ((ExpandableTaskHolder) holder).arrowIco.setVisibility(View.GONE);
                if (task.getMusicInfoItem().getState() == MusicInfoItem.State.START) {
                    ((ExpandableTaskHolder) holder).actionBtn.setImageResource(R.drawable.hiroad_music_stop_bg);
                } else {
                    ((ExpandableTaskHolder) holder).actionBtn.setImageResource(R.drawable.hiroad_music_play_bg);
                }
                ((ExpandableTaskHolder) holder).progress.setProgress(task.getMusicInfoItem().getPlayProgress());
            } else {
                ((ExpandableTaskHolder) holder).arrowIco.setVisibility(View.VISIBLE);
                ((ExpandableTaskHolder) holder).actionBtn.setVisibility(View.GONE);
                ((ExpandableTaskHolder) holder).progress.setVisibility(View.GONE);
            }
            ((ExpandableTaskHolder) holder).taskDes.setText(task.getTaskDesc());
            ((ExpandableTaskHolder) holder).taskName.setText(task.getTaskTitle());
        } else  {

            ValuableScenic scenic = (ValuableScenic) data.getObjectData();
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            // Scenic card top margin is 28dp at the top or after another scenic card. After a
            // task, it is 7dp when the task's relation scenic id equals this card's scenic id and
            // 28dp otherwise. After any other row, such as a day header, it is 7dp. For example,
            // scenic 5 following a task related to scenic 5 sits 7dp below it.
            if (position == 0 || (mDataList.get(position - 1).getObjectType() == 1)) {
                lp.topMargin = DisplayUtils.dip2px(mContext, 28.0F);
            } else {
                if (mDataList.get(position - 1).getObjectType() == 2) {
                    TaskModel taskModel = (TaskModel) mDataList.get(position - 1).getObjectData();
                    if (scenic.getScenicId() == taskModel.getRelationScenicId()) {
                        lp.topMargin = DisplayUtils.dip2px(mContext, 7.0F);
                    } else {
                        lp.topMargin = DisplayUtils.dip2px(mContext, 28.0F);
                    }
                } else {
                    lp.topMargin = DisplayUtils.dip2px(mContext, 7.0F);
                }

            }

            holder.itemView.setLayoutParams(lp);

            // Image paths are relative and are joined onto AppConstants.FILE_HOST before loading.
            Uri uri = Uri.parse(UrlUtils.join(AppConstants.FILE_HOST, scenic.getImgUrl1()));
            ((ScenicHolder) holder).scenicImg1
                    .setImageURI(uri);
            ((ScenicHolder) holder).scenicName1.setText(scenic.getScenicTitle());
            ((ScenicHolder) holder).scenicDistance1.setText(scenic.getDistanceInterval());
            String scenic_rating = !TextUtils.isEmpty(scenic.getScenicTag()) ? scenic.getScenicTag() : "";
            ((ScenicHolder) holder).scenicTag.setText(scenic_rating);

            // A missing extend3 value is shown in the parking string as a fixed placeholder, and
            // the same emptiness check below turns off the parking click.
            String parkingPortText = !TextUtils.isEmpty(scenic.getExtend3()) ? scenic.getExtend3() : "无";
            ((ScenicHolder) holder).parkingSpot1.setText(mContext.getString(R.string.parking_port_name, parkingPortText));

            if (scenic.isHasTasks() && isopen) {
                ((ScenicHolder) holder).hasTasksLayout.setVisibility(View.VISIBLE);
            } else {
                ((ScenicHolder) holder).hasTasksLayout.setVisibility(View.GONE);
            }

            // Navigation starts only from the parking layout, which gets the scenic as its tag for
            // onClick. navigationBtn1 is shown or hidden along with extend3 but is set
            // non-clickable in both branches.
            if (TextUtils.isEmpty(scenic.getExtend3())) {
                ((ScenicHolder) holder).navigationBtn1.setVisibility(View.INVISIBLE);
                ((ScenicHolder) holder).navigationBtn1.setClickable(false);
                ((ScenicHolder) holder).parkingSportLayout.setClickable(false);
            } else {
                ((ScenicHolder) holder).navigationBtn1.setVisibility(View.VISIBLE);
                ((ScenicHolder) holder).navigationBtn1.setClickable(false);
                ((ScenicHolder) holder).parkingSportLayout.setClickable(true);
                ((ScenicHolder) holder).parkingSportLayout.setTag(scenic);
                ((ScenicHolder) holder).parkingSportLayout.setOnClickListener(this);
            }
        }
         // Every row of any type stores its adapter position under detail_node_click_position, and
         // onClick reads it back to find the data row. The tag is rewritten on each bind because
         // recycled views move between positions.
         holder.itemView.setTag(R.id.detail_node_click_position,position);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemViewType(int position) {

        BRouteListData data = mDataList.get(position);

        // Object type 1 maps to the scenic type and 3 to the day type; every other value,
        // including 2, falls through to the task type and is bound as a TaskModel.
        return data.getObjectType() == 1 ? mSnecerViewType : data.getObjectType() == 3 ? mDayViewType : mTaskViewType;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Layouts are inflated without a parent, so their root layout attributes are not applied;
        // task and scenic rows get their LayoutParams in onBindViewHolder instead.
        if (viewType == mSnecerViewType) {
            View v = mInflater.inflate(R.layout.activity_b_route_detail_list_item1, null);
            ScenicHolder viweHolder = new ScenicHolder(v);
            return viweHolder;
        } else    if (viewType == mTaskViewType) {
            View v = mInflater.inflate(R.layout.activity_b_route_detail_list_item2, null);
            ExpandableTaskHolder viweHolder = new ExpandableTaskHolder(v);
            return viweHolder;
        } else  {
            View v = mInflater.inflate(R.layout.activity_b_route_detail_list_item3, null);
            DayHolder dayHolder = new DayHolder(v);
            return dayHolder;
        }

    }


    /**
     * Returns the raw row at the position, or null after logging when the lookup throws, for
     * example for an index out of range.
     */
    public Object getItem(int position) {
        Object obj = null;
        try {
            obj = mDataList.get(position);
        } catch (Exception ex) {
            Log.e(ValuableScenicAdapter.class.getSimpleName(), ex.toString());
        }

        return obj;
    }

    /**
     * Passes the scenic's Y position as the longitude extra and its X position as the latitude
     * extra to the navigation screen.
     */
    private void navigateToScenic(ValuableScenic scenic) {
        Intent intent = new Intent(mContext, HiRoadNaviActivity.class);
        intent.putExtra("longitude", scenic.getYPosition());
        intent.putExtra("latitude", scenic.getXPosition());
        mContext.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by the clicked view's id. The position tag set in onBindViewHolder is read
        // only for valuable_scenic_item and task_item, and views with any other id are ignored.
        switch (v.getId()) {
            case R.id.parking_sport_layout: {
                ValuableScenic valuableScenic = (ValuableScenic) v.getTag();
                navigateToScenic(valuableScenic);
            }
            break;

            case R.id.valuable_scenic_item: {
                Intent intent = new Intent(mContext, BRouteValuableScenicDetailActivity.class);
                int position = (Integer) v.getTag(R.id.detail_node_click_position);
                BRouteListData data = mDataList.get(position);
                // The chosen scenic goes to the detail screen through the AppDataStore singleton
                // rather than the intent, and it is stored before startActivity is called.
                AppDataStore.getInstance().setValuableScenic((ValuableScenic) data.getObjectData());
                intent.putExtra("location_info", locationInfo());
                intent.putExtra("isopen", isopen);
                mContext.startActivity(intent);
            }
            break;

            case R.id.task_item: {
                int position = (Integer) v.getTag(R.id.detail_node_click_position);
                BRouteListData data = mDataList.get(position);

                TaskModel taskModel = (TaskModel) data.getObjectData();

                // Music tasks toggle playback in place instead of opening a screen, based on the
                // state stored on the item. STOP stops the player and then plays this item, START
                // pauses, and any other state, such as PAUSE, resumes. Each branch updates the
                // stored state and the button icon to match what onBindViewHolder draws.
                if ("1".equals(taskModel.getTaskType())) {

                    if (taskModel.getMusicInfoItem().getState() == MusicInfoItem.State.STOP) {
                        MusicPlayer.getInstance().stop((Application) mContext.getApplicationContext());
                        MusicPlayer.getInstance().play((Application) mContext.getApplicationContext(), taskModel.getMusicInfoItem());
                        taskModel.getMusicInfoItem().setState(MusicInfoItem.State.START);
                        ((ImageView) v.findViewById(R.id.action_btn)).setImageResource(R.drawable.hiroad_music_stop_bg);
                    } else if (taskModel.getMusicInfoItem().getState() == MusicInfoItem.State.START) {
                        MusicPlayer.getInstance().pause((Application) mContext.getApplicationContext());
                        taskModel.getMusicInfoItem().setState(MusicInfoItem.State.PAUSE);
                        ((ImageView) v.findViewById(R.id.action_btn)).setImageResource(R.drawable.hiroad_music_play_bg);
                    } else {
                        MusicPlayer.getInstance().resume((Application) mContext.getApplicationContext());
                        taskModel.getMusicInfoItem().setState(MusicInfoItem.State.START);
                        ((ImageView) v.findViewById(R.id.action_btn)).setImageResource(R.drawable.hiroad_music_stop_bg);
                    }

                } else {
                    // Other tasks open the detail screen of their related scenic spot, passing the
                    // task id as defaultopen_taskid along with the location and isopen extras.
                    AppDataStore.getInstance().setValuableScenic(((TaskModel) data.getObjectData()).getValuableScenic());
                    Intent intent = new Intent(mContext, BRouteValuableScenicDetailActivity.class);
                    intent.putExtra("defaultopen_taskid", ((TaskModel) data.getObjectData()).getTaskId());
                    intent.putExtra("location_info", locationInfo());
                    intent.putExtra("isopen", isopen);
                    mContext.startActivity(intent);

                }
            }
            break;
        }
    }

    /** The place known to the detail screen that hosts this list (the route detail, old or new). */
    private LocationEvent locationInfo() {
        // The context must be a BRouteDetailActivity or a BRouteDetailActivityNew; any other
        // context fails the second cast with a ClassCastException.
        return mContext instanceof BRouteDetailActivity
                ? ((BRouteDetailActivity) mContext).getLocationInfo() : ((BRouteDetailActivityNew) mContext).getLocationInfo();
    }
}
