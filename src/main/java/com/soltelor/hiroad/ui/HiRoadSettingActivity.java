package com.soltelor.hiroad.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soltelor.hiroad.crypto.AppDataStore;
import com.soltelor.hiroad.api.UserDbUtils;
import com.soltelor.hiroad.dialog.CommonDialogManager;
import com.soltelor.hiroad.dialog.LoadingDialogManager;
import com.soltelor.hiroad.dialog.ShareDialogManager2;
import com.soltelor.hiroad.event.HideEvent;
import com.soltelor.hiroad.login.ToastUtil;
import com.soltelor.hiroad.model.HiRoadShareInfo;
import com.soltelor.hiroad.model.VersionInfo;
import com.soltelor.hiroad.model.user.User;
import com.soltelor.hiroad.response.CheckVersionResponse;
import com.soltelor.hiroad.service.UploadService;
import com.soltelor.hiroad.ui.presenter.VersionChecker;
import com.soltelor.hiroad.widget.MedalNameTextView;
import com.soltelor.hiroad.zhuqingting.R;
import com.hiroad.common.ActivityStack;
import com.hiroad.common.ApkInstallUtil;
import com.hiroad.common.DisplayUtils;
import com.hiroad.common.StorageUtils;
import com.hiroad.common.UrlUtils;
import com.hiroad.ioc.annotation.ContentView;
import com.hiroad.ioc.annotation.ViewInject;
import com.hiroad.ioc.annotation.event.OnClick;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@ContentView(R.layout.activity_setting_layout_new)
public class HiRoadSettingActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.title_layout)
    private View titleView;
    @ViewInject(R.id.version_name)
    private TextView versionNameView;
    @ViewInject(R.id.login_out)
    private MedalNameTextView loginOutView;
    @ViewInject(R.id.top_ico)
    private View topIcoVew;

    /**
     * Created in onCreate. The version_update click calls checkVersion on it, so it must be set
     * before any click is handled.
     */
    private VersionChecker mPresenter;
    /**
     * Assigned from each successful CheckVersionResponse. The update dialogs that lead to
     * uploadApplication are shown only after it has been set to a non-null value.
     */
    private VersionInfo versionInfo;

    private void initViews() {
        // On API 19 and above, the title bar gets a top margin equal to the status bar height and
        // the icon keeps the full 61dp. Below API 19, the status bar height is taken off the
        // icon's margin instead, so at density 2 with a 50px status bar the icon gets 122 - 50 =
        // 72px.
        if (Build.VERSION.SDK_INT >= 19) {
            FrameLayout.LayoutParams titleLayoutParams = (android.widget.FrameLayout.LayoutParams) titleView.getLayoutParams();
            titleLayoutParams.topMargin = DisplayUtils.getStatusBarHeight(this);
            titleView.setLayoutParams(titleLayoutParams);

            LinearLayout.LayoutParams iconLayoutParams = (LinearLayout.LayoutParams) topIcoVew.getLayoutParams();
            iconLayoutParams.topMargin = DisplayUtils.dip2px(this, 61f);
            topIcoVew.setLayoutParams(iconLayoutParams);
        } else {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topIcoVew.getLayoutParams();
            params.topMargin = DisplayUtils.dip2px(this, 61f) - DisplayUtils.getStatusBarHeight(this);
            topIcoVew.setLayoutParams(params);
        }
        String versionName = "版本号：V" + ActivityStack.getVersionName(this);
        versionNameView.setText(versionName);
        loginOutView.setBackgroundPaintColor(0xFFF4556A);
        // INVISIBLE keeps the sign-out button's space in the layout, so the rows below do not move
        // when the user is logged out.
        if (!hiRoadApplication.isLogin()) {
            loginOutView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The annotation binds only these six ids. The dialog button ids reach this method because the
     * dialogs are given this activity as their listener.
     */
    @OnClick(value = {R.id.title_left_btn, R.id.login_out, R.id.statement, R.id.recommend, R.id.about_us, R.id.version_update})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.login_out:
                CommonDialogManager.getInstance().showTwoButtonDialog(this,this,getString(R.string.hint_sign_out),"取消","确定");
                break;
            case R.id.dialog_right_btn:
                CommonDialogManager.getInstance().dismiss();
                // tag 0 is the sign-out dialog, other tags come from the update dialog
                int type = (int)v.getTag(R.id.dialog_btn_tag);
                if(type == 0){
                    // The steps run in order: broadcast HideEvent, delete the stored user record,
                    // then clear the in-memory user. After that the login screen opens with
                    // next_activity set to -1 and this screen closes.
                    EventBus.getDefault().post(new HideEvent());
                    UserDbUtils.deleteUser(hiRoadApplication.getDbManager(), hiRoadApplication.getUserInfo());
                    hiRoadApplication.setUser((User) null);
                    final Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("next_activity", -1);
                    startActivity(intent);
                    finish();
                }else{
                    uploadApplication();
                }
                break;
            case R.id.dialog_left_btn:
                CommonDialogManager.getInstance().dismiss();
                break;
            case R.id.statement:
                startActivity(new Intent(this, CopyRightActivity.class));
                break;
            case R.id.recommend:
                // The share payload carries a web link, a title from the app name, short text, a
                // decoded launcher bitmap and a remote icon URL. Mode 2 is passed to the share
                // dialog unchanged.
                HiRoadShareInfo shareInfo = new HiRoadShareInfo();
                shareInfo.setWebUrl("http://share.app.example/share/fenxiang.html");
                shareInfo.setShareTitle(getString(com.hiroad.R.string.app_name));
                shareInfo.setShareText("下载看看吧！");
                shareInfo.setImgData(BitmapFactory.decodeResource(getResources(),
                        R.drawable.ic_launcher));
                shareInfo
                        .setImgUrl("http://cdn.app.example/icons/app_icon.png");
                ShareDialogManager2.getInstance().show(this,shareInfo,2);
                break;
            case R.id.about_us:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.version_update:
                // The loading dialog shown here is dismissed in onEventMainThread whatever error
                // code the response carries.
                LoadingDialogManager.getInstance().show(this);
                mPresenter.checkVersion();
                break;
        }
    }

    private void uploadApplication(){
        // The APK name from versionInfo goes under "/ZQT/Update/", and that path is joined to the
        // storage root. For example, "app.apk" ends up as root plus "/ZQT/Update/app.apk".
        String fileName = UrlUtils.join("/ZQT/Update/", versionInfo.getAppFileName());
        File file = new File(UrlUtils.join(StorageUtils.getRootDir(), fileName));
        // An existing file that passes the APK check is installed straight away. A missing or
        // invalid file falls through to the same service binding, which passes versionInfo to the
        // service so it can fetch the file.
        if(file.exists()){
            if(ApkInstallUtil.isValidApk(this,file.getAbsolutePath())){
                ApkInstallUtil.install(this,file);
            }else{
                Intent intent = new Intent();
                intent.setAction("hiroad_update");
                // Limiting the intent to this app's package makes it explicit, which bindService
                // requires from Android 5.0 onward.
                intent.setPackage(getPackageName());
                intent.putExtra("versionInfo", versionInfo);
                bindService(intent, connection, Context.BIND_AUTO_CREATE);
            }
        }else{
            Intent intent = new Intent();
            intent.setAction("hiroad_update");
            intent.setPackage(getPackageName());
            intent.putExtra("versionInfo", versionInfo);
            bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * The cast assumes the service behind the "hiroad_update" action returns an
     * UploadService.UploadBinder. The download starts as soon as the binding connects, and a
     * disconnect is ignored.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            UploadService.UploadBinder uploadBinder = (UploadService.UploadBinder) service;
            uploadBinder.startDownload();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration must be matched by the unregister in onDestroy, or EventBus keeps a
        // reference to the finished activity.
        EventBus.getDefault().register(this);
        mPresenter = new VersionChecker(this);
        initViews();
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CheckVersionResponse response){
        LoadingDialogManager.getInstance().dismissDialog();
        if(response.getErrorCode()==0){
            versionInfo = response.getVersionControl();
            // Only a positive visitor limit is stored as the cache limit. A zero or negative value
            // leaves AppDataStore unchanged.
            if(versionInfo != null && versionInfo.getVisiterLimit() > 0){
                AppDataStore.getInstance().setCacheLimit(versionInfo.getVisiterLimit());
            }
            if(versionInfo!=null){
                // Tag "1" means the app is already current and only shows a toast. Tags "2" and
                // "3" both show a download dialog, tagged 1 and 2, and any other tag shows
                // nothing.
                switch (versionInfo.getUpdateTag()){
                    case "1":
                        ToastUtil.makeWhiteToast(this, "当前版本已是最新版本", Toast.LENGTH_SHORT).show();
                        break;
                    case "2":
                        CommonDialogManager.getInstance().showTwoButtonDialog(this,this,versionInfo.getReason(),"取消","下载",1);
                        break;
                    case "3":
                        CommonDialogManager.getInstance().showTwoButtonDialog(this,this,versionInfo.getReason(),"取消","下载",2);
                        break;
                }

            }
        }else{
            // On a non-zero error code versionInfo is left as it was, and the server's message is
            // shown.
            ToastUtil.makeWhiteToast(this, response.getErrorMsg(), Toast.LENGTH_SHORT).show();
        }
    }


}
