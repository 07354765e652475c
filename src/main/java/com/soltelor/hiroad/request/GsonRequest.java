/*
 * Volley request that posts through the encrypted base class, turns the reply bytes into an
 * instance of the given class with Gson, and hands the result to the success listener. Parsing
 * runs in parseNetworkResponse on a Volley worker thread, and deliverResponse receives the parsed
 * object afterwards.
 */
package com.soltelor.hiroad.request;

import android.util.Log;

import com.android.volley.ParseError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.UnsupportedEncodingException;

public class GsonRequest<T> extends EncryptedPostRequest<T> {
	private Gson gson;
	private Class<T> clazz;
	private final Response.Listener<T> listener;

	public GsonRequest(String interfaceName, Class<T> clazz,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(interfaceName, errorListener);
		initGson();
		this.clazz = clazz;
		this.listener = listener;
	}

	private void initGson() {
		GsonBuilder builder = new GsonBuilder();
		// Only @Expose fields are read, so response fields without it, such as requestParams, keep
		// their defaults after parsing. JSON keys must match field names exactly, because no
		// naming policy is set.
		gson = builder.excludeFieldsWithoutExposeAnnotation()
			.enableComplexMapKeySerialization().serializeNulls()
				.setDateFormat("yyyy-MM-dd HH:mm:ss:SSS").setPrettyPrinting().setVersion(1.0)
				.create();

	}

	@Override
	public void deliverResponse(T response) {
		listener.onResponse(response);
	}

	@Override
	public Response<T> parseNetworkResponse(NetworkResponse response) {
		Response<T> resultResponse = null;
		try {
			// The charset comes from the Content-Type header, with Volley's default when the
			// header names none.
			String json = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			Log.d("接口" + interfaceName + "返回的数据:", json);
			resultResponse = Response.success(gson.fromJson(json, clazz),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			Log.e(GsonRequest.class.getSimpleName(), "parseNetworkResponse():" + e.toString());
			resultResponse = Response.error(new ParseError(e));
		}
		return resultResponse;
	}

}
