/*
 * Sends the login request with the device uuid, an OS flag and a city code. On any reply, it first
 * copies the bundled car images from assets into app storage, then posts the LoginResponse on the
 * default EventBus. A network failure is turned into a LoginResponse with code 8001, so
 * subscribers handle one event type for both outcomes. Only a zero error code clears the stored
 * labels and sets the member's current car.
 */
package com.soltelor.hiroad.ui.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.soltelor.hiroad.api.LoginApi;
import com.soltelor.hiroad.application.HiRoadApplication;
import com.soltelor.hiroad.crypto.AppDataStore;
import com.soltelor.hiroad.crypto.RequestSender;
import com.soltelor.hiroad.event.LocationEvent;
import com.soltelor.hiroad.request.GsonRequest;
import com.soltelor.hiroad.response.LoginResponse;
import com.soltelor.hiroad.ui.base.ContextHelper;
import com.hiroad.common.DeviceUtils;
import com.hiroad.common.UrlUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class LoginPresenter extends ContextHelper {


    /**
     * Reads the context field from ContextHelper. This works because Java runs field initializers
     * after the super constructor has returned.
     */
    protected HiRoadApplication application = (HiRoadApplication) context.getApplicationContext();

    public LoginPresenter(Context context) {
        super(context);
    }


    public void requestLogin() {
        Map<String, String> params = new HashMap<>();
        LocationEvent location = application.getLocationEvent();
        // The location event must not be null here. Only an empty city code is replaced by the
        // default.
        String cityCode = TextUtils.isEmpty(location.getCityCode()) ? "010" : location.getCityCode();
        params.put("uuid", DeviceUtils.getUuid(context));
        params.put("os", "0");
        params.put("location", cityCode);

        GsonRequest<LoginResponse> gsonRequest = new GsonRequest<LoginResponse>(
                "loginV3",
                LoginResponse.class,
                new Response.Listener<LoginResponse>() {
                    @Override
                    public void onResponse(LoginResponse response) {
                        // Images are copied on every reply, including replies with an error code.
                        // Files that already exist are skipped, so repeated logins copy only asset
                        // names not yet present.
                        File rootFile = new File(context.getFilesDir(), "ZQT/CarImg/");
                        if (!rootFile.exists()) {
                            rootFile.mkdirs();
                        }
                        try {
                            String[] files = context.getAssets().list("CarImg");
                            if (files != null) {
                                for (String fileName : files) {
                                    File imgFile = new File(rootFile, fileName);
                                    if (!imgFile.exists()) {
                                        UrlUtils.copyAsset(context.getAssets(), UrlUtils.join("CarImg", fileName), imgFile.getAbsolutePath());
                                    }
                                }
                            }

                        } catch (IOException e) {
                            // A failed copy is only logged. The response is still checked and
                            // posted afterwards.
                            Log.e(LoginApi.class.getSimpleName(), "login():" + e.toString());
                        }
                        if (response.getErrorCode() == 0) {
                            AppDataStore.getInstance().getLabels().clear();
                            response.getMember().initCurrentCar(context, response.getCurrrentCar());
                        }

                        EventBus.getDefault().post(response);
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(LoginApi.class.getSimpleName(), "login():" + error.toString());
                        LoginResponse response = new LoginResponse();
                        // Every Volley failure becomes 8001 with a fixed network-error message, so
                        // subscribers can branch on that code.
                        response.setErrorCode(8001);
                        response.setErrorMsg("网络异常!");
                        EventBus.getDefault().post(response);
                    }

                });

        RequestSender.enqueue(context, params, gsonRequest);

    }
}
