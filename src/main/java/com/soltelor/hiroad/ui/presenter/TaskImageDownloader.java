/*
 * Does two jobs for route tasks, and both report through EventBus. updateTaskState sends a
 * taskMemberExecute request and posts the reply, or a code -1 response on error, with the request
 * parameters attached. downloadImage fetches a task's image through a DownloadManager that is
 * created on first use. It records each download id against its TaskModel in taskModels, and the
 * listener callbacks use that map to post a TaskSelectEvent: flag true on completion, false on
 * failure or cancellation. isImageDownloaded checks for the same target directory layout, and
 * release drops all tracked downloads.
 */
package com.soltelor.hiroad.ui.presenter;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.soltelor.hiroad.crypto.AppConstants;
import com.soltelor.hiroad.crypto.AppDataStore;
import com.soltelor.hiroad.crypto.RequestSender;
import com.soltelor.hiroad.dialog.LoadingDialogManager;
import com.soltelor.hiroad.event.TaskSelectEvent;
import com.soltelor.hiroad.model.routedetail.TaskModel;
import com.soltelor.hiroad.request.GsonRequest;
import com.soltelor.hiroad.response.TaskMemberExecuteResponse;
import com.soltelor.hiroad.ui.base.ContextHelper;
import com.hiroad.common.StorageUtils;
import com.hiroad.common.UrlUtils;
import com.hiroad.downloadmanager.core.DownloadManager;
import com.hiroad.downloadmanager.core.task.DownloadTask;
import com.hiroad.downloadmanager.report.listener.DownloadListener;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 任务图片下载
 */
public class TaskImageDownloader extends ContextHelper implements DownloadListener {

    /** 下载任务队列 */
    private Map<Integer, TaskModel> taskModels = new HashMap<Integer, TaskModel>();

    /** 下载器 */
    private DownloadManager downloader;

    public TaskImageDownloader(Context context) {
        super(context);
    }

    @Override
    public void release() {
        // Entries are added only after the downloader exists, so when it is still null the map is
        // empty and there is nothing to remove.
        if (downloader != null) {
            Iterator<Integer> iterator = taskModels.keySet().iterator();

            while (iterator.hasNext()) {
                downloader.removeTask(iterator.next());
            }

            taskModels.clear();
        }

        super.release();
    }

