/*
 * Requests a token by POSTing a signed body to a caller-given URL and parsing a 200 reply into
 * StsTokenResponse. fetchStsToken drives the chain: executeRequest opens a connection with fixed
 * timeouts, postRequest and writeRequestBody send the bytes from buildRequestBody, the reply is
 * wrapped in an Apache BasicHttpResponse, and readEntityBytes drains the body through the
 * instance's Volley ByteArrayPool. fetchStsToken returns null on a non-200 status, a missing
 * entity, or an IOException, AuthFailureError or JSONException.
 */
package com.soltelor.hiroad.login;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.toolbox.ByteArrayPool;
import com.android.volley.toolbox.PoolingByteArrayOutputStream;
import com.android.volley.VolleyLog;
import com.soltelor.hiroad.crypto.DateUtil;
import com.soltelor.hiroad.crypto.RequestHelper;
import com.soltelor.hiroad.response.StsTokenResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpTokenClient {
	private int bufferSize;
	private ByteArrayPool bufferPool;


	private int maxRetries = 2;
	private int retryCount = 1;
	public static volatile HttpTokenClient instance;

	private Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
			.enableComplexMapKeySerialization().serializeNulls()
			.setDateFormat("yyyy-MM-dd HH:mm:ss:SSS").setPrettyPrinting()
			.setVersion(1.0).create();

	public static HttpTokenClient getInstance() {
		if (instance == null) {
			synchronized (HttpTokenClient.class) {
				if (instance == null) {
					instance = new HttpTokenClient();
				}
			}
		}
		return instance;
	}

	/**
	 * The pool keeps returned buffers, up to 4096 bytes in total, for reuse by readEntityBytes.
	 */
	public HttpTokenClient() {
		this.bufferSize = 4096;
		this.bufferPool = new ByteArrayPool(bufferSize);
	}

	/**
	 * HttpURLConnection throws from getInputStream for error statuses, so the error stream is used
	 * to keep an error body readable; if that is null too, the entity has no content and
	 * readEntityBytes throws IOException.
	 */
	private static HttpEntity toHttpEntity(HttpURLConnection connection) {
		BasicHttpEntity entity = new BasicHttpEntity();
		InputStream content;
		try {
			content = connection.getInputStream();
		} catch (IOException e) {
			content = connection.getErrorStream();
		}
		entity.setContent(content);
		entity.setContentLength(connection.getContentLength());
		entity.setContentEncoding(connection.getContentEncoding());
		entity.setContentType(connection.getContentType());
		return entity;
	}

	protected HttpURLConnection openConnection(URL url) throws IOException {
		return (HttpURLConnection) url.openConnection();
	}


	/**
	 * Puts orderNo under accessName and the string "3" under actionType, then passes one timestamp
	 * to both RequestHelper.buildHeader and RequestHelper.padCode so header and body share it; the
	 * padded result is encoded as UTF-8.
	 */
	public byte[] buildRequestBody(String accessToken, String orderNo)
			throws JSONException, UnsupportedEncodingException {
		JSONObject params = new JSONObject();
		params.put("accessName", orderNo);
		params.put("actionType", "3");
		String timestamp = DateUtil.formatNow("");
		String header = RequestHelper.buildHeader(timestamp, accessToken);
		String jsonBody = params.toString();

		String result = RequestHelper.padCode(timestamp, header, jsonBody);
		return result.getBytes("UTF-8");
	}


	private  void postRequest(HttpURLConnection connection,String accessToken, String orderNo)
			throws IOException, AuthFailureError, JSONException{
		// The method has to be set before writeRequestBody opens the output stream, because
		// opening it establishes the connection.
		connection.setRequestMethod("POST");
		writeRequestBody(connection, accessToken, orderNo);

	}

	private void writeRequestBody(HttpURLConnection connection,String accessToken, String orderNo)
			throws IOException, AuthFailureError, JSONException {
		byte[] body = buildRequestBody(accessToken, orderNo);
		if (body != null) {
			connection.setDoOutput(true);
			// Headers must be added before getOutputStream connects; after that HttpURLConnection
			// rejects new request properties.
			connection.addRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset="+"UTF-8");
			DataOutputStream out = new DataOutputStream(connection.getOutputStream());
			out.write(body);
			out.close();
		}
	}

	private BasicHttpResponse executeRequest(String url, String accessToken, String orderNo)
			throws IOException, AuthFailureError, JSONException {
		URL parsedUrl = new URL(url);
		HttpURLConnection connection = createConnection(parsedUrl);
		postRequest(connection, accessToken, orderNo);
		if (connection.getResponseCode() == -1) {
			throw new IOException(
					"Could not retrieve response code from HttpUrlConnection.");
		}
		BasicStatusLine responseStatus = new BasicStatusLine(
				new ProtocolVersion("HTTP", 1, 1),
				connection.getResponseCode(), connection.getResponseMessage());
		BasicHttpResponse response = new BasicHttpResponse(responseStatus);
		response.setEntity(toHttpEntity(connection));
		for (Map.Entry<String, List<String>> header : connection
				.getHeaderFields().entrySet()) {
			// The null-key entry holds the status line and is skipped; only the first value of
			// each header is copied, so two Set-Cookie headers yield just the first.
			if (header.getKey() != null) {
				BasicHeader h = new BasicHeader(header.getKey(), header.getValue()
						.get(0));
				response.addHeader(h);
			}
		}
		return response;
	}


	private HttpURLConnection createConnection(URL url) throws IOException {
		HttpURLConnection connection = openConnection(url);
		// Waits at most 5 seconds to connect and 15 seconds on each read.
		connection.setConnectTimeout(5 * 1000);
		connection.setReadTimeout(15 * 1000);
		connection.setUseCaches(false);
		connection.setDoInput(true);
		return connection;
	}

	public synchronized StsTokenResponse fetchStsToken(String url,String accessToken, String orderNo) {
		StsTokenResponse tokenResponse = null;
		try {
			BasicHttpResponse httpResponse = executeRequest(url,accessToken, orderNo);

			int statusCode = httpResponse.getStatusLine().getStatusCode();
			// Only exactly 200 counts as success; a 201 or 204 goes to the else branch and ends in
			// null.
			if (statusCode == 200) {
				if (httpResponse.getEntity() != null) {
					byte[] responseContents = readEntityBytes(httpResponse.getEntity());
					String body = new String(responseContents, "UTF-8");
					return gson.fromJson(body,StsTokenResponse.class);
				}
			} else {
				Log.d(HttpTokenClient.class.getName(),
						"调用获取Token接口异常:" + statusCode);
				httpResponse.getEntity().consumeContent();
			}
			tokenResponse = null;
		} catch (IOException e) {
			Log.d(HttpTokenClient.class.getName(),
					"调用获取Token接口异常:" + e.toString());
		} catch (AuthFailureError e) {
			Log.d(HttpTokenClient.class.getName(),
					"调用获取Token接口异常:" + e.toString());
		}
		catch (JSONException e) {
			Log.d(HttpTokenClient.class.getName(),
					"调用获取Token接口异常:" + e.toString());
		}
		return tokenResponse;
	}


	/**
	 * Copies the whole entity into a byte array 1024 bytes per read, sizing the output stream from
	 * the declared content length.
	 */
	private byte[] readEntityBytes(HttpEntity httpEntity) throws IOException {
		PoolingByteArrayOutputStream bytes =
				new PoolingByteArrayOutputStream(bufferPool, (int) httpEntity.getContentLength());
		byte[] buffer = null;
		try {
			InputStream in = httpEntity.getContent();
			if (in == null) {
				throw new IOException();
			}
			buffer = bufferPool.getBuf(1024);
			int count;
			while ((count = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, count);
			}
           return bytes.toByteArray();
		} finally {
			// Cleanup runs on success and failure alike: the content is consumed, a consume
			// failure is only logged so it cannot replace the read result or exception, and the
			// read buffer goes back to the pool.
			try {
				httpEntity.consumeContent();
			} catch (IOException e) {
				VolleyLog.v("Error occured when calling consumingContent");
			}
			bufferPool.returnBuf(buffer);
			bytes.close();
		}
	}
	
}
