/*
 * Base Volley POST request that turns its parameter map into a JSON string, wraps it with
 * RequestHelper using a fresh key and the interface name, and posts it to the single service URL.
 * Callers supply the map through setParams and may call setContext to enable the offline check
 * when a network error arrives. Subclasses add response parsing on top.
 */
package com.soltelor.hiroad.request;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.error.NoNetError;
import com.soltelor.hiroad.crypto.AppConstants;
import com.soltelor.hiroad.crypto.DateUtil;
import com.soltelor.hiroad.crypto.RequestHelper;
import com.umeng.comm.core.utils.DeviceUtils;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONObject;

public abstract class EncryptedPostRequest<T> extends Request<T> {
	/**
	 * Rebuilt on every getBody call, so it holds the key used for the most recently built body.
	 */
	protected String cryptKey;
	protected String interfaceName = null;
	private Map<String, String> params = null;
	private Context context;

	public void setParams(Map<String, String> params) {
		this.params = params;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public EncryptedPostRequest(String interfaceName,
			Response.ErrorListener errorListener) {
		super(
				1, // POST
				AppConstants.SERVICE_URL,
				errorListener);
		this.interfaceName = interfaceName;
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		String paramsStr = null;
		byte[] body = null;
		Map<String, String> params = getPostParams();
		// A null map gives a null body, and cryptKey is then left unchanged.
		if (params != null) {
			paramsStr = new JSONObject(params).toString();
			cryptKey = DateUtil.formatNow("");
			String header = RequestHelper
					.buildHeader(cryptKey, interfaceName);
			String requestData = RequestHelper.padCode(cryptKey, header,
					paramsStr);
			try {
				// getParamsEncoding names the charset; if the platform lacks it, the failure
				// surfaces as an unchecked exception rather than a Volley error.
				body = requestData.getBytes(getParamsEncoding());
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException("Encoding not supported: "
						+ getParamsEncoding(), e);
			}
		}
		return body;
	}

	/**
	 * 请求失败时若设备没有网络, 报 NoNetError
	 */
	@Override
	protected VolleyError parseNetworkError(VolleyError error) {
		// When setContext was never called, context is null and the original error passes through
		// unchanged.
		return context != null && !DeviceUtils.isNetworkAvailable(context) ? new NoNetError(error) : error;
	}

	@Override
	public Map<String, String> getParams() throws AuthFailureError {
		return params;
	}
}
