/*
 * Shows an AR tracking screen. It reads a serialized task list from the launching intent,
 * initializes GarreTix and the native layer, and registers each task's target image and video
 * through native loaders, keyed by the task id. A GL surface view with a native renderer draws
 * into the preview container. When the static printString hook posts a MessageEvent, the
 * main-thread subscriber maps the id back to a task and either opens the route detail screen or
 * asks the presenter to execute a type 6 task. onDestroy releases native state, the EventBus
 * registration and any timer.
 */
package cn.garretix.engine;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.soltelor.hiroad.application.HiRoadApplication;
import com.soltelor.hiroad.event.MessageEvent;
import com.soltelor.hiroad.model.routedetail.TaskModel;
import com.soltelor.hiroad.response.TaskMemberExecuteResponse;
import com.soltelor.hiroad.ui.presenter.TaskExecutePresenter;
import com.soltelor.hiroad.ui.zqt.ZQTBrouteDetailActivity;
import com.soltelor.hiroad.widget.Gles2SurfaceView;
import com.soltelor.hiroad.widget.NativeRenderer;
import com.soltelor.hiroad.zhuqingting.R;
import com.hiroad.common.StorageUtils;
import com.hiroad.common.UrlUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HiRoadArActivity extends Activity implements View.OnClickListener {
    private Gles2SurfaceView glView;
    static {
        // Both libraries load once, when the class is initialized, so they are in place before any
        // native method of this class can run.
        System.loadLibrary("GarreTix");
        System.loadLibrary("HelloARVideoNative");
    }

    private List<TaskModel> taskModels;

    private void getIntentData() {
        // The cast is unchecked, and the result is null when the extra is absent, which onCreate
        // checks for.
        taskModels = (List<TaskModel>) getIntent().getSerializableExtra("taskModels");
    }

    private native boolean nativeInit();

    private native void loadFromImage(String imagePath, String videoPath, String imageName);

    private native void loadFromAssetImage(String imagePath, String videoPath, String imageName);

    private native void loadFromAssetImage2(byte[] imageData, byte[] videoData, byte[] imageName);

    private native void nativeDestory();

    private native void nativeRotationChange(boolean is);

    public native static void nativeInitGL();

    public native static void nativeResizeGL(int w, int h);

    public native static void nativeRender();

    public native static void playSucceas(String videoName);

    /**
     * Being static, this flag outlives a single activity instance. printString sets it to true,
     * and onCreate resets it to false.
     */
    public static boolean stopRender = false;

    public static void printString(String s) {
        stopRender = true;
        // The event goes to onEventMainThread(MessageEvent), which is marked ThreadMode.MAIN, so a
        // post from a background thread is still handled on the UI thread.
        EventBus.getDefault().post(new MessageEvent(s));
    }

    /**
     * Passed to GarreTix.initialize in onCreate.
     */
    static String key = "YOUR_GARRETIX_LICENSE_KEY";

    private TaskExecutePresenter mPresenter;

    private HiRoadApplication hiRoadApplication;

    private Timer timer;

    private VideoPlayer videoPlayer;

    private boolean couldClick = true;

    @Override
    public void onClick(View view) {
        // Plays success.mp4 through the native layer. When a timer exists, it also schedules
        // finish() 5000 ms later.
        if (couldClick) {
            playSucceas("success.mp4");

            if (timer != null) {
                timer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        finish();
                    }
                }, 5000);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes true only for ROTATION_0, the display's natural orientation. Every other rotation
        // passes false.
        nativeRotationChange(getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntentData();
        // Without a task list there is nothing to track, so the activity finishes before setting
        // up the layout, EventBus or GarreTix.
        if (taskModels == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_hiroad_garretix_layout);

        //初始化参数
        stopRender = false;
        EventBus.getDefault().register(this);
        hiRoadApplication = (HiRoadApplication) getApplicationContext();
        mPresenter = new TaskExecutePresenter(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //easyar初始化
        GarreTix.initialize(this, key);
        // Runs after GarreTix.initialize and before any target is loaded in the loop below.
        nativeInit();

        //从文件导入图片
        for (TaskModel taskModel : taskModels) {
            Log.d(HiRoadArActivity.class.getSimpleName(), "image0:" + taskModel.getImgUrl());
            Log.d(HiRoadArActivity.class.getSimpleName(), "TaskType:" + taskModel.getTaskType());

            if (taskModel.isFromHome()) {
                // Home tasks load their image from getImgUrl, pass "empty" as the video path and
                // use the plain task id as the name.
                loadFromAssetImage(taskModel.getImgUrl(), "empty", String.valueOf(taskModel.getTaskId()));
            } else {
                String path = StorageUtils.getRootDir();
                String folder = UrlUtils.join(path, "ZQT/bambooZip/unZipFiles");
                // The video path is relative to the unzip folder. For example, routeId 12 with
                // saved name "a" gives "12/a.mp4", which is joined to
                // root/ZQT/bambooZip/unZipFiles.
                String videoName = new StringBuffer()
                        .append(taskModel.getRouteId())
                        .append("/")
                        .append(taskModel.getImageSavedName())
                        .append(".mp4")
                        .toString();
                String imageName = UrlUtils.join("ZQT/bambooZip/unZipFiles/" + taskModel.getRouteId(), taskModel.getImageName());
                // Type "6" tasks get an "E" prefix on their name, so task 7 is loaded as "E7". The
                // event handler strips the prefix before matching.
                if (taskModel.getTaskType().equals("6")) {
                    Log.i(HiRoadArActivity.class.getSimpleName(), "播放透明视频");
                    loadFromImage(UrlUtils.join(StorageUtils.getRootDir(), imageName), UrlUtils.join(folder, videoName), "E" + String.valueOf(taskModel.getTaskId()));
                } else {
                    Log.i(HiRoadArActivity.class.getSimpleName(), "播放普通视频");
                    loadFromImage(UrlUtils.join(StorageUtils.getRootDir(), imageName), UrlUtils.join(folder, videoName), String.valueOf(taskModel.getTaskId()));
                }
            }
        }


        //初始化opengl视图
        glView = new Gles2SurfaceView(this);
        // The renderer is set before the view is added to the preview. setZOrderMediaOverlay
        // places this surface above other surface views in the window.
        glView.setRenderer(new NativeRenderer());
        glView.setZOrderMediaOverlay(true);
        ViewGroup preview = (ViewGroup) findViewById(R.id.preview);
        preview.addView(glView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        //屏幕旋转
        nativeRotationChange(getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_0);
    }

    @Override
    protected void onDestroy() {
        // Native teardown runs before the EventBus unregistration.
        nativeDestory();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }

    private boolean isExecuting = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        // isExecuting drops events that arrive while one is being handled. Every branch resets it,
        // except the home-task branch, which finishes the activity.
        if (!isExecuting) {
            isExecuting = true;
            if (!TextUtils.isEmpty(event.getMessage())) {
                String taskId = event.getMessage();
                if (taskId.startsWith("E")) {
                    // For example, "E7" becomes "7", which can then match getTaskId 7.
                    taskId = taskId.substring(1);
                    Log.i(HiRoadArActivity.class.getSimpleName(), "------------render:" + taskId);
                }
                TaskModel task = null;
                // A linear search compares ids as strings, and the first matching task wins.
                for (TaskModel taskModel : taskModels) {
                    if (taskId.equals(String.valueOf(taskModel.getTaskId()))) {
                        task = taskModel;
                        break;
                    }
                }
                if (task != null) {
                    if (task.isFromHome()) {
                        Intent intent = new Intent(this, ZQTBrouteDetailActivity.class);
                        intent.putExtra("routeId", task.getRouteId());
                        startActivity(intent);
                        finish();
                    } else {
                        // Only type 6 tasks whose member status is not 1 are executed. isExecuting
                        // is cleared right after the request is made, not when its response
                        // arrives.
                        if ("6".equals(task.getTaskType()) && task.getMemberTaskStatus() != 1) {
                            mPresenter.executeTask(task.getRelationRouteId(), 1, taskId, task.getTaskType());
                            isExecuting = false;
                        } else {
                            isExecuting = false;
                        }
                    }
                } else {
                    isExecuting = false;
                }
            } else {
                isExecuting = false;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TaskMemberExecuteResponse response) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This forwards the pause so the GarreTix engine follows the activity lifecycle.
        GarreTix.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the resume to the GarreTix engine, the counterpart of the pause forwarding in
        // onPause.
        GarreTix.onResume();
    }
}
