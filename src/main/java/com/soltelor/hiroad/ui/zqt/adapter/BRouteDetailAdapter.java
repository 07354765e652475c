/*
 * Shows a route's itinerary as a flat RecyclerView list of BRouteListData rows, each drawn as a
 * day header, a task or a scenic spot according to its object type. getItemViewType maps the row's
 * type to one of three view-type codes. onCreateViewHolder inflates the matching layout and
 * holder, and onBindViewHolder fills it, spacing each scenic row by the row before it. The adapter
 * is the click listener for rows and for the parking area: onClick opens the scenic detail screen,
 * the login screen or navigation, handing the chosen spot over through the AppDataStore singleton.
 * Detail clicks cast the context to ZQTBrouteDetailActivity, so the adapter must be built with
 * that activity.
 */
package com.soltelor.hiroad.ui.zqt.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.soltelor.hiroad.adapter.BaseHeaderAdapter;
import com.soltelor.hiroad.adapter.ValuableScenicAdapter;
import com.soltelor.hiroad.adapter.holder.DayHolder;
import com.soltelor.hiroad.adapter.holder.ExpandableTaskHolder;
import com.soltelor.hiroad.adapter.holder.ScenicHolder;
import com.soltelor.hiroad.application.HiRoadApplication;
import com.soltelor.hiroad.crypto.AppConstants;
import com.soltelor.hiroad.crypto.AppDataStore;
import com.soltelor.hiroad.model.routedetail.BRouteListData;
import com.soltelor.hiroad.model.routedetail.TaskModel;
import com.soltelor.hiroad.model.routedetail.ValuableScenic;
import com.soltelor.hiroad.ui.BRouteValuableScenicDetailActivity;
import com.soltelor.hiroad.ui.HiRoadNaviActivity;
import com.soltelor.hiroad.ui.LoginActivity;
import com.soltelor.hiroad.ui.zqt.ZQTBrouteDetailActivity;
import com.soltelor.hiroad.zhuqingting.R;
import com.hiroad.common.DisplayUtils;
import com.hiroad.common.UrlUtils;

import java.util.List;

public class BRouteDetailAdapter extends BaseHeaderAdapter implements View.OnClickListener {

    // 数据，外部传入
    private List<BRouteListData> dataList;

    // 3种View类型
    private int viewTypeScenic = 11;
    /**
     * The task and day codes, like the scenic code above, only need to differ from one another;
     * getItemViewType returns them, and onCreateViewHolder and onBindViewHolder compare against
     * them.
     */
    private int viewTypeTask = 22;
    private int viewTypeDay = 33;
    private Context context;
    private HiRoadApplication app;
    private LayoutInflater inflater;

    /**
     * Passed on in every detail intent; a scenic row shows its has-tasks layout only when this is
     * true.
     */
    private boolean isOpen = false;

    public BRouteDetailAdapter(
            Context context,
            List<BRouteListData> dataList,
            boolean isOpen)
    {

        this.context = context;
        // Kept for the login check in onClick; the cast requires the application object to be a
        // HiRoadApplication.
        app = (HiRoadApplication) context.getApplicationContext();
        this.dataList = dataList;
        this.isOpen = isOpen;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Starts HiRoadNaviActivity with the spot's Y position under "longitude" and its X position
     * under "latitude".
     */
    private void navigateToScenic(ValuableScenic data)
    {
        Intent intent = new Intent(context, HiRoadNaviActivity.class);
        intent.putExtra("longitude", data.getYPosition());
        intent.putExtra("latitude", data.getXPosition());
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {

        // A null list is shown as an empty list.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row index, so it follows the position rather than the data at it.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        BRouteListData data = dataList.get(position);

        RecyclerView.LayoutParams params;

        int viewType = getItemViewType(position);

        // Day rows show "Day" followed by the row's object, so an object of 2 reads "Day2".
        if (viewType == viewTypeDay) {
            ((DayHolder) viewHolder).day.setText("Day" + data.getObjectData());
        } else if (viewType == viewTypeTask) {
            // A task row's object must be a TaskModel, or the cast throws.
            TaskModel task = (TaskModel) data.getObjectData();

            // Task rows get fresh full-width, wrap-height params with no top margin, a transparent
            // background, the arrow shown, and the action button and progress hidden.
            params = new RecyclerView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, ListView.LayoutParams.WRAP_CONTENT);

            ((ExpandableTaskHolder) viewHolder).contentLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent));

            params.topMargin = DisplayUtils.dip2px(context, 0);
            viewHolder.itemView.setLayoutParams(params);
            ((ExpandableTaskHolder) viewHolder).arrowIco.setVisibility(View.VISIBLE);
            ((ExpandableTaskHolder) viewHolder).actionBtn.setVisibility(View.GONE);
            ((ExpandableTaskHolder) viewHolder).progress.setVisibility(View.GONE);

            ((ExpandableTaskHolder) viewHolder).taskDes.setText(task.getTaskDesc());
            ((ExpandableTaskHolder) viewHolder).taskName.setText(task.getTaskTitle());

        } else {
            // Scenic rows carry a ValuableScenic as their object.
            ValuableScenic scenic = (ValuableScenic) data.getObjectData();

            params = new RecyclerView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, ListView.LayoutParams.WRAP_CONTENT);

