/*
 * Tracks download tasks that are waiting or running, and posts a ResumeEvent on the default
 * EventBus once none remain. Waiting and start callbacks put the task id into pendingTasks.
 * Completion, failure and cancellation remove the id, then post the event if the map is empty.
 * Progress, pause, resume and removal callbacks change nothing. attach must run before use, since
 * it fetches the application and sizes the threshold from the screen height.
 */
package com.soltelor.hiroad.ui.presenter;

import android.content.Context;

import com.soltelor.hiroad.application.HiRoadApplication;
import com.soltelor.hiroad.event.ResumeEvent;
import com.soltelor.hiroad.ui.base.ContextPresenter;
import com.hiroad.downloadmanager.core.task.DownloadTask;
import com.hiroad.downloadmanager.report.listener.DownloadListener;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

public class DownloadTaskPresenter extends ContextPresenter implements DownloadListener {

    /**
     * Works as a set of ids: key and value are the same id, and putting a duplicate id still
     * leaves one entry.
     */
    private HashMap<Integer, Integer> pendingTasks = new HashMap<>();
    private HiRoadApplication application;
    private int threshold = -1;

    @Override
    public void attach(Context context) {
        super.attach(context);
        application = (HiRoadApplication) context.getApplicationContext();
        // 20.8% of screen height, truncated; a 1920-pixel screen gives 399.36, stored as 399.
        threshold = (int) (application.getScreenHeight(context) * 0.208);
    }

    @Override
    public void onCompleted(DownloadTask task) {
        if (pendingTasks != null) {
            pendingTasks.remove(task.id);
        }
        // Posts even when the finished id was never tracked, as long as nothing else is pending;
        // with ids 3 and 5 pending, finishing 3 posts nothing and finishing 5 posts the event.
        if (pendingTasks == null || pendingTasks.isEmpty()) {
            EventBus.getDefault().post(new ResumeEvent());
        }
    }

    @Override
    public void onProgress(DownloadTask task, double progress, long fileSize, long spentTime) {
    }

    @Override
    public void onFailed(DownloadTask task, Exception e) {
        if (pendingTasks != null) {
            pendingTasks.remove(task.id);
        }
        if (pendingTasks == null || pendingTasks.isEmpty()) {
            EventBus.getDefault().post(new ResumeEvent());
        }
    }

    @Override
    public void onCancelled(DownloadTask task) {
        if (pendingTasks != null) {
            pendingTasks.remove(task.id);
        }
        if (pendingTasks == null || pendingTasks.isEmpty()) {
            EventBus.getDefault().post(new ResumeEvent());
        }
    }

    @Override
    public void onWaiting(DownloadTask task) {
        if (pendingTasks != null) {
            pendingTasks.put(task.id, task.id);
        }
    }

    @Override
    public void onStarted(DownloadTask task) {
        if (pendingTasks != null) {
            pendingTasks.put(task.id, task.id);
        }
    }

    @Override
    public void onPaused(DownloadTask task) {

    }

    @Override
    public void onResumed(DownloadTask task) {

    }

    @Override
    public void onRemoved(DownloadTask task) {

    }
}
