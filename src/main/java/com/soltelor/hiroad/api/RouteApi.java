/*
 * Builds and enqueues three route requests, each pairing a server method name with a response
 * class in a GsonRequest handed to RequestSender.enqueue. The results go to subscribers on the
 * EventBus default bus. Detail and scenic-package replies are prepared by init calls on the parsed
 * objects before posting. Collect replies carry the caller's params so subscribers can see which
 * request produced them. On a network error each method posts a new response of the same type with
 * code 8001 and a fixed message.
 */
package com.soltelor.hiroad.api;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.soltelor.hiroad.crypto.RequestSender;
import com.soltelor.hiroad.model.RouteDetailModel;
import com.soltelor.hiroad.request.GsonRequest;
import com.soltelor.hiroad.response.ColloectRouteResponse;
import com.soltelor.hiroad.response.RouteDetailResponse;
import com.soltelor.hiroad.response.RouteScenicPackageResponse;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

public class RouteApi {

	public static void queryRouteDetail2(final Context context, Map<String, String> params) {
		String method = "queryRouteDetail";
		GsonRequest<RouteDetailResponse> request = new GsonRequest<RouteDetailResponse>(method,
				RouteDetailResponse.class, new Response.Listener<RouteDetailResponse>() {
					@Override
					public void onResponse(RouteDetailResponse response) {
						// Only a reply with error code 0 is prepared and posted. A reply whose
						// route info is null is still posted, just without the init calls.
						if (response.getErrorCode() == 0) {
							RouteDetailModel route = response.getTouristRouteInfo();
							if (route != null) {
								// These init calls run before the response is forwarded, so
								// subscribers receive route data that is already prepared.
								route.initializeScenicLayerData();
								route.initImpressionData();
								route.initSummaryData();
								route.initRecommonds();
							}
							EventBus.getDefault().post(response);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(RouteApi.class.getSimpleName(), "queryRouteDetail():" + error.toString());
						// The failure path builds an empty response of the same class, so
						// subscribers handle success and failure through one event type and tell
						// them apart by the error code.
						RouteDetailResponse response = new RouteDetailResponse();
						response.setErrorCode(8001);
						response.setErrorMsg("网络异常");
						EventBus.getDefault().post(response);
					}
				});
		RequestSender.enqueue(context, params, request);
	}

	public static void queryRouteScenicPackage2(final Context context, Map<String, String> params) {
		String method = "queryRouteScenicPackage";
		GsonRequest<RouteScenicPackageResponse> request = new GsonRequest<RouteScenicPackageResponse>(method,
				RouteScenicPackageResponse.class, new Response.Listener<RouteScenicPackageResponse>() {
					@Override
					public void onResponse(RouteScenicPackageResponse response) {
						// Package initialisation runs on every parsed reply, whatever its error
						// code, and always before the post.
						response.initRouteScenicPackages();
						EventBus.getDefault().post(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(RouteApi.class.getSimpleName(), "queryRouteScenicPackage():" + error.toString());
						RouteScenicPackageResponse response = new RouteScenicPackageResponse();
						response.setErrorCode(8001);
						response.setErrorMsg("网络异常");
						EventBus.getDefault().post(response);
					}
				});
		RequestSender.enqueue(context, params, request);
	}

	/**
	 * Unlike the other two methods, this returns the Request from enqueue, so the caller can keep
	 * a handle to it, for example to cancel it through Volley's Request API.
	 */
	public static Request collectRoute2(final Context context, final Map<String, String> params) {
		String method = "publishRouteCollect";
		GsonRequest<ColloectRouteResponse> request = new GsonRequest<ColloectRouteResponse>(method,
				ColloectRouteResponse.class, new Response.Listener<ColloectRouteResponse>() {
					@Override
					public void onResponse(ColloectRouteResponse response) {
						// params is final so both listeners can capture it. The success and
						// failure responses therefore carry the same map that was passed to
						// enqueue.
						response.setParams(params);
						EventBus.getDefault().post(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(RouteApi.class.getSimpleName(), "collectRoute():" + error.toString());
						ColloectRouteResponse response = new ColloectRouteResponse();
						response.setParams(params);
						response.setErrorCode(8001);
						response.setErrorMsg("网络异常");
						EventBus.getDefault().post(response);
					}
				});
		return RequestSender.enqueue(context, params, request);
	}

}
