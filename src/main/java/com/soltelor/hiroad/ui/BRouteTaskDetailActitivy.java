/*
 * Shows one task's picture, title, content, location name and completion condition, taken from a
 * TaskModel passed in the launching Intent under "task". onCreate reads that extra first and
 * closes the screen when it is missing, so initViews and fillData only ever run with a non-null
 * model. The back button in the title bar finishes the activity.
 */
package com.soltelor.hiroad.ui;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.soltelor.hiroad.crypto.AppConstants;
import com.soltelor.hiroad.model.routedetail.TaskModel;
import com.soltelor.hiroad.widget.MedalNameTextView;
import com.soltelor.hiroad.zhuqingting.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.hiroad.common.DisplayUtils;
import com.hiroad.common.UrlUtils;
import com.hiroad.ioc.annotation.ContentView;
import com.hiroad.ioc.annotation.ViewInject;
import com.hiroad.ioc.annotation.event.OnClick;

@ContentView(R.layout.activity_b_route_task_detail_layout)
public class BRouteTaskDetailActitivy extends BaseActivity {
    @ViewInject(R.id.title_layout)
    private View titleView;
    @ViewInject(R.id.task_img)
    private SimpleDraweeView taskImgView;
    @ViewInject(R.id.task_name)
    private TextView taskName;
    @ViewInject(R.id.task_content)
    private TextView taskContentView;
    @ViewInject(R.id.task_locationName)
    private TextView taskLocationNameView;
    @ViewInject(R.id.task_compcondition)
    private TextView taskcompConditionView;
    @ViewInject(R.id.ok_btn)
    private MedalNameTextView okBtn;
    private TaskModel taskModel;

    private void initViews() {
        // BaseActivity makes the status bar translucent from KitKat on, so the title bar is pushed
        // down by the status bar height to keep it from drawing underneath. The cast requires the
        // title view's parent in the layout to be a FrameLayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) titleView.getLayoutParams();
            layoutParams.topMargin = DisplayUtils.getStatusBarHeight(this);
            titleView.setLayoutParams(layoutParams);
        }
        okBtn.setBackgroundPaintColor(0xfff2586b);
    }

    private void fillData() {
        // The model carries a relative image path; joining it with the file host gives the full
        // URL the image view loads.
        Uri uri = Uri.parse(UrlUtils.join(AppConstants.FILE_HOST, taskModel.getImgUrl()));
        taskImgView.setImageURI(uri);
        taskName.setText(taskModel.getTaskTitle());
        taskContentView.setText(taskModel.getTaskContent());
        taskLocationNameView.setText(taskModel.getTaskLocationName());
        taskcompConditionView.setText(taskModel.getCompCondition());
    }

    private void getIntentData(){
        taskModel = (TaskModel) getIntent().getSerializableExtra("task");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntentData();
        // Finishing and returning here keeps initViews and fillData from dereferencing a null
        // model.
        if (taskModel == null){
            finish();
            return;
        }
        initViews();
        fillData();
    }

    @OnClick(R.id.title_left_btn)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
        }

    }
}
