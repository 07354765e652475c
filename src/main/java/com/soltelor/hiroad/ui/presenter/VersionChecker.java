/*
 * Asks the server about updates by sending the installed version name and os 0 through VersionApi,
 * keeping only the latest request.
 */
package com.soltelor.hiroad.ui.presenter;

import android.content.Context;

import com.android.volley.Request;
import com.soltelor.hiroad.api.VersionApi;
import com.soltelor.hiroad.application.HiRoadApplication;
import com.soltelor.hiroad.ui.base.ContextHelper;
import com.hiroad.common.ActivityStack;

import java.util.HashMap;
import java.util.Map;

/**
 * 版本检测控制器
 */
public class VersionChecker extends ContextHelper {

    private Request pendingRequest;
    private HiRoadApplication app;

    public VersionChecker(Context context) {
        super(context);
        app = (HiRoadApplication) context.getApplicationContext();
    }

    /**
     * 检测版本
     */
    public void checkVersion() {
        // A repeated check cancels the one still pending so its reply is dropped.
        if (null != pendingRequest) {
            pendingRequest.cancel();
        }
        // The name, not a numeric version code, is what the server receives as currentVersion.
        String version = ActivityStack.getVersionName(context);//当前版本
        Map<String, String> params = new HashMap<String, String>();
        params.put("os", "0");
        params.put("currentVersion", version);
        pendingRequest = VersionApi.checkVersion(app, params);
    }
}
