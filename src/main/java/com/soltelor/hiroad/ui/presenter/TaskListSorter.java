/*
 * Builds on a timer thread a list of counterFlag 1 tasks followed by tasks of type "5" or "6",
 * then posts a ClearEvent. Callers should read getSortedTasks only after that event, because the
 * list is replaced inside the timer task. release also cancels the current timer.
 */
package com.soltelor.hiroad.ui.presenter;

import android.content.Context;

import com.soltelor.hiroad.event.ClearEvent;
import com.soltelor.hiroad.model.routedetail.TaskModel;
import com.soltelor.hiroad.ui.base.ContextHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 在后台线程中把任务列表分为counterFlag为1的任务和类型为5、6的任务，完成后发送事件
 * */
public class TaskListSorter extends ContextHelper{
    private Timer timer;
    private List<TaskModel> counterTasks;
    private List<TaskModel> typeTasks;
    private List<TaskModel> sortedTasks;

    public TaskListSorter(Context context) {
        super(context);
    }

    @Override
    public void release() {
        super.release();
        if (timer != null) {
            timer.cancel();
        }
    }

    public void sortTasks(final List<TaskModel> tasks) {
        // Each call makes a new Timer and overwrites this field, so release cancels only the
        // latest one.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (tasks != null) {
                    sortedTasks = new ArrayList<TaskModel>();
                    counterTasks = new ArrayList<TaskModel>();
                    typeTasks = new ArrayList<TaskModel>();
                    for (TaskModel t : tasks) {
                        // Because of the else-if, a counterFlag 1 task of type "5" lands only in
                        // the counter group, and tasks matching neither rule are left out.
                        // Example: [A counter, B type 5, C counter, D type 2] gives [A, C, B],
                        // with A and B marked first in their groups.
                        if (t.getCounterFlag() == 1) {
                            if (counterTasks.size() == 0) {
                                t.setInListFirst(true);
                            }else{
                                t.setInListFirst(false);
                            }
                            counterTasks.add(t);
                        } else if ("5".equals(t.getTaskType()) ||
                                ("6".equals(t.getTaskType()))) {
                            if (typeTasks.size() == 0) {
                                t.setInListFirst(true);
                            }else{
                                t.setInListFirst(false);
                            }
                            typeTasks.add(t);
                        }
                    }
                    sortedTasks.addAll(counterTasks);
                    sortedTasks.addAll(typeTasks);
                }
                // Posted even when tasks is null; getSortedTasks then still returns the previous
                // list, or null if none was ever built.
                EventBus.getDefault().post(new ClearEvent());
            }
        }, 0);
    }

    public List<TaskModel> getSortedTasks() {
        return sortedTasks;
    }
}
