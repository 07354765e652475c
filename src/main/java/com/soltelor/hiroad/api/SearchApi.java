/*
 * Wraps three search and recommendation calls in GsonRequests, enqueues each through RequestSender
 * and returns the resulting Request to the caller. Before a successful reply is posted on the
 * EventBus default bus, the request params are attached to it so subscribers can relate the reply
 * to the query that produced it. Only querySubjectList turns a network error into a posted
 * response with code 8001. The other two methods log the error.
 */
package com.soltelor.hiroad.api;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.soltelor.hiroad.crypto.RequestSender;
import com.soltelor.hiroad.request.GsonRequest;
import com.soltelor.hiroad.response.AppSearchResponse;
import com.soltelor.hiroad.response.RouteRecommendResponse;
import com.soltelor.hiroad.response.RouteSubjectListResponse;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

public class SearchApi {

	/**
	 * VirtualSearchApi.appSearch2 sends the same "appSearch" method name but parses the reply into
	 * AppVirtualSearchResponse instead.
	 */
	public static Request appSearch3(final Context context, final Map<String, String> params) {
		GsonRequest<AppSearchResponse> request = new GsonRequest<AppSearchResponse>("appSearch",
				AppSearchResponse.class, new Response.Listener<AppSearchResponse>() {

			@Override
			public void onResponse(AppSearchResponse response) {
				// The captured map is the same object passed to enqueue, so the response carries
				// exactly the parameters that were sent.
				response.setRequestParams(params);
				EventBus.getDefault().post(response);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(SearchApi.class.getSimpleName(), "appSearch():" + error.toString());
			}
		});
		return RequestSender.enqueue(context, params, request);
	}

	public static Request appRecommend(Context context, final Map<String, String> params) {
		GsonRequest<RouteRecommendResponse> request = new GsonRequest<RouteRecommendResponse>("appRecommend",
				RouteRecommendResponse.class, new Response.Listener<RouteRecommendResponse>() {

					@Override
					public void onResponse(RouteRecommendResponse response) {
						// The reply gets the params attached before posting, in the same way as in
						// appSearch3.
						response.setRequestParam(params);
						EventBus.getDefault().post(response);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(SearchApi.class.getSimpleName(), "tourisRouteSearch():" + error.toString());
					}
				});
		return RequestSender.enqueue(context, params, request);
	}

	public static Request querySubjectList(Context context, final Map<String, String> params) {
		GsonRequest<RouteSubjectListResponse> request = new GsonRequest<RouteSubjectListResponse>(
				"queryRouteSubjectList", RouteSubjectListResponse.class,
				new Response.Listener<RouteSubjectListResponse>() {
					@Override
					public void onResponse(RouteSubjectListResponse response) {
						response.setRequestParams(params);
						EventBus.getDefault().post(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(SearchApi.class.getSimpleName(), "queryRouteSubjectList():" + error.toString());
						// Unlike the success path, the failure response is built without the
						// request params.
						RouteSubjectListResponse response = new RouteSubjectListResponse();
						response.setErrorCode(8001);
						response.setErrorMsg("网络异常");
						EventBus.getDefault().post(response);
					}
				});
		return RequestSender.enqueue(context, params, request);
	}

}
