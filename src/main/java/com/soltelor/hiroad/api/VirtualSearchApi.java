/*
 * Sends the "appSearch" method, parses the reply as AppVirtualSearchResponse and posts it on the
 * EventBus default bus. A network error is only logged, so subscribers receive nothing on failure.
 * The Request from enqueue is returned to the caller.
 */
package com.soltelor.hiroad.api;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.soltelor.hiroad.crypto.RequestSender;
import com.soltelor.hiroad.request.GsonRequest;
import com.soltelor.hiroad.response.AppVirtualSearchResponse;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

public class VirtualSearchApi {

	public static Request appSearch2(final Context context, final Map<String, String> params) {
		GsonRequest<AppVirtualSearchResponse> request = new GsonRequest<AppVirtualSearchResponse>("appSearch",
				AppVirtualSearchResponse.class, new Response.Listener<AppVirtualSearchResponse>() {
					@Override
					public void onResponse(AppVirtualSearchResponse response) {
						// Unlike SearchApi.appSearch3, no request params are attached before
						// posting, so subscribers get only the parsed reply.
						EventBus.getDefault().post(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(VirtualSearchApi.class.getSimpleName(), "appSearch():" + error.toString());
					}
				});
		return RequestSender.enqueue(context, params, request);
	}

}
