/*
 * Sends account requests: device login by phone number, changing the member's alias, and asking
 * for an SMS verification code. Login and alias changes first show the shared loading dialog.
 * Alias and code requests are built as GsonRequest objects whose success and error callbacks both
 * post to the default EventBus, so screens learn the outcome only by subscribing to the response
 * types. A network error becomes a response carrying code 8001 and a fixed message.
 */
package com.soltelor.hiroad.ui.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.soltelor.hiroad.api.LoginApi;
import com.soltelor.hiroad.application.HiRoadApplication;
import com.soltelor.hiroad.dialog.LoadingDialogManager;
import com.soltelor.hiroad.event.LocationEvent;
import com.soltelor.hiroad.crypto.RequestSender;
import com.soltelor.hiroad.request.GsonRequest;
import com.soltelor.hiroad.response.ModifyUserInfoResponse;
import com.soltelor.hiroad.response.VerifyCodeResponse;
import com.soltelor.hiroad.ui.base.ContextHelper;
import com.hiroad.common.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户账号处理相关UI层调用模块, 比如登录以及验证码操作相关逻辑
 */
public class UserAccountService extends ContextHelper {

    /**
     * Application object, the source of the location and user info, and the context used for the
     * verification code request.
     */
    protected HiRoadApplication app;

    public UserAccountService(Context context) {
        super(context);
        app = (HiRoadApplication) context.getApplicationContext();
    }

    /**
     * 请求设备登录
     *
     * @param phone 手机号码
     */
    public void requestDeviceLogin(String phone) {
        LoadingDialogManager.getInstance().show(context);
        Map<String, String> params = new HashMap<String, String>();
        LocationEvent location = app.getLocationEvent();

        // TextUtils.isEmpty is true for both null and an empty string, so either falls back to
        // city code 010.
        String cityCode = location.getCityCode();
        if (TextUtils.isEmpty(cityCode)) {
            cityCode = "010";
        }

        params.put("mdn", phone);
        params.put("uuid", DeviceUtils.getUuid(context));
        // os is sent as 0, the same value the version check sends.
        params.put("os", "0");
        params.put("location", cityCode);
        // Login results are handled inside LoginApi.login2, not by this class.
        LoginApi.login2(app, params);
    }

    public void modifyAlias(final String alias) {
        LoadingDialogManager.getInstance().show(context);
        final Map<String, String> params = new HashMap<String, String>();
        params.put("memberId", String.valueOf(app.getUserInfo().getMemberId()));
        params.put("alias", alias);
        params.put("operType", "1");
        GsonRequest<ModifyUserInfoResponse> httpRequest = new GsonRequest<ModifyUserInfoResponse>("modifyMemberInfo",
                ModifyUserInfoResponse.class, new Response.Listener<ModifyUserInfoResponse>() {
            @Override
            public void onResponse(ModifyUserInfoResponse response) {
                // Attaching the sent params lets subscribers read which alias was requested
                // alongside the server reply.
                response.setParam(params);
                org.greenrobot.eventbus.EventBus.getDefault().post(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(LoginApi.class.getSimpleName(), "modifyUserInfo():" + error.toString());
                // A network error is reported as a ModifyUserInfoResponse with code 8001.
                ModifyUserInfoResponse errorLogin = new ModifyUserInfoResponse();
                errorLogin.setErrorCode(8001);
                errorLogin.setErrorMsg("网络异常!");
                org.greenrobot.eventbus.EventBus.getDefault().post(errorLogin);
            }
        });
        // Enqueued with the caller's context, whereas requestVerifyCode uses the application.
        RequestSender.enqueue(context, params, httpRequest);
    }

    public void requestVerifyCode(String phone) {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("mobileNum", phone);
        GsonRequest<VerifyCodeResponse> httpRequest = new GsonRequest<VerifyCodeResponse>("verifyCode",
                VerifyCodeResponse.class, new Response.Listener<VerifyCodeResponse>() {
            @Override
            public void onResponse(VerifyCodeResponse response) {
                org.greenrobot.eventbus.EventBus.getDefault().post(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are logged, then posted as a VerifyCodeResponse with code 8001, matching
                // the alias error path.
                Log.e(LoginPresenter.class.getSimpleName(), "sendSmsCode():" + error.toString());
                VerifyCodeResponse errorVerify = new VerifyCodeResponse();
                errorVerify.setErrorCode(8001);
                errorVerify.setErrorMsg("网络异常!");
                org.greenrobot.eventbus.EventBus.getDefault().post(errorVerify);
            }
        });
        RequestSender.enqueue(app, params, httpRequest);
    }
}
