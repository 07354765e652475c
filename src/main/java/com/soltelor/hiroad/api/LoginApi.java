/*
 * Sends the login request through RequestSender and handles every parsed reply in three steps:
 * copy bundled car images from the app assets into internal storage, reset shared state and set
 * the member's current car when the error code is 0, then post the response on the EventBus
 * default bus. On a network error it posts a newly built LoginResponse with code 8001 and a fixed
 * message, so subscribers receive a LoginResponse on both paths.
 */
package com.soltelor.hiroad.api;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.soltelor.hiroad.crypto.AppDataStore;
import com.soltelor.hiroad.crypto.RequestSender;
import com.soltelor.hiroad.request.GsonRequest;
import com.soltelor.hiroad.response.LoginResponse;
import com.hiroad.common.UrlUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class LoginApi {

	public static void login2(final Context context, Map<String, String> params) {
		String method = "loginV3";
		GsonRequest<LoginResponse> request = new GsonRequest<LoginResponse>(method, LoginResponse.class,
				new Response.Listener<LoginResponse>() {

					@Override
					public void onResponse(LoginResponse response) {

						// The directory is created before the copy loop because every destination
						// file below is placed inside it.
						File dir = new File(context.getFilesDir(), "ZQT/CarImg/");
						if (!dir.exists()) {
							dir.mkdirs();
						}

						// copy bundled car images from the assets into app storage if missing
						try {
							String carImgDirPath = "CarImg";
							String[] fileNames = context.getAssets().list(carImgDirPath);
							if (fileNames != null) {
								for (String fileName : fileNames) {

									File file = new File(dir, fileName);

									// Files already in storage are skipped, so only missing images
									// are copied and a repeat login copies nothing new.
									if (!file.exists()) {
										UrlUtils.copyAsset(context.getAssets(),
												UrlUtils.join(carImgDirPath, fileName), file.getAbsolutePath());
									}

								}
							}
						} catch (IOException ex) {
							// An IOException stops the copying, but the reply is still processed
							// and posted below.
							Log.e(LoginApi.class.getSimpleName(), "login():" + ex.toString());
						}

						// The label reset and the current-car setup run before the post, so
						// subscribers see the new car already set.
						if (response.getErrorCode() == 0) {
							AppDataStore.getInstance().getLabels().clear();
							response.getMember().initCurrentCar(context, response.getCurrrentCar());
						}
						EventBus.getDefault().post(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(LoginApi.class.getSimpleName(), "login():" + error.toString());
						LoginResponse response = new LoginResponse();
						response.setErrorCode(8001);
						response.setErrorMsg("网络异常!");
						EventBus.getDefault().post(response);
					}
				});

		RequestSender.enqueue(context, params, request);
	}

}
