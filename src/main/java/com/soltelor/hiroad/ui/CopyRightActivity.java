package com.soltelor.hiroad.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltelor.hiroad.zhuqingting.R;
import com.hiroad.common.ActivityStack;
import com.hiroad.common.DisplayUtils;
import com.hiroad.ioc.annotation.ContentView;
import com.hiroad.ioc.annotation.ViewInject;
import com.hiroad.ioc.annotation.event.OnClick;

@ContentView(value = R.layout.activity_copy_right_layout)
public class CopyRightActivity extends BaseActivity {
    @ViewInject(R.id.title_layout)
    private View titleView;
    @ViewInject(R.id.copy_right_title)
    private View copyRightTitle;
    @ViewInject(R.id.app_version)
    private TextView appVersionView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        // On KitKat and later the title drops by the status bar height and the heading gets the
        // full 114dp margin.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) titleView.getLayoutParams();
            layoutParams.topMargin = DisplayUtils.getStatusBarHeight(this);
            titleView.setLayoutParams(layoutParams);
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) copyRightTitle.getLayoutParams();
            linearParams.topMargin = DisplayUtils.dip2px(this, 114.0f);
            copyRightTitle.setLayoutParams(linearParams);
        }else {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) copyRightTitle.getLayoutParams();
            // Example: if dip2px gives 228 and the status bar height is 50, the margin is 178.
            layoutParams.topMargin = DisplayUtils.dip2px(this, 114.0f) - DisplayUtils.getStatusBarHeight(this);
            copyRightTitle.setLayoutParams(layoutParams);
        }
        StringBuilder appVersion = new StringBuilder("版本号：");
        // The text is the version label, then "V", then the name from
        // ActivityStack.getVersionName.
        appVersion.append("V").append(ActivityStack.getVersionName(this));
        appVersionView.setText(appVersion);
    }

    @OnClick(value = {R.id.close_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_btn:
                finish();
                break;
            default:
                break;
        }
    }
}