    /** 更新任务状态 */
    public void updateTaskState(long routeId, int state, long taskId, String type) {
        // The dialog is shown unconditionally, unlike the route loader's optional flag.
        LoadingDialogManager.getInstance().show(context);

        final Map<String, String> params = new HashMap<String, String>();
        params.put("memberId", String.valueOf(app.getUserInfo().getMemberId()));
        params.put("routeId", String.valueOf(routeId));
        params.put("state", String.valueOf(state));
        params.put("taskId", String.valueOf(taskId));
        params.put("type", type);

        GsonRequest<TaskMemberExecuteResponse> request = new GsonRequest<TaskMemberExecuteResponse>("taskMemberExecute", TaskMemberExecuteResponse.class, new Response.Listener<TaskMemberExecuteResponse>() {

            @Override
            public void onResponse(TaskMemberExecuteResponse response) {
                Log.d(TaskImageDownloader.class.getSimpleName(), response.toString());

                // The sent parameters ride along on the reply, so subscribers can tell which
                // route, task and state it answers; the same map is attached on the error path.
                response.setParams(params);
                EventBus.getDefault().post(response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError the_error) {
                Log.e(TaskImageDownloader.class.getSimpleName(), "taskMemberExecute:" + the_error.toString());

                // Failure arrives as a TaskMemberExecuteResponse with error code -1.
                TaskMemberExecuteResponse response = new TaskMemberExecuteResponse();
                response.setErrorCode(-1);
                response.setErrorMsg(the_error.getMessage());
                response.setParams(params);

                EventBus.getDefault().post(response);
            }
        });

        RequestSender.enqueue(context, params, request);
    }

    @Override
    public void onCompleted(DownloadTask task) {
        // Looked up before removal. If release already dropped this id, task_model is null and the
        // event carries no task.
        final TaskModel task_model = taskModels.get(task.id);
        taskModels.remove(task.id);

        TaskSelectEvent event = new TaskSelectEvent();
        event.setFlag(true);
        event.setTask(task_model);
        EventBus.getDefault().post(event);
    }

    @Override
    public void onProgress(DownloadTask task, double percent, long downloadedLength, long taskSpeed) {
        // Progress is only logged; no event is posted until the download ends.
        Log.i("下载识别图片", "------------onDownloadProcess");
    }

    @Override
    public void onFailed(DownloadTask task, Exception e) {
        // Same lookup and removal as completion, but the flag false marks the task image as
        // unavailable.
        final TaskModel task_model = taskModels.get(task.id);
        taskModels.remove(task.id);

        TaskSelectEvent event = new TaskSelectEvent();
        event.setFlag(false);
        event.setTask(task_model);
        EventBus.getDefault().post(event);
    }

    /** 判断图片是否已下载 */
    public boolean isImageDownloaded(TaskModel task, String unique_id) {
        // Builds the path from the storage root, then ZQT/bambooZip/unZipFiles/ plus unique_id,
        // then the image name. It mirrors the target built in downloadImage.
        String image_dir = UrlUtils.join("ZQT/bambooZip/unZipFiles/" + unique_id, task.getImageName());
        String save_image = UrlUtils.join(StorageUtils.getRootDir(), image_dir);
        File image_file = new File(save_image);

        return image_file.exists();
    }

    /** 下载图片 */
    public void downloadImage(TaskModel task, String unique_id) {
        boolean downloading = false;

        // Scans the tracked models by task id. If a download for the same task is already in
        // flight, the call does nothing: it shows no dialog and posts no event.
        Iterator<Integer> iterator = taskModels.keySet().iterator();
        while (iterator.hasNext()) {
            int id = iterator.next();
            final TaskModel task_model = taskModels.get(id);

            if (task_model != null && task_model.getTaskId() == task.getTaskId()) {
                downloading = true;
                break;
            }
        }

        if (!downloading) {
            LoadingDialogManager.getInstance().show(context);

            // 目标存储路径
            String image_dir = UrlUtils.join("ZQT/bambooZip/unZipFiles/" + unique_id, task.getImageName());
            String save_image = UrlUtils.join(StorageUtils.getRootDir(), image_dir);
            File image_file = new File(save_image);

            if (downloader == null) {
                // Created lazily with the app's OSS client and registered with this object as its
                // listener, so all download callbacks return here.
                downloader = new DownloadManager(app, app.getOssClient());
                downloader.init(AppDataStore.getInstance().getUniqueId(context), 16, this);
            }

            // The file is saved under the task's saved image name into the parent directory of the
            // target path, fetched from FILE_HOST plus the image URL.
            int task_id = downloader
                    .addTask(task.getImageSavedName(), UrlUtils.join(AppConstants.FILE_HOST, task.getImgUrl()), 1, image_file.getParent(),
                            true, true);

            // 把任务放入下载队列中
            taskModels.put(task_id, task);

            // The map entry is written before the start, so a callback for this id can find its
            // model.
            try {
                downloader.startTask(task_id);
            } catch (IOException e) {
                Log.e(TaskImageDownloader.class.getSimpleName(), e.toString());
                // A start failure is reported like a failed download, but with the task passed in
                // directly, because the entry has just been removed.
                taskModels.remove(task_id);

                TaskSelectEvent event = new TaskSelectEvent();
                event.setFlag(false);
                event.setTask(task);
                EventBus.getDefault().post(event);
            }
        }
    }

    @Override
    public void onCancelled(DownloadTask task) {
        // Cancellation is reported like a failure, with flag false.
        final TaskModel task_model = taskModels.get(task.id);
        taskModels.remove(task.id);

        TaskSelectEvent event = new TaskSelectEvent();
        event.setFlag(false);
        event.setTask(task_model);
        EventBus.getDefault().post(event);
    }

    @Override
    public void onStarted(DownloadTask task) {
        // Lifecycle callbacks other than completion, failure and cancellation only log, and leave
        // taskModels unchanged.
        Log.i("下载识别图片", "------------OnDownloadStarted");
    }

    @Override
    public void onPaused(DownloadTask task) {
        Log.i("下载识别图片", "------------OnDownloadPaused");
    }

    @Override
    public void onResumed(DownloadTask task) {
        Log.i("下载识别图片", "------------OnDownloadFinished");
    }

    @Override
    public void onWaiting(DownloadTask task) {
        Log.i("下载识别图片", "------------OnDownloadRebuildStart");
    }

    @Override
    public void onRemoved(DownloadTask task) {
        Log.i("下载识别图片", "------------OnDownloadRebuildFinished");
    }
}
