/*
 * Shows an about screen whose layout comes from the ContentView annotation and whose title views
 * are bound through ViewInject; onCreate then sets their top margins by status bar height, and the
 * close button finishes the activity.
 */
package com.soltelor.hiroad.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.soltelor.hiroad.zhuqingting.R;
import com.hiroad.common.DisplayUtils;
import com.hiroad.ioc.annotation.ContentView;
import com.hiroad.ioc.annotation.ViewInject;
import com.hiroad.ioc.annotation.event.OnClick;

@ContentView(R.layout.activity_about_layout)
public class AboutActivity extends BaseActivity {

    @ViewInject(R.id.title_layout)
    private View titleView;
    @ViewInject(R.id.about_title)
    private View aboutTitle;

    private void initViews() {
        // On API 19 and above, the title bar moves down by the status bar height and aboutTitle
        // gets a flat 114dp margin; below 19 the status bar height is subtracted instead, e.g.
        // 114dp = 342px at density 3, minus a 72px bar, gives 270px.
        if (Build.VERSION.SDK_INT >= 19) {
            // The casts require titleView to sit in a FrameLayout and aboutTitle in a
            // LinearLayout, or a ClassCastException is thrown.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) titleView.getLayoutParams();
            layoutParams.topMargin = DisplayUtils.getStatusBarHeight(this);
            titleView.setLayoutParams(layoutParams);

            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) aboutTitle.getLayoutParams();
            layoutParams1.topMargin = DisplayUtils.dip2px(this, 114.0F);
            aboutTitle.setLayoutParams(layoutParams1);
        } else {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) aboutTitle.getLayoutParams();
            layoutParams.topMargin = DisplayUtils.dip2px(this, 114.0F) - DisplayUtils.getStatusBarHeight(this);
            aboutTitle.setLayoutParams(layoutParams);
        }
    }

    @OnClick({R.id.close_btn})
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.close_btn:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews reads the injected fields, so it runs after super.onCreate.
        initViews();
    }
}
