/*
 * Renders the profile page: an avatar, a name and a blurred avatar backdrop that switch between a
 * logged-in and a visitor look. It also offers login, logout, about, settings, version check and
 * cache clearing. Clicks on its own views and on the shared two-button dialog all go through
 * onClick, where the dialog's right button dispatches on an Integer tag. Server replies arrive as
 * EventBus events. A version check stores versionInfo, which a later download choice reads in
 * uploadApplication to either install a local APK or bind the update service. The isBound flag
 * keeps that service bound at most once and is released in onDestroy.
 */
package com.soltelor.hiroad.ui.zqt;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.soltelor.hiroad.crypto.AppConstants;
import com.soltelor.hiroad.crypto.AppDataStore;
import com.soltelor.hiroad.api.UserDbUtils;
import com.soltelor.hiroad.dialog.CarMedalCommDialogManager;
import com.soltelor.hiroad.dialog.CommonDialogManager;
import com.soltelor.hiroad.dialog.LoadingDialogManager;
import com.soltelor.hiroad.dialog.PictureSelectDialogManager;
import com.soltelor.hiroad.event.HideEvent;
import com.soltelor.hiroad.event.ShowEvent;
import com.soltelor.hiroad.event.StartEvent;
import com.soltelor.hiroad.login.ToastUtil;
import com.soltelor.hiroad.model.VersionInfo;
import com.soltelor.hiroad.postprocessor.BlurPostprocessor;
import com.soltelor.hiroad.response.CheckVersionResponse;
import com.soltelor.hiroad.response.UpdateLogoResponse;
import com.soltelor.hiroad.service.UploadService;
import com.soltelor.hiroad.ui.AboutActivity;
import com.soltelor.hiroad.ui.HiRoadSettingActivity;
import com.soltelor.hiroad.ui.LoginActivity;
import com.soltelor.hiroad.ui.presenter.MemberPresenter;
import com.soltelor.hiroad.ui.fragment.BaseFragment;
import com.soltelor.hiroad.ui.fragment.HomeAchievementFragment;
import com.soltelor.hiroad.zhuqingting.R;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.hiroad.common.ApkInstallUtil;
import com.hiroad.common.StorageUtils;
import com.hiroad.common.UrlUtils;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.single.EmptyPermissionListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ZQTUserInfoFragment extends BaseFragment implements View.OnClickListener {
    private MemberPresenter mPresenter;
    // 最外层的根View
    private View mRootView;
    private SimpleDraweeView userIco;
    private TextView userName;
    private View loginOutView;
    /**
     * Resolved once in onCreate and applied to the name label according to login state, together
     * with unLoginNameColor.
     */
    private int loginNameColor;
    private int unLoginNameColor;
    private SimpleDraweeView topDefaultView;
    /**
     * One builder is shared by every refresh. Each refresh sets a new placeholder on it and builds
     * a fresh hierarchy.
     */
    private GenericDraweeHierarchyBuilder builder;
    /**
     * Null until a successful version check stores it; uploadApplication reads it.
     */
    private VersionInfo versionInfo;
    /**
     * True once bindService has succeeded for the update service. It blocks a second bind and
     * tells onDestroy to unbind.
     */
    private boolean isBound;


    private void initViews() {
        refreshUserBasicInfo();
    }

    /**
     * The loading dialog is optional; onCreateView passes false so the first load is silent. The
     * member id comes from the current user, so a user object must exist.
     */
    private void queryUserCollect(boolean showLoading) {
        if(showLoading) {
            LoadingDialogManager.getInstance().show(getContext());
        }
        mPresenter.loadMemberInfo(String.valueOf(hiRoadApplication.getUserInfo().getMemberId()));
    }

    /**
     * Called on view creation, on every resume and on ShowEvent. Each call rebuilds the whole
     * header from application state.
     */
    private void refreshUserBasicInfo() {
        if(!hiRoadApplication.isLogin()) {
            // The visitor look uses the visitor head placeholder, rounded to a circle, and hides
            // the logout row.
            GenericDraweeHierarchy hierarchy = builder.setPlaceholderImage(getResources().getDrawable(R.drawable.userinfo_top_ico_visit_head)).build();
            RoundingParams roundingParams = new RoundingParams();
            roundingParams.setRoundAsCircle(true);
            hierarchy.setRoundingParams(roundingParams);
            userIco.setHierarchy(hierarchy);
            loginOutView.setVisibility(View.GONE);
        } else {
            GenericDraweeHierarchy hierarchy = builder.setPlaceholderImage(getResources().getDrawable(R.drawable.userinfo_top_ico_head)).build();
            RoundingParams roundingParams = new RoundingParams();
            roundingParams.setRoundAsCircle(true);
            hierarchy.setRoundingParams(roundingParams);
            userIco.setHierarchy(hierarchy);
            loginOutView.setVisibility(View.VISIBLE);
        }

        // The avatar is loaded only when a user exists and has a non-empty icon path.
        if(null != hiRoadApplication.getUserInfo() && !TextUtils.isEmpty(hiRoadApplication.getUserInfo().getIcon())) {
            Uri uri = Uri.parse(UrlUtils.join(AppConstants.FILE_HOST, hiRoadApplication.getUserInfo().getIcon()));

            userIco.setImageURI(uri);

            // Requests the same avatar URL again with a BlurPostprocessor so the top view shows a
            // blurred copy. Passing the old controller lets Fresco reuse it rather than build a
            // new one.
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setPostprocessor(new BlurPostprocessor(getContext(), 10))
                    .build();
            com.facebook.drawee.backends.pipeline.PipelineDraweeController controller = (com.facebook.drawee.backends.pipeline.PipelineDraweeController) com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().
                    setImageRequest(imageRequest).setOldController(topDefaultView.getController()).build();
            topDefaultView.setController(controller);

        }

        // A visitor sees a login prompt in the un-login color; a logged-in user sees their alias
        // in the primary color.
        if(!hiRoadApplication.isLogin()) {
            userName.setTextColor(unLoginNameColor);
            userName.setText("点击登录");
        } else {
            userName.setTextColor(loginNameColor);
            userName.setText(hiRoadApplication.getUserInfo().getAlias());
        }
    }

    /**
     * Left empty; loading happens in onCreateView and onResume instead.
     */
    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A logged-in user gets the picture-source dialog with this fragment as its listener,
            // so its camera and album buttons come back to onClick. A visitor is sent to login
            // with next_activity 1.
            case R.id.user_ico:
                if(hiRoadApplication.isLogin()) {
                    PictureSelectDialogManager.getInstance().show(getContext(), this);
                } else {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    intent.putExtra("user", AppDataStore.getInstance().getCommUser());
                    intent.putExtra("next_activity", 1);
                    startActivity(intent);
                }
                break;
            case R.id.user_name:
                if(!hiRoadApplication.isLogin()) {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    intent.putExtra("user", AppDataStore.getInstance().getCommUser());
                    intent.putExtra("next_activity", 1);
                    startActivity(intent);
                }
                break;
            // Asks for confirmation; the dialog's right button comes back through the
            // dialog_right_btn case.
            case R.id.login_out:
                CommonDialogManager.getInstance().showTwoButtonDialog(getContext(),
                        this,
                        getString(R.string.hint_sign_out),
                        "取消",
                        "确定");
                break;
            case R.id.about_us:
                startActivity(new Intent(getContext(), AboutActivity.class));
                break;
            case R.id.version_update:
                // The loading dialog stays up until the CheckVersionResponse handler dismisses it.
                LoadingDialogManager.getInstance().show(getContext());
                mPresenter.checkVersion();
                break;
            case R.id.ext_left_btn:
                CarMedalCommDialogManager.getInstance().dismiss();
                break;
            // Closes the CarMedalComm dialog and opens login, without the stored user extra that
            // the other login entries pass.
            case R.id.ext_right_btn:
                CarMedalCommDialogManager.getInstance().dismiss();

                Intent intent = new Intent(getContext(), LoginActivity.class);
                intent.putExtra("next_activity", 1);
                startActivity(intent);
                break;
            case R.id.dialog_left_btn:
                CommonDialogManager.getInstance().dismiss();
                break;
            case R.id.dialog_right_btn:
                CommonDialogManager.getInstance().dismiss();
                // The button must carry this tag, because unboxing a missing Integer throws. Tag 0
                // logs out, 1 and 2 come from the version dialogs, and 3 comes from the
                // clear-cache dialog.
                int type = (Integer)v.getTag(R.id.dialog_btn_tag);

                if(type == 0) {
                    // Order matters here. deleteUser needs getUserInfo() before setUser(null) clears
                    // it. The host activity finishes last, after LoginActivity has been started
                    // with next_activity -1.
                    org.greenrobot.eventbus.EventBus.getDefault().post(new HideEvent());

                    UserDbUtils.deleteUser(hiRoadApplication.getDbManager(), hiRoadApplication.getUserInfo());

                    hiRoadApplication.setUser(null);

                    Intent intent1 = new Intent(getContext(), LoginActivity.class);
                    // Uses next_activity -1, unlike the value 1 used by the plain login entries.
                    intent1.putExtra("next_activity", -1);
                    startActivity(intent1);
                    ((Activity)getContext()).finish();
                } else if(type == 1 || type == 2) {
                    // Both version dialog types lead to the same install-or-download path.
                    uploadApplication();
                } else if(type == 3) {
                    // Clearing the cache needs storage permission; the work itself starts in
                    // clearDataPermissionListener.
                    com.karumi.dexter.Dexter.checkPermission(clearDataPermissionListener, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                break;

            // Camera and album choices are handed to the host activity. The cast means this
            // fragment must be hosted by ZQTUserInfoActivity, or it throws.
            case R.id.from_camera:
                ((ZQTUserInfoActivity)getContext()).fromCamera();
                break;
            case R.id.from_photo:
                ((ZQTUserInfoActivity)getContext()).fromPhoto();
                break;

            case R.id.setting_btn:
                startActivity(new Intent(getContext(), HiRoadSettingActivity.class));
                break;
            case R.id.clear_data:
                // Passes type 3 so the confirmation's right button reaches the clear-cache branch.
                CommonDialogManager.getInstance().showTwoButtonDialog(getContext(),
                        this,
                        "确定要清除缓存吗？",
                        "取消",
                        "确定",
                        3);
                break;
        }
    }

    /**
     * Binding is what starts the download: once the service connects, its binder is told to start.
     * A disconnect needs no handling here.
     */
    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // 开始下载
            ((UploadService.UploadBinder) service).startDownload();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };
    /**
     * Installs a previously downloaded APK when it passes every check; otherwise binds the update
     * service to download it. A file name resolving under the storage root's /ZQT/Update/ that
     * parses as an APK signed like this app is installed at once. A missing file, a name whose ..
     * escapes that directory, an unparsable archive or a foreign signature all fall back to the
     * service.
     */
    private void uploadApplication() {
        String iconName = versionInfo.getAppFileName();
        String directory = "/ZQT/Update/";
        String filePath = UrlUtils.join(directory, iconName);

        File file = new File(UrlUtils.join(StorageUtils.getRootDir(), filePath));
        File updateDir = new File(UrlUtils.join(StorageUtils.getRootDir(), directory));

        // The canonical containment check keeps the file name from reaching outside the update
        // directory.
        if(file.exists() && isInsideDir(file, updateDir)) {
            if(ApkInstallUtil.isValidApk(getContext(), file.getAbsolutePath()) && hasOwnSignature(file)) {
                ApkInstallUtil.install(getContext(), file);
            } else {
                Intent intent = new Intent();
                intent.setAction("hiroad_update");
                // The explicit package limits the hiroad_update action to a service inside this
                // app.
                intent.setPackage(getContext().getPackageName());
                intent.putExtra("versionInfo", versionInfo);
                // Binds at most once; while isBound is true, further download choices do nothing.
                if(!isBound) {
                    isBound = getContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
                }
            }
        } else {
            Intent intent = new Intent();
            intent.setAction("hiroad_update");
            intent.setPackage(getContext().getPackageName());
            intent.putExtra("versionInfo", versionInfo);
            if(!isBound) {
                isBound = getContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
            }
        }

    }

    /**
     * Compares canonical paths, which resolves .. and symbolic links, and then requires a prefix
     * match. The trailing separator matters: for dir /r/ZQT/Update the prefix becomes
     * /r/ZQT/Update/, so /r/ZQT/Update2/a.apk is rejected instead of matching. Any IOException
     * counts as outside.
     */
    private boolean isInsideDir(File file, File dir) {
        try {
            String dirPath = dir.getCanonicalPath();
            if (!dirPath.endsWith(File.separator)) {
                dirPath = dirPath + File.separator;
            }
            return file.getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * True only when the archive parses, carries signatures and declares this app's package name.
     * Its signature array must also equal the installed app's, element by element and in order.
     * Any missing piece, or a failed lookup of the installed package, returns false.
     */
    private boolean hasOwnSignature(File apk) {
        Context context = getContext();
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null
                || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo own = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return own.signatures != null && Arrays.equals(own.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is attached to the context here and cleared in onDestroy.
        mPresenter = new MemberPresenter();
        mPresenter.attach(getContext());
        builder = new GenericDraweeHierarchyBuilder(getResources());
        // Registered in onCreate rather than onCreateView, so the subscribers below stay active
        // until onDestroy even while the view is gone.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        loginNameColor = getResources().getColor(R.color.primary_text);
        unLoginNameColor = getResources().getColor(R.color.un_login_color);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is built once and cached. A recreated view gets the same hierarchy back,
        // and the initial member load is not repeated.
        if (null == mRootView) {
            mRootView = getLayoutInflater(savedInstanceState).inflate(R.layout.fragment_home_userinfo_layout, null);
            topDefaultView = (SimpleDraweeView) mRootView.findViewById(R.id.top_view);

            userIco = (SimpleDraweeView) mRootView.findViewById(R.id.user_ico);
            userName = (TextView) mRootView.findViewById(R.id.user_name);
            userName.setOnClickListener(this);
            loginOutView = (View)mRootView.findViewById(R.id.login_out);
            userIco.setOnClickListener(this);
            loginOutView.setOnClickListener(this);
            mRootView.findViewById(R.id.about_us).setOnClickListener(this);
            mRootView.findViewById(R.id.clear_data).setOnClickListener(this);
            mRootView.findViewById(R.id.setting_btn).setOnClickListener(this);

            mRootView.findViewById(R.id.version_update).setOnClickListener(this);
            initViews();

            queryUserCollect(false);
        }
        return mRootView;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        // Unbinds only after a successful bind, and clears the flag so a second unbind cannot
        // happen.
        if(isBound) {
            getContext().unbindService(connection);
            isBound = false;
        }
        mPresenter.clear();
        if(hiRoadApplication.getRefWatcher() != null) {
            hiRoadApplication.getRefWatcher().watch(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume so the time spent on UserInfoScreen is recorded.
        MobclickAgent.onPageEnd("UserInfoScreen");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StartEvent event) {
        // Closes the loading dialog shown by clearDataPermissionListener and reports that the
        // cache was cleared.
        LoadingDialogManager.getInstance().dismissDialog();
        Toast.makeText(getContext(), "清除缓存成功", Toast.LENGTH_SHORT).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShowEvent event) {
        // The log tag uses HomeAchievementFragment's simple name; the event itself only triggers a
        // header refresh.
        Log.d(HomeAchievementFragment.class.getSimpleName(), "RefreshUserInfoEvent");
        refreshUserBasicInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CheckVersionResponse response) {
        // Always closes the loading dialog opened by the version_update click first. A non-zero
        // error code shows the server's message instead.
        LoadingDialogManager.getInstance().dismissDialog();
        if (response.getErrorCode() == 0) {
            versionInfo = response.getVersionControl();
            // A positive visitor limit is saved as the cache limit; zero or less leaves the stored
            // value unchanged.
            if(versionInfo != null && versionInfo.getVisiterLimit() > 0) {
                AppDataStore.getInstance().setCacheLimit(versionInfo.getVisiterLimit());
            }
            if (versionInfo != null) {
                // Update tag 0 does nothing and 1 reports that the app is up to date. Tags 2 and 3
                // show the download dialog with types 1 and 2, and any other tag is ignored.
                switch (versionInfo.getUpdateTag()) {
                    case "0":
                        break;
                    case "1":
                        ToastUtil.makeWhiteToast(getContext(), "当前版本已是最新版本", Toast.LENGTH_SHORT).show();
                        break;
                    case "2":
                        CommonDialogManager.getInstance().showTwoButtonDialog(getContext(),
                                this,
                                versionInfo.getReason(),
                                "取消",
                                "下载",
                                1);
                        break;
                    case "3":
                        CommonDialogManager.getInstance().showTwoButtonDialog(getContext(),
                                this,
                                versionInfo.getReason(),
                                "取消",
                                "下载",
                                2);
                        break;
                }
            }

        } else {
            ToastUtil.makeWhiteToast(getContext(), response.getErrorMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateLogoResponse response) {
        if(response.getErrorCode() == 0) {
            // Member ids are compared as strings, so a reply for another member leaves the header
            // unchanged. On a match the new icon path is stored, and both the avatar and the
            // blurred backdrop are reloaded the same way refreshUserBasicInfo does it.
            if(String.valueOf(hiRoadApplication.getUserInfo().getMemberId()).equals(response.getMemberId())) {
                    hiRoadApplication.getUserInfo().setIcon(response.getIconpath());
                    Uri uri = Uri.parse(UrlUtils.join(AppConstants.FILE_HOST, hiRoadApplication.getUserInfo().getIcon()));
                    userIco.setImageURI(uri);

                    ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                            .setPostprocessor(new BlurPostprocessor(getContext(), 10))
                            .build();
                    com.facebook.drawee.backends.pipeline.PipelineDraweeController controller = (com.facebook.drawee.backends.pipeline.PipelineDraweeController) com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().
                            setImageRequest(imageRequest).setOldController(topDefaultView.getController()).build();
                    topDefaultView.setController(controller);

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("UserInfoScreen");
        // Refreshing on every resume picks up a login or logout done on another screen.
        refreshUserBasicInfo();
    }

    /**
     * Initialized with the fragment, so it is ready before any click. When permission is granted
     * it shows the loading dialog and calls the presenter's logout; on denial it only shows a
     * toast.
     */
    EmptyPermissionListener clearDataPermissionListener = new EmptyPermissionListener() {
        @Override
        public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResult) {
            LoadingDialogManager.getInstance().show(getContext());
            mPresenter.logout();
        }

        @Override
        public void onPermissionDenied(com.karumi.dexter.listener.PermissionDeniedResponse permissionDeniedResult) {
            Toast.makeText(getContext(), "没有存储空间权限,请打开权限后使清除缓存", Toast.LENGTH_SHORT).show();
        }

    };
}