            // Top margin depends on the row above. First row, or after a scenic (type 1): 28dp.
            // After a task (type 2): 7dp if the task is tied to this spot's id, else 28dp. After
            // any other row, such as a day header: 7dp. Example: in [Day, Scenic A, Task(A),
            // Scenic A, Scenic B], the spacings are 7, 7 and 28dp.
            if (position == 0 || dataList.get(position - 1).getObjectType() == 1) {
                params.topMargin = DisplayUtils.dip2px(context, 28);
            } else if (dataList.get(position - 1).getObjectType() == 2) {
                TaskModel task = ((TaskModel) dataList.get(position - 1).getObjectData());
                if (scenic.getScenicId() == task.getRelationScenicId()) {
                    params.topMargin = DisplayUtils.dip2px(context, 7);
                } else {
                    params.topMargin = DisplayUtils.dip2px(context, 28);
                }
            } else {
                params.topMargin = DisplayUtils.dip2px(context, 7);
            }

            viewHolder.itemView.setLayoutParams(params);

            // The image path is joined onto FILE_HOST to form a full URL.
            Uri uri1 = Uri.parse(UrlUtils.join(AppConstants.FILE_HOST, scenic.getImgUrl1()));

            ((ScenicHolder) viewHolder).scenicImg1.setImageURI(uri1);
            ((ScenicHolder) viewHolder).scenicName1.setText(scenic.getScenicTitle());
            ((ScenicHolder) viewHolder).des.setText(scenic.getScenicTag());
            // The has-tasks layout is set both ways on every bind because a recycled holder may
            // still show it from an earlier row.
            if (scenic.isHasTasks() && isOpen) {
                ((ScenicHolder) viewHolder).hasTasksLayout.setVisibility(View.VISIBLE);
            } else {
                ((ScenicHolder) viewHolder).hasTasksLayout.setVisibility(View.GONE);
            }

