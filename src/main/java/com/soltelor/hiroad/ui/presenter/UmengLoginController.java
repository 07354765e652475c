/*
 * Handles three separate jobs for the community screens: paged subject-list queries through
 * SearchApi, automatic login to the Umeng community SDK with avatar syncing, and tracking of
 * pending downloads. Download ids are kept in pendingTasks. The completed, failed and cancelled
 * callbacks each remove their task's id, and once the map is empty a ResumeEvent is posted on the
 * default EventBus. User info and the SDK instance both come from the HiRoadApplication taken from
 * the context.
 */
package com.soltelor.hiroad.ui.presenter;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.soltelor.hiroad.api.SearchApi;
import com.soltelor.hiroad.application.HiRoadApplication;
import com.soltelor.hiroad.crypto.AppConstants;
import com.soltelor.hiroad.event.ResumeEvent;
import com.soltelor.hiroad.crypto.AppDataStore;
import com.soltelor.hiroad.ui.base.ContextHelper;
import com.hiroad.common.UrlUtils;
import com.hiroad.downloadmanager.core.task.DownloadTask;
import com.hiroad.downloadmanager.report.listener.DownloadListener;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.login.LoginListener;
import com.umeng.comm.core.nets.responses.PortraitUploadResponse;
import com.umeng.comm.core.utils.CommonUtils;

import java.util.HashMap;

/**
 * 友盟微社区登录、列表请求及下载回调处理
 */
public class UmengLoginController extends ContextHelper implements DownloadListener {

    private Request pendingRequest;
    private HiRoadApplication app;
    private int avatarSize = -1;
    /**
     * Pending download ids, keyed by the same value read from DownloadTask.id when a download
     * ends.
     */
    private HashMap<String, String> pendingTasks = new HashMap<String, String>();

    public UmengLoginController(Context context) {
        super(context);
        app = (HiRoadApplication) context.getApplicationContext();
        // The result is truncated to an int: with a screen width of 1080 the size is 1080 × 0.208
        // = 224.64, stored as 224.
        avatarSize = (int) (app.getScreenWidth() * 0.208);
    }

    /**
     * 加载指定页
     *
     * @param page 页号
     */
    public void loadPage(int page) {
        // Cancelling the earlier request keeps a slower, older page from delivering its result
        // after a newer one.
        if (null != pendingRequest) {
            pendingRequest.cancel();
        }

        HashMap<String, String> params = new HashMap<String, String>();

        params.put("requestPage", String.valueOf(page));
        // Page size is fixed at 10 whatever the page number.
        params.put("capacityPage", "10");

        pendingRequest = SearchApi.querySubjectList(app, params);
    }

    @Override
    public void onCompleted(DownloadTask download) {
        if (null != pendingTasks) {
            pendingTasks.remove(download.id);
        }
        // An id that was never tracked still posts ResumeEvent when nothing else is pending, and a
        // second callback for the same id posts it again.
        if (null == pendingTasks || pendingTasks.isEmpty()) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new ResumeEvent());
        }
    }

    @Override
    public void onStarted(DownloadTask download) {

    }

    @Override
    public void onProgress(DownloadTask download, double percent, long rate,
                           long timeleft) {
    }

    @Override
    public void onWaiting(DownloadTask download) {

    }

    @Override
    public void onPaused(DownloadTask download) {

    }

    @Override
    public void onResumed(DownloadTask download) {

    }

    @Override
    public void onFailed(DownloadTask download, Exception e) {
        // A failed download counts as finished, so failures do not hold back ResumeEvent.
        if (null != pendingTasks) {
            pendingTasks.remove(download.id);
        }
        if (null == pendingTasks || pendingTasks.isEmpty()) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new ResumeEvent());
        }
    }

    @Override
    public void onRemoved(DownloadTask download) {

    }

    @Override
    public void onCancelled(DownloadTask download) {
        // A cancelled download also counts as finished for the same empty-map check.
        if (null != pendingTasks) {
            pendingTasks.remove(download.id);
        }
        if (null == pendingTasks || pendingTasks.isEmpty()) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new ResumeEvent());
        }
    }


    /**
     * 刷新友盟微社区自动登陆
     */
    public void refreshUmengLogin() {
        //用户标志为0时不登陆
        if (app.getUserInfo().getFlag() != 0) {
            // If a session already exists, a logout is requested before the fresh login.
            if (CommonUtils.isLogin(this.context)) {
                app.getCommunitySDK().logout(this.context, new LoginListener() {
                    @Override
                    public void onComplete(int stCode, CommUser commUser) {
                        if (stCode == 0) {
                            Log.d("友盟微社区", "退出返回:" + commUser);
                        }
                    }

                    @Override
                    public void onStart() {

                    }
                });
            }
            // Logs in with the CommUser kept in AppDataStore; status 0 in onComplete means
            // success.
            app.getCommunitySDK().loginToUmengServer(this.context, AppDataStore.getInstance().getCommUser(), new LoginListener() {
                @Override
                public void onStart() {
                    Log.d(UmengLoginController.class.getSimpleName(), "LoginListener------onStart()");
                    Log.d("友盟微社区", "LoginListener------onStart()");
                }

                @Override
                public void onComplete(int stCode, CommUser commUser) {
                    Log.d(UmengLoginController.class.getSimpleName(), "LoginListener------onComplete()");
                    Log.d("友盟微社区", "LoginListener------onComplete()");
                    if (stCode == 0) {
                        // On success the returned user is saved, then its iconUrl is compared with
                        // FILE_HOST joined to the profile icon path; a mismatch rewrites the
                        // stored URL and uploads it again.
                        Log.d("友盟微社区", "登录返回:" + commUser);
                        //登陆成功后存储用户的信息
                        AppDataStore.getInstance().setCommUser(commUser);
                        //头像地址与用户信息不同时修改并重新绑定
                        if (!commUser.iconUrl.equals(UrlUtils.join(AppConstants.FILE_HOST, app.getUserInfo().getIcon()))) {
                            // The stored copy gets the expected URL first, so the AppDataStore
                            // user matches the profile even before the upload below replies.
                            AppDataStore.getInstance().getCommUser().iconUrl = UrlUtils.join(AppConstants.FILE_HOST, app.getUserInfo().getIcon());
                            //上传头像绑定
                            uploadAvatar(UrlUtils.join(AppConstants.FILE_HOST, app.getUserInfo().getIcon()));
                        }
                    }
                }
            });
        }
    }

    /**
     * 上传头像
     *
     * @param imageUrl 头像地址
     */
    public void uploadAvatar(String imageUrl) {
        // Hands the image URL to the SDK's portrait update; the response is not inspected, so
        // success or failure changes nothing here.
        app.getCommunitySDK().updateUserProtrait(imageUrl, new Listeners.SimpleFetchListener<PortraitUploadResponse>() {
            @Override
            public void onComplete(PortraitUploadResponse response) {
            }
        });
    }
}
