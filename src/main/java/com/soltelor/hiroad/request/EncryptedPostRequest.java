package com.soltelor.hiroad.request;

import com.android.volley.error.AuthFailureError;
import com.android.volley.request.Request;
import com.android.volley.response.Response;
import com.soltelor.hiroad.crypto.DateUtil;
import com.soltelor.hiroad.crypto.RequestHelper;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONObject;

public abstract class EncryptedPostRequest<T> extends Request<T> {
	protected String cryptKey;
	protected String interfaceName = null;
	private Map<String, String> params = null;

	public void setParams(Map<String, String> params) {
		this.params = params;
	}

	public EncryptedPostRequest(String interfaceName,
			Response.ErrorListener errorListener) {
		super(
				1, // POST
				"http://service.example/AppInterface/servlet/Service",
				errorListener);
		this.interfaceName = interfaceName;
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		String paramsStr = null;
		byte[] body = null;
		Map<String, String> params = getPostParams();
		if (params != null) {
			paramsStr = new JSONObject(params).toString();
			cryptKey = DateUtil.formatNow("");
			String header = RequestHelper
					.buildHeader(cryptKey, interfaceName);
			String requestData = RequestHelper.padCode(cryptKey, header,
					paramsStr);
			try {
				body = requestData.getBytes(getParamsEncoding());
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException("Encoding not supported: "
						+ getParamsEncoding(), e);
			}
		}
		return body;
	}

	@Override
	public Map<String, String> getParams() throws AuthFailureError {
		return params;
	}
}
