/*
 * Issues member-related network calls and runs logout cleanup off the calling thread. Each request
 * method cancels its own previous request, builds a parameter map and hands it to an API helper.
 * It keeps the returned Request so the next call of the same kind can cancel it. The three request
 * fields are separate, so one kind never cancels another. logout clears Fresco's image caches,
 * deletes the local ZQT directory and then posts a StartEvent, all on a shared executor.
 */
package com.soltelor.hiroad.ui.presenter;

import com.android.volley.Request;
import com.soltelor.hiroad.api.UserApi;
import com.soltelor.hiroad.api.VersionApi;
import com.soltelor.hiroad.crypto.TaskExecutors;
import com.soltelor.hiroad.event.StartEvent;
import com.soltelor.hiroad.ui.base.ContextHolder;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.hiroad.common.ActivityStack;
import com.hiroad.common.StorageUtils;
import com.hiroad.common.UrlUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class MemberPresenter extends ContextHolder {

    private Request memberRequest;
    private Request deleteCarRequest;
    private Request versionRequest;

    public void loadMemberInfo(String memberId) {
        if (memberRequest != null) {
            memberRequest.cancel();
        }

        Map<String, String> params = new HashMap<String,String>();
        params.put("memberId", memberId);
        params.put("subInter", "3");
        memberRequest = UserApi.refreshUserCollectInfo(context, params);
    }

    public void checkVersion() {
        if (versionRequest != null) {
            versionRequest.cancel();
        }

        // The installed app's version name is sent with os fixed to "0", so the server compares
        // against the running build.
        String version = ActivityStack.getVersionName(context);

        Map<String, String> params = new HashMap<String, String>();
        params.put("os", "0");
        params.put("currentVersion", version);
        // Unlike the other two calls, this one passes the application object rather than the held
        // context.
        versionRequest = VersionApi.checkVersion(app, params);
    }

    public void deleteMemberCar(String memberCarId) {
        if(deleteCarRequest != null){
            deleteCarRequest.cancel();
        }

        Map<String, String> params = new HashMap<String, String>();
        // Precondition: a user must be logged in, because getUserInfo() is dereferenced without a null
        // check.
        params.put("memberId", String.valueOf(app.getUserInfo().getMemberId()));
        params.put("memberCarId", memberCarId);
        deleteCarRequest = UserApi.changeUserCar(context, params);
    }

    public void logout() {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // 清除图片缓存和本地 ZQT 目录后发出事件
                Fresco.getImagePipeline().clearCaches();
                String picRootPath = UrlUtils.join(StorageUtils.getRootDir(), "ZQT");
                UrlUtils.deleteFile(picRootPath);
                EventBus.getDefault().post(new StartEvent());
            }
        };
        // Returns at once; cache clearing, deletion and the StartEvent happen later on the
        // executor, in that order.
        TaskExecutors.getInstance().getExecutor().execute(task);
    }
}
