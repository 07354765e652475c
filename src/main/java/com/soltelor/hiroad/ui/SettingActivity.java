/*
 * Settings screen with a menu list, an audio auto-play toggle added as the list footer, and a
 * button that logs in or out. The activity is the click listener both for its own views and for
 * the two-button sign-out dialog, so onClick also handles the dialog's left and right buttons. It
 * subscribes to EventBus while alive: it shows a toast for StartEvent, reports share failures from
 * ErrorEvent code 2, and closes on HideEvent.
 */
package com.soltelor.hiroad.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltelor.hiroad.adapter.SettingMenuAdapter;
import com.soltelor.hiroad.crypto.AppConstants;
import com.soltelor.hiroad.api.UserDbUtils;
import com.soltelor.hiroad.dialog.CommonDialogManager;
import com.soltelor.hiroad.event.ErrorEvent;
import com.soltelor.hiroad.event.HideEvent;
import com.soltelor.hiroad.event.StartEvent;
import com.soltelor.hiroad.model.user.User;
import com.soltelor.hiroad.login.ToastUtil;
import com.soltelor.hiroad.widget.ToggleButton;
import com.soltelor.hiroad.widget.wraprecyclerview.WrapRecyclerView;
import com.soltelor.hiroad.zhuqingting.R;
import com.hiroad.common.DisplayUtils;
import com.hiroad.common.PreferenceUtils;
import com.hiroad.ioc.annotation.ContentView;
import com.hiroad.ioc.annotation.ViewInject;
import com.hiroad.ioc.annotation.event.OnClick;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@ContentView(R.layout.activity_setting_layout)
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private SettingMenuAdapter settingMenuAdapter;
    @ViewInject(R.id.menu_list)
    private WrapRecyclerView menuList;
    @ViewInject(R.id.login_out)
    private TextView loginOutBtn;
    private View audioSettingLayout;
    private ToggleButton audioToggleButton;
    @ViewInject(R.id.title_layout)
    private View titleLayout;

    private void initViews() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
            layoutParams.topMargin = DisplayUtils.getStatusBarHeight(this);
            titleLayout.setLayoutParams(layoutParams);
        }

        audioSettingLayout = View.inflate(this, R.layout.activity_setting_audioset_item, null);
        audioToggleButton = (ToggleButton) audioSettingLayout.findViewById(R.id.audio_toggle);
        // The stored value is the reverse of the toggle state: on stores 0 and off stores 1. The
        // value is written both to the application object and to preferences under
        // "audio_auto_play".
        audioToggleButton.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {
            @Override
            public void onToggle(boolean on) {
                if (on) {
                    hiRoadApplication.setAudioAutoPlay(0);
                    PreferenceUtils.put(SettingActivity.this, "audio_auto_play", 0);
                } else {
                    hiRoadApplication.setAudioAutoPlay(1);
                    PreferenceUtils.put(SettingActivity.this, "audio_auto_play", 1);
                }
            }
        });

        // A missing preference defaults to 0, so the toggle starts on for a fresh install.
        int autoPlay = (Integer) PreferenceUtils.get(this, "audio_auto_play", 0);
        if (autoPlay == 0) {
            audioToggleButton.toggleOn();
        } else {
            audioToggleButton.toggleOff();
        }

        // The audio setting appears as a footer after the rows built from
        // AppConstants.settingMenus.
        menuList.addFootView(audioSettingLayout);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        menuList.setLayoutManager(linearLayoutManager);
        settingMenuAdapter = new SettingMenuAdapter(AppConstants.settingMenus, this);
        menuList.setAdapter(settingMenuAdapter);

        // A flag of 0 means not logged in. hiRoadApplication.getUserInfo() must be non-null when this
        // screen opens.
        if (hiRoadApplication.getUserInfo().getFlag() == 0) {
            loginOutBtn.setText("登录");
        } else {
            loginOutBtn.setText("注销登录");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        initViews();
    }

    @Override
    @OnClick({R.id.fanhui_btn, R.id.login_out})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fanhui_btn:
                finish();
                break;
            case R.id.login_out:
                // The same flag test as in initViews picks the action: not logged in opens
                // LoginActivity, otherwise a sign-out confirmation is shown.
                if (hiRoadApplication.getUserInfo().getFlag() == 0) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    CommonDialogManager.getInstance().showTwoButtonDialog(this, this, this.getString(R.string.hint_sign_out), "取消", "确定");
                }
                break;
            // Cancel button of the sign-out dialog, which only closes it.
            case R.id.dialog_left_btn:
                CommonDialogManager.getInstance().dismiss();
                break;
            // Confirm button: the stored user is deleted from the database and cleared from the
            // application before LoginActivity opens with next_activity set to -1. This screen
            // stays open.
            case R.id.dialog_right_btn:
                CommonDialogManager.getInstance().dismiss();
                UserDbUtils.deleteUser(hiRoadApplication.getDbManager(), hiRoadApplication.getUserInfo());
                hiRoadApplication.setUser((User) null);
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("next_activity", -1);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (hiRoadApplication.getRefWatcher() != null) {
            hiRoadApplication.getRefWatcher().watch(this);
        }
    }

    /**
     * 清除完成回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StartEvent event) {
        ToastUtil.makeToast(this, "清除完成！", 0).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ErrorEvent event) {
        // Only code 2 is handled, and any other code is ignored. The throwable's simple class name
        // is compared to three names: a match reports that WeChat is missing, and any other code-2
        // error reports a failed share.
        if (event.getCode() == 2) {
            String className = event.getThrowable().getClass().getSimpleName();
            if ("WechatClientNotExistException".equals(className) || "WechatTimelineNotSupportedException".equals(className) || "WechatFavoriteNotSupportedException".equals(className)) {
                ToastUtil.makeToast(this, "没有安装微信客端", 0).show();
            } else {
                ToastUtil.makeToast(this, "分享失败", 0).show();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HideEvent event) {
        finish();
    }
}
