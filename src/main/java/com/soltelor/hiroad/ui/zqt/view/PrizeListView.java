/*
 * Callbacks a prize-list screen supplies: a Context for requests, the prize query's success or
 * failure, and task item taps.
 */
package com.soltelor.hiroad.ui.zqt.view;

import android.content.Context;

import com.soltelor.hiroad.model.routedetail.TaskModel;

import java.util.List;

/**
 * 背包列表，查看任务获奖
 */
public interface PrizeListView {

    Context getContext();

    void queryPrizeListSuccess(List<TaskModel> model);

    void queryPrizelistfailed(String msg);

    void onTaskItemClick(TaskModel model);
}
