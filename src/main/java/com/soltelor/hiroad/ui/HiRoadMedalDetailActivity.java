/*
 * Shows one medal passed in the "medal" extra, with a single action button whose label and
 * behaviour depend on the medal's progress and the login state. initViews picks the image, the
 * texts and an integer tag for the button, and onClick reads that tag back to choose between the
 * login screen, the home screen's first tab, or just closing. onCreate closes the screen without
 * building any views if no medal arrived.
 */
package com.soltelor.hiroad.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltelor.hiroad.crypto.AppConstants;
import com.soltelor.hiroad.model.user.MedalModel;
import com.soltelor.hiroad.widget.MedalNameTextView;
import com.soltelor.hiroad.zhuqingting.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.hiroad.common.UrlUtils;
import com.hiroad.common.DisplayUtils;
import com.hiroad.ioc.annotation.ContentView;
import com.hiroad.ioc.annotation.ViewInject;
import com.hiroad.ioc.annotation.event.OnClick;

@ContentView(R.layout.activity_medal_detail_layout)
public class HiRoadMedalDetailActivity extends BaseActivity {

    @ViewInject(R.id.title_layout)
    private View titleLayout;

    @ViewInject(R.id.medal_img)
    private SimpleDraweeView medalImg;
    @ViewInject(R.id.medal_name)
    private TextView medalName;
    @ViewInject(R.id.medal_leval)
    private TextView medalLevel;
    @ViewInject(R.id.medal_schedule)
    private TextView medalSchedule;
    @ViewInject(R.id.medal_des)
    private TextView medalDesView;
    @ViewInject(R.id.user_medal_action)
    private MedalNameTextView actionView;
    /**
     * Read from the intent in getIntentData; initViews dereferences it, so onCreate checks it for
     * null first.
     */
    private MedalModel medal;

    private void getIntentData() {
        medal = (MedalModel) getIntent().getSerializableExtra("medal");
    }

    private void initViews() {
        // From KitKat on, the title bar gets a top margin equal to the status bar height so it
        // sits below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleLayout
                    .getLayoutParams();
            layoutParams.topMargin = DisplayUtils.getStatusBarHeight(this);
            titleLayout.setLayoutParams(layoutParams);
        }
        actionView.setBackgroundPaintColor(0xFFF3576B);
        medalDesView.setText(medal.getMedalDesc());
        // A pace of exactly 1 shows the medal itself with the confirm label and tag 6. Otherwise
        // the last level medal is shown with tag 0 if there is one, and failing that the shadow
        // image with tag 0 when logged in or tag 1 when not.
        if (medal.getPaceExt() == 1) {
            Uri uri = Uri.parse(UrlUtils.join(AppConstants.FILE_HOST, medal.getMedalImage()));
            medalImg.setImageURI(uri);
            medalName.setText(medal.getMedalName());
            medalLevel.setText(medal.getMedalLevel());
            // Progress reads as pace times upper limit, cast to int, over the upper limit; with a
            // pace of 1 and an upper limit of 10 it shows 10/10.
            medalSchedule.setText((int) (medal.getPaceExt() * medal.getUpperLimit()) + "/" + medal.getUpperLimit());

            actionView.setText("确定");
            actionView.setTag(R.id.user_medal_action, 6);
            actionView.setVisibility(View.VISIBLE);
        } else {

            if (medal.getLastLevelMedalModel() != null) {// 已获得小等级的勋章
                // Image, name and level come from the last level medal, but progress still uses
                // this medal's pace and limit.
                Uri uri = Uri.parse(UrlUtils.join(AppConstants.FILE_HOST, medal.getLastLevelMedalModel().getMedalImage()));
                medalImg.setImageURI(uri);
                medalName.setText(medal.getLastLevelMedalModel().getMedalName());
                medalLevel.setText(medal.getLastLevelMedalModel().getMedalLevel());
                medalSchedule.setText((int) (medal.getPaceExt() * medal.getUpperLimit()) + "/" + medal.getUpperLimit());

                actionView.setText("继续挑战");
                actionView.setTag(R.id.user_medal_action, 0);
                actionView.setVisibility(View.VISIBLE);
            } else {

                Uri uri = Uri.parse(UrlUtils.join(AppConstants.FILE_HOST, medal.getMedalShadowImage()));
                medalImg.setImageURI(uri);
                medalName.setText(medal.getMedalName());
                medalLevel.setText(medal.getMedalLevel());
                medalSchedule.setText((int) (medal.getPaceExt() * medal.getUpperLimit()) + "/" + medal.getUpperLimit());
                // Without a login the button leads to registration (tag 1) instead of the
                // challenge (tag 0).
                if (hiRoadApplication.isLogin()) {
                    actionView.setText("继续挑战");
                    actionView.setTag(R.id.user_medal_action, 0);
                    actionView.setVisibility(View.VISIBLE);
                } else {
                    actionView.setText("立即注册");
                    actionView.setTag(R.id.user_medal_action, 1);
                    actionView.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    @OnClick({R.id.title_left_btn, R.id.user_medal_action})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:// 返回键
                finish();
                break;
            case R.id.user_medal_action:
                // Every branch of initViews sets this tag, so the unboxing cast always has a
                // value; values other than 0, 1 and 6 do nothing.
                int tag = (int) v.getTag(R.id.user_medal_action);
                if (tag == 1) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("next_activity", 1);
                    startActivity(intent);
                    finish();
                } else if (tag == 0) {
                    // Reopens the home screen on tab index 0 through its "currentposition" extra,
                    // then closes this screen.
                    Intent intent = new Intent(this, HiRoadHomeNewActivity.class);
                    intent.putExtra("currentposition", 0);
                    startActivity(intent);
                    finish();
                } else if (tag == 6) {
                    finish();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntentData();
        // With no medal, initViews would fail on it, so the screen closes and returns before
        // building any views.
        if (medal == null) {
            finish();
            return;
        }
        initViews();
    }
}
