/*
 * Lists the tasks of a route passed in the Intent as a BRouteDetailModel, under a header showing
 * the finished and total task counts and a progress bar. onCreate builds the list with an adapter
 * that holds no tasks, then hands the route's task list to a TaskListSorter. The adapter gets
 * tasks only when a ClearEvent arrives on the EventBus, when it takes the sorter's sorted list.
 * The activity therefore registers on the bus before sorting starts, and in onDestroy it
 * unregisters and releases the sorter.
 */
package com.soltelor.hiroad.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltelor.hiroad.adapter.TaskAdapter;
import com.soltelor.hiroad.event.ClearEvent;
import com.soltelor.hiroad.model.BRouteDetailModel;
import com.soltelor.hiroad.ui.presenter.TaskListSorter;
import com.soltelor.hiroad.widget.BRouteTaskProgressBar;
import com.soltelor.hiroad.widget.decoration.VerticalEdgeDecoration;
import com.soltelor.hiroad.widget.layoutmanager.MyLayoutManager;
import com.soltelor.hiroad.widget.wraprecyclerview.WrapRecyclerView;
import com.soltelor.hiroad.zhuqingting.R;
import com.hiroad.common.DisplayUtils;
import com.hiroad.ioc.annotation.ContentView;
import com.hiroad.ioc.annotation.ViewInject;
import com.hiroad.ioc.annotation.event.OnClick;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@ContentView(R.layout.activity_b_route_task_list_layout)
public class BRouteTaskListActivity extends BaseActivity {
    @ViewInject(R.id.title_layout)
    private View titleView;
    @ViewInject(R.id.task_list)
    private WrapRecyclerView taskListView;
    private BRouteDetailModel bRouteDetailModel;
    private TaskAdapter taskListAdapter;
    private View taskListHeadView;
    private TextView taskScheduleView;
    private BRouteTaskProgressBar sheduleBar;
    private TaskListSorter mPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntentData();
        if (bRouteDetailModel == null) {
            finish();
            return;
        }
        mPresenter = new TaskListSorter(this);
        // Registration comes before sortTasks, so a ClearEvent posted while sorting is already
        // delivered to this activity.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);

        initViews();
        mPresenter.sortTasks(bRouteDetailModel.getTaskModelList());
    }

    private void initViews() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
            layoutParams.topMargin = DisplayUtils.getStatusBarHeight(this);
            titleView.setLayoutParams(layoutParams);
        }

        // The adapter starts without tasks; onEventMainThread fills it once the sorter's result is
        // announced.
        taskListAdapter = new TaskAdapter(this, null);

        MyLayoutManager layoutManager = new MyLayoutManager(this);
        layoutManager.setOrientation(MyLayoutManager.VERTICAL);

        taskListView.setLayoutManager(layoutManager);
        // Adds 10dp of vertical spacing between rows, converted to pixels for the current screen
        // density.
        taskListView.addItemDecoration(new VerticalEdgeDecoration(DisplayUtils.dip2px(this, 10.0F), true));
        // The header is inflated without a parent and must be added as a header view before
        // setAdapter is called.
        taskListHeadView = LayoutInflater.from(this).inflate(R.layout.activity_b_route_task_list_head_layout, null);
        taskScheduleView = (TextView) taskListHeadView.findViewById(R.id.task_schedule);
        sheduleBar = (BRouteTaskProgressBar) taskListHeadView.findViewById(R.id.schedule_progressbar);
        taskListView.addHeaderView(taskListHeadView);
        taskListView.setAdapter(taskListAdapter);
        fillHeadView();

    }

    private void fillHeadView() {
        // Shows the counts as "finished/total", for example "3/4".
        taskScheduleView.setText(bRouteDetailModel.getFinishedTaskCount() + "/" + bRouteDetailModel.getTaskCount());
        // Multiplying by 1.0f forces float division, so 3 finished of 4 gives 0.75 instead of
        // integer 0. With a task count of zero, the float division yields NaN or Infinity rather
        // than throwing.
        sheduleBar.setProgress((bRouteDetailModel.getFinishedTaskCount() * 1.0f) / bRouteDetailModel.getTaskCount());
    }

    private void getIntentData() {
        bRouteDetailModel = (BRouteDetailModel) getIntent().getSerializableExtra("b_route_detail");
    }

    @OnClick(R.id.title_left_btn)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        // The sorter is null when onCreate finished early for a missing route model.
        if (mPresenter != null){
            mPresenter.release();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ClearEvent event) {
        // Runs on the main thread and replaces the adapter's content with the sorter's current
        // sorted list.
        taskListAdapter.setTasks(mPresenter.getSortedTasks());
    }
}
