/*
 * Groups the member-account calls. Three query methods all send the "queryMemberInfos" method but
 * parse the reply into different response classes for car, collection and medal data. Each posts
 * the parsed reply on the EventBus default bus, or on failure a response with code 8001 and a
 * message from RequestHelper. changeUserCar, cancelCollect and noticeRouteVisited send other
 * method names through the same GsonRequest and RequestSender path. uploadUserLogo works
 * differently: it compresses a bitmap to JPEG and hands it to the OSS client together with encoded
 * callback settings, and it posts an UpdateLogoResponse from the upload callbacks.
 */
package com.soltelor.hiroad.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.a.i;
import com.alibaba.sdk.android.oss.b_2;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.android.volley.VolleyError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.soltelor.hiroad.crypto.DateUtil;
import com.soltelor.hiroad.crypto.RequestHelper;
import com.soltelor.hiroad.crypto.RequestSender;
import com.soltelor.hiroad.model.stream.UserLogoUpdateDate;
import com.soltelor.hiroad.request.GsonRequest;
import com.soltelor.hiroad.response.BaseResponse;
import com.soltelor.hiroad.response.CancelCollectedResponse;
import com.soltelor.hiroad.response.ChangeUserCarResponse;
import com.soltelor.hiroad.response.UpdateLogoResponse;
import com.soltelor.hiroad.response.UserCarResponse;
import com.soltelor.hiroad.response.UserCollectResponse;
import com.soltelor.hiroad.response.UserMedalResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.hiroad.common.oss.sign.apache.codec.base64.Base64Encoder;
import com.hiroad.db.core.DbManager;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserApi {

	public static Request refreshUserCarInfo(Context context, DbManager dbManager, final Map<String, String> params) {
		String url = "queryMemberInfos";
		GsonRequest<UserCarResponse> request = new GsonRequest<UserCarResponse>(url, UserCarResponse.class,
				new Response.Listener<UserCarResponse>() {
					@Override
					public void onResponse(UserCarResponse response) {
						EventBus.getDefault().post(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(UserApi.class.getSimpleName(), "refreshUserCarInfo:" + error.toString());
						UserCarResponse response = new UserCarResponse();
						response.setErrorCode(8001);
						// The message comes from RequestHelper.getErrorMessage rather than a fixed
						// string, so it can reflect the specific VolleyError. The code is always
						// 8001.
						response.setErrorMsg(RequestHelper.getErrorMessage(error));
						EventBus.getDefault().post(response);
					}
				});
		return RequestSender.enqueue(context, params, request);
	}

	/**
	 * Sends the same method name as refreshUserCarInfo. The reply is read as UserCollectResponse
	 * instead, and subscribers listen for that type.
	 */
	public static Request refreshUserCollectInfo(Context context, final Map<String, String> params) {
		String url = "queryMemberInfos";
		GsonRequest<UserCollectResponse> request = new GsonRequest<UserCollectResponse>(url, UserCollectResponse.class,
				new Response.Listener<UserCollectResponse>() {
					@Override
					public void onResponse(UserCollectResponse response) {
						EventBus.getDefault().post(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(UserApi.class.getSimpleName(), "refreshUserCollectInfo:" + error.toString());
						UserCollectResponse response = new UserCollectResponse();
						response.setErrorCode(8001);
						response.setErrorMsg(RequestHelper.getErrorMessage(error));
						EventBus.getDefault().post(response);
					}
				});
		return RequestSender.enqueue(context, params, request);
	}

	/**
	 * Builds two JSON objects: the callback variables (request header, method, member number) and
	 * the callback settings (URL, host, body template). It Base64-encodes both and passes them
	 * with the upload under the names x-oss-callback-var and x-oss-callback. The result arrives
	 * through the anonymous callback object and is posted as an UpdateLogoResponse on the
	 * EventBus.
	 */
	public static void uploadUserLogo(final UserLogoUpdateDate date, final String method, Map<String, String> params,
			String memberNo, b_2 ossClient, com.alibaba.sdk.android.oss.storage.c config) {

		// A one-element array lets the anonymous callback clear the byte reference. A captured
		// local must be effectively final, but the array's element can still be changed.
		final byte[][] iconBytes = new byte[1][];
		// Both strings start empty and are replaced by the Base64 encodings once the JSON objects
		// are built.
		String callbackVar = "";
		String callback = "";
		JSONObject objCallbackVar = new JSONObject();
		JSONObject objCallback = new JSONObject();
		try {
			// The header is built from the current time formatted by DateUtil and the method name.
			// It reaches the server through the callback body's header variable.
			objCallbackVar.put("x:header", RequestHelper.buildHeader(DateUtil.formatNow(""), method));
			objCallbackVar.put("x:method", method);
			objCallbackVar.put("x:memberNo", memberNo);

			// the OSS server posts the upload result to this callback after storing the image
			objCallback.put("callbackUrl", "http://www.app.example/AppInterface/servlet/OSSCallbackServlet");
			objCallback.put("callbackHost", "oss-cn-beijing.aliyuncs.com");
			// Each ${...} placeholder is filled in when the callback is sent. The x: names match
			// the keys put into the callback-variable object above, so renaming one side breaks
			// the link.
			objCallback.put("callbackBody",
					"bucket=${bucket}&imgPaths=${object}&header=${x:header}&method=${x:method}&memberNo=${x:memberNo}");
		} catch (JSONException ex) {
			// If a put fails, the partly filled objects are still encoded and sent below.
			Log.e(UserApi.class.getSimpleName(), "uploadUserIcoToOss()" + ex.toString());
		}

		// The encoding sits outside the try, so it runs even after a JSONException. getBytes uses
		// the platform default charset.
		callback = Base64Encoder.encode(objCallback.toString().getBytes());
		callbackVar = Base64Encoder.encode(objCallbackVar.toString().getBytes());

		// The object key is user/memberNo/fileName. For example, memberNo "M1" and file name
		// "a.jpg" give "user/M1/a.jpg".
		String photoName = new StringBuffer().append("user").append("/").append(memberNo).append("/")
				.append(date.getFileName()).toString();
		com.alibaba.sdk.android.oss.storage.d ossData = ossClient.a(config, photoName);
		ossData.a("x-oss-callback-var", callbackVar);
		ossData.a("x-oss-callback", callback);

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The JPEG is written at quality 100. The bitmap is recycled right after, so the caller
		// must not draw or compress date's bitmap again after this call.
		date.getIcBitmap().compress(Bitmap.CompressFormat.JPEG, 100, baos);
		iconBytes[0] = baos.toByteArray();
		date.getIcBitmap().recycle();

		ossData.a(iconBytes[0], "image");
		ossData.g();
		ossData.a(new i() {

			@Override
			public void a(String url, int value, int code) {}

			@Override
			public void a(String url, OSSException ex) {
				// The failure callback logs the URL and the exception, drops the byte array and
				// posts a fixed failure response with code 8001.
				Log.d(UserApi.class.getSimpleName(), "头像更新失败:" + url);
				Log.d(UserApi.class.getSimpleName(), "头像更新失败:" + ex.toString());
				iconBytes[0] = null;
				UpdateLogoResponse response = new UpdateLogoResponse(8001, "更新头像失败");
				EventBus.getDefault().post(response);
			};

			@Override
			public void a(String url, String result) {
				if (!TextUtils.isEmpty(result)) {
					Log.d(UserApi.class.getSimpleName(), "头像更新成功:" + result);
				}
				// The bytes are released once the upload has finished, whatever the result.
				iconBytes[0] = null;
				// Only fields marked with Expose in UpdateLogoResponse are read. setVersion(1.0)
				// also skips fields whose Since version is above 1.0, and the date format applies
				// to any Date fields.
				Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().enableComplexMapKeySerialization()
						.serializeNulls().setDateFormat("yyyy-MM-dd HH:mm:ss:SSS").setPrettyPrinting().setVersion(1.0)
						.create();
				UpdateLogoResponse response = null;
				try {
					response = gson.fromJson(result, UpdateLogoResponse.class);
				} catch (JsonParseException ex) {
					Log.e(UserApi.class.getSimpleName(), "uploadUserLogo:" + ex.toString());
				}
				// A null or empty result, or one that fails to parse, leaves response null. For
				// example, Gson returns null for an empty string, so an empty body still produces
				// a posted failure response with code 8001.
				if (response == null) {
					response = new UpdateLogoResponse(8001, "更新头像失败");
				}
				EventBus.getDefault().post(response);
			}

		});
	}

	/**
	 * The third reading of "queryMemberInfos", this time parsed as UserMedalResponse, with the
	 * same failure handling as the car and collection queries.
	 */
	public static Request refreshUserMedalInfo(Context context, DbManager dbManager, final Map<String, String> params) {
		String url = "queryMemberInfos";
		GsonRequest<UserMedalResponse> request = new GsonRequest<UserMedalResponse>(url, UserMedalResponse.class,
				new Response.Listener<UserMedalResponse>() {
					@Override
					public void onResponse(UserMedalResponse response) {
						EventBus.getDefault().post(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(UserApi.class.getSimpleName(), "refreshUserMedalInfo:" + error.toString());
						UserMedalResponse response = new UserMedalResponse();
						response.setErrorCode(8001);
						response.setErrorMsg(RequestHelper.getErrorMessage(error));
						EventBus.getDefault().post(response);
					}
				});
		return RequestSender.enqueue(context, params, request);
	}

	/**
	 * Posts only parsed replies. A network error is logged and nothing reaches subscribers.
	 */
	public static Request changeUserCar(Context context, final Map<String, String> params) {
		String url = "changeMyCar";
		GsonRequest<ChangeUserCarResponse> request = new GsonRequest<ChangeUserCarResponse>(url,
				ChangeUserCarResponse.class, new Response.Listener<ChangeUserCarResponse>() {
					@Override
					public void onResponse(ChangeUserCarResponse response) {
						EventBus.getDefault().post(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(UserApi.class.getSimpleName(), "changeUserCar:" + error.toString());
					}
				});
		return RequestSender.enqueue(context, params, request);
	}

	/**
	 * Sends "publishRouteCollect", the same method as RouteApi.collectRoute2, but parses the reply
	 * as CancelCollectedResponse. The Request is not returned to the caller.
	 */
	public static void cancelCollect(Context context, Map<String, String> params) {
		GsonRequest<CancelCollectedResponse> gsonRequest = new GsonRequest<CancelCollectedResponse>(
				"publishRouteCollect", CancelCollectedResponse.class,
				new Response.Listener<CancelCollectedResponse>() {

					@Override
					public void onResponse(CancelCollectedResponse response) {
						EventBus.getDefault().post(response);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(UserApi.class.getSimpleName(), "cancelCollect:" + error.toString());
					}
				});
		RequestSender.enqueue(context, params, gsonRequest);
	}

	/**
	 * The reply is discarded and errors are only logged, so callers receive no event in either
	 * case.
	 */
	public static void noticeRouteVisited(Context context, Map<String, String> params) {
		GsonRequest<BaseResponse> request = new GsonRequest<BaseResponse>("noticeRouteVisited", BaseResponse.class,
				new Response.Listener<BaseResponse>() {

					@Override
					public void onResponse(BaseResponse response) {}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(UserApi.class.getSimpleName(), "noticeFinishedWholeRouteVisited:" + error.toString());
					}
				});
		RequestSender.enqueue(context, params, request);
	}
}