            // With no extend3 value, the navigation button is hidden and the parking area is not
            // clickable. Otherwise the parking area becomes clickable and carries this scenic as
            // its tag, which onClick's parking case reads back. In both cases the button itself is
            // never clickable, so taps go through the parking area.
            if (TextUtils.isEmpty(scenic.getExtend3())) {
                ((ScenicHolder) viewHolder).navigationBtn1.setVisibility(View.INVISIBLE);
                ((ScenicHolder) viewHolder).navigationBtn1.setClickable(false);
                ((ScenicHolder) viewHolder).parkingSportLayout.setClickable(false);
            } else {
                ((ScenicHolder) viewHolder).navigationBtn1.setVisibility(View.VISIBLE);
                ((ScenicHolder) viewHolder).navigationBtn1.setClickable(false);
                ((ScenicHolder) viewHolder).parkingSportLayout.setClickable(true);
                ((ScenicHolder) viewHolder).parkingSportLayout.setTag(scenic);
                ((ScenicHolder) viewHolder).parkingSportLayout.setOnClickListener(this);
            }

        }

        // The row's position is stored under detail_node_click_position for onClick to read back.
        // Every row gets this listener, but onClick acts only on views whose id matches one of its
        // cases.
        viewHolder.itemView.setTag(R.id.detail_node_click_position, position);
        viewHolder.itemView.setOnClickListener(this);

    }

    /**
     * 获取Item的ViewType
     *
     * @param position
     * @return Item的ViewType
     */
    @Override
    public int getItemViewType(int position) {
        //返回view的类型
        BRouteListData data = dataList.get(position);

        // Type 1 is a scenic and 3 is a day; any other value is treated as a task, and
        // onBindViewHolder then casts its object to TaskModel.
        if (data.getObjectType() == 1) {
            return viewTypeScenic;
        } else if (data.getObjectType() == 3) {
            return viewTypeDay;
        } else {
            return viewTypeTask;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        RecyclerView.ViewHolder holder = null;
        // Layout item1 is for scenic spots and item2 for tasks; any other code falls through to
        // item3 and a DayHolder.
        if (viewType == viewTypeScenic) {
            final View root = inflater.inflate(R.layout.activity_b_route_detail_list_item1, null);
            holder = new ScenicHolder(root);
        } else if (viewType == viewTypeTask) {
            final View root = inflater.inflate(R.layout.activity_b_route_detail_list_item2, null);
            holder = new ExpandableTaskHolder(root);
        } else {
            final View root = inflater.inflate(R.layout.activity_b_route_detail_list_item3, null);
            holder = new DayHolder(root);
        }
        return holder;
    }

    /**
     * 获取指定位置的数据对象
     *
     * @param position
     * @return 数据对象
     */
    public Object getItem(int position) {
        // Returns null instead of throwing when the position is out of range or the list is null;
        // the error is logged under ValuableScenicAdapter's name.
        Object result = null;
        try {
            result = dataList.get(position);
        } catch (Exception e) {
            Log.e(ValuableScenicAdapter.class.getSimpleName(), e.toString());
        }
        return result;
    }

    @Override
    public void onClick(View v) {

        // Dispatches on the clicked view's id: the scenic row root, the task row root or the
        // parking area.
        switch (v.getId()) {
            case R.id.valuable_scenic_item:
                Intent intent = new Intent(context, BRouteValuableScenicDetailActivity.class);
                // The position was stored as a tag in onBindViewHolder, so it indexes the list as
                // it was at bind time.
                int position = (Integer) v.getTag(R.id.detail_node_click_position);
                BRouteListData data = dataList.get(position);
                //通过数据对象静态类，存储景点
                AppDataStore.getInstance().setValuableScenic((ValuableScenic) data.getObjectData());
                intent.putExtra("location_info", ((ZQTBrouteDetailActivity) context).getLocationInfo());
                intent.putExtra("isopen", isOpen);
                context.startActivity(intent);
                break;
            case R.id.task_item:

                position = (Integer) v.getTag(R.id.detail_node_click_position);
                data = dataList.get(position);
                TaskModel task = (TaskModel) data.getObjectData();
                // A user who is not logged in is sent to LoginActivity with next_activity 1.
                // Otherwise the task's own scenic is stored, and the detail screen opens with this
                // task's id as defaultopen_taskid.
                if (!app.isLogin()) {
                    Intent intent1 = new Intent(context, LoginActivity.class);
                    intent1.putExtra("next_activity", 1);
                    context.startActivity(intent1);
                } else {
                    //通过数据对象静态类，存储任务中的景点
                    AppDataStore.getInstance().setValuableScenic(((TaskModel) data.getObjectData()).getValuableScenic());
                    intent = new Intent(context, BRouteValuableScenicDetailActivity.class);
                    intent.putExtra("defaultopen_taskid", ((TaskModel) data.getObjectData()).getTaskId());
                    intent.putExtra("location_info", ((ZQTBrouteDetailActivity) context).getLocationInfo());
                    intent.putExtra("isopen", isOpen);
                    context.startActivity(intent);
                }

                break;
            case R.id.parking_sport_layout:
                // The tag was set to this row's ValuableScenic in onBindViewHolder, only when
                // extend3 was non-empty.
                navigateToScenic((ValuableScenic) v.getTag());
                break;

        }

    }
}
