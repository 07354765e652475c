/*
 * Requests version-update information and always posts a CheckVersionResponse on the EventBus
 * default bus: the parsed reply on success, or a newly built response on failure. The built
 * response carries an error message from RequestHelper and a code that tells a no-network error
 * apart from other failures.
 */
package com.soltelor.hiroad.api;

import android.content.Context;

import com.android.volley.error.NoNetError;
import com.android.volley.VolleyError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.soltelor.hiroad.crypto.RequestHelper;
import com.soltelor.hiroad.crypto.RequestSender;
import com.soltelor.hiroad.request.GsonRequest;
import com.soltelor.hiroad.response.CheckVersionResponse;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

public class VersionApi {

	public static Request checkVersion(Context context, final Map<String, String> params) {
		GsonRequest<CheckVersionResponse> gsonRequest = new GsonRequest<CheckVersionResponse>(
				"versionUpdate", CheckVersionResponse.class,
				new Response.Listener<CheckVersionResponse>() {

					@Override
					public void onResponse(CheckVersionResponse response) {
						EventBus.getDefault().post(response);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						CheckVersionResponse response = new CheckVersionResponse();
						response.setErrorMsg(RequestHelper.getErrorMessage(error));
						// A NoNetError gets code 8002, and any other VolleyError gets 8001.
						// Subscribers can therefore handle a missing connection separately from
						// other failures.
						if (error instanceof NoNetError) {
							response.setErrorCode(8002);
						} else {
							response.setErrorCode(8001);
						}

						EventBus.getDefault().post(response);
					}
				});

		return RequestSender.enqueue(context, params, gsonRequest);
	}

}
