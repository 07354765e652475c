/*
 * Sends requests over HTTP through one shared Apache HttpClient and turns each reply into a typed
 * Response. executeSync checks the request, attaches its parameters, answers from an in-memory
 * cache when the request allows it, and otherwise calls sendRequest. sendRequest builds the method
 * object, adds headers and a body, executes it and parses the JSON reply, turning failures into
 * error JSON with code -101 or -102. execute instead queues the request on a fixed thread pool
 * sized to the processor count. The client, params object, thread pool and cache are static, so
 * every instance and thread shares them.
 */
package com.umeng.comm.core.nets.dispatcher;

import android.net.http.AndroidHttpClient;
import android.text.TextUtils;

import com.umeng.comm.core.nets.Request;
import com.umeng.comm.core.nets.RequestParams;
import com.umeng.comm.core.nets.Response;
import com.umeng.comm.core.nets.uitls.NetworkUtils;
import com.umeng.comm.core.utils.Log;
import com.umeng.comm.core.utils.ResFinder;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.AbstractHttpMessage;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于发送网络请求的接口
 */
public class HttpDispatcher extends BaseDispatcher {

    /**
     * Default socket timeout in milliseconds
     */
    public static final int SOCKET_TIMEOUT = 120 * 1000;

    // Default connection timeout in milliseconds (default: 2 minutes)
    public static final int CONNECT_TIMEOUT = 120 * 1000;

    private static final String TAG = HttpDispatcher.class.getName();
    /**
     * requests thread pool
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());

    /** Http response cache */
    private static Map<String, Response> responseCache = new ConcurrentHashMap<String, Response>();

    /**
     * One params object for all requests; buildHttpParams writes the same settings into it before
     * each request.
     */
    private static HttpParams httpParams = new BasicHttpParams();

    /**
     * One client serves every pool thread; "android" is the user agent string handed to
     * AndroidHttpClient.
     */
    private static HttpClient httpClient = AndroidHttpClient.newInstance("android");

    /**
     * Sets connect and socket timeouts to 120 000 ms each, sends small packets without delay,
     * skips the stale-connection check, and uses HTTP/1.1 with Expect: 100-continue.
     */
    private static HttpParams buildHttpParams() {
        HttpConnectionParams.setConnectionTimeout(httpParams, CONNECT_TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParams, SOCKET_TIMEOUT);
        HttpConnectionParams.setTcpNoDelay(httpParams, true);
        HttpConnectionParams.setStaleCheckingEnabled(httpParams, false);
        HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setUseExpectContinue(httpParams, true);
        return httpParams;
    }

    /**
     * Create error response json data 
     * @param errMsg
     * @param errCode
     * @return
     */
    private JSONObject createErrorJson(String errMsg, int errCode) {
        // Builds a reply of the form {"err_msg": ..., "err_code": ...} so a failure can go through
        // parseResponse like a server reply, and callers get a Response rather than an exception.
        JSONObject errorJson = new JSONObject();
        try {
            errorJson.put("err_msg", errMsg);
            errorJson.put("err_code", errCode);
        } catch (JSONException e) {
            // If a put fails, the object is still returned, possibly without one of the two keys.
            e.printStackTrace();
        }
        return errorJson;
    }

    /**
     * 创建无效请求的错误响应
     * 
     * @param request
     * @return 错误码为-1的响应
     */
    private <T extends Response> T invalidRequestResponse(Request<T> request) {
        // Code -1 marks a request rejected before any network call; the message text comes from
        // string resources.
        JSONObject errorJson = createErrorJson(ResFinder.getString("umeng_comm_invalid_req"), -1);
        return (T) parseResponse(request, errorJson);
    }

    /**
     * 设置HTTP请求的body部分
     * 
     * @param httpRequest
     * @param request
     */
    private void setRequestBody(HttpEntityEnclosingRequestBase httpRequest, Request<?> request)
            throws UnsupportedEncodingException {
        HttpEntity entity = null;
        // A null toJson() is sent as an empty content value.
        String jsonData = request.toJson() == null ? "" : request.toJson().toString();
        Map<String, Object> bodyParams = request.getParams().getBodyParams();
        // A multipart body is used as soon as either the body map or the file list has at least
        // one entry.
        if (hasExtraParams(request)) {// exist body params or file params
            entity = new MultipartEntity();
            addBodyParts((MultipartEntity) entity, bodyParams);
            addFileParts((MultipartEntity) entity, request.getParams().getFileParams());
            httpRequest.setEntity(entity);
        } else {
            // With no extra params, the request JSON goes as a single URL-encoded UTF-8 form
            // field, e.g. content=%7B%22a%22%3A1%7D for {"a":1}.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
            nameValuePairs.add(new BasicNameValuePair("content", jsonData));
            UrlEncodedFormEntity urlEntity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
            httpRequest.setEntity(urlEntity);
        }
    }

    /**
     * 向HTTP body中添加同名参数(列表)
     * 
     * @param entity
     * @param key
     * @param valueList
     * @throws UnsupportedEncodingException
     */
    private void addListParts(MultipartEntity entity, String key, List<String> valueList)
            throws UnsupportedEncodingException {
        // Each value becomes its own part under the same key, so key "tags" with ["a","b"] adds
        // two parts, both named "tags".
        for (String v : valueList) {
            entity.addPart(key, new StringBody(v, Charset.forName("UTF-8")));
        }
    }

    /**
     * 向HTTP Body中添加文件 
     * 添加格式如下： Content-Disposition: form-data; name="" filename=""\n Content-Type:
     * application/octet-stream\n Content-Transfer-Encoding:binary\n\n BODY
     * 
     * @param listParams
     */
    private void addFileParts(MultipartEntity entity, List<RequestParams.FilePair> listParams) {
        for (RequestParams.FilePair pair : listParams) {
            byte[] data = pair.mBinaryData;
            // Files with null or zero-length data are left out of the body.
            if (data == null || data.length < 1) {
                continue;
            }
            // Without a file name, the current time in milliseconds, as a decimal string, serves
            // as the part's file name.
            String fileName = TextUtils.isEmpty(pair.mFileName) ? "" + System.currentTimeMillis() : pair.mFileName;
            ByteArrayBody body = new ByteArrayBody(data, fileName);
            entity.addPart(pair.mParamName, body);
        }
    }

    /**
     * Add body parts
     * @param entity
     * @param bodyParams
     * @throws UnsupportedEncodingException
     */
    @SuppressWarnings("unchecked")
    private void addBodyParts(MultipartEntity entity, Map<String, Object> bodyParams) throws UnsupportedEncodingException {
        for (String key : bodyParams.keySet()) {

            Object value = bodyParams.get(key);
            // List values become repeated parts through addListParts; any other value is sent as
            // its toString() text.
            if (isListValue(value)) {
                // 多个同名键值对
                Log.e(TAG, "### 同名参数列表 :" + value);
                addListParts(entity, key, (List<String>)value);
            } else {// 一个键只对应一个值
                entity.addPart(key, new StringBody(bodyParams.get(key).toString(), Charset.forName("UTF-8")));
            }
        }

    }

    /**
     * Add headers
     * @param base
     * @param headers
     */
    private void addHeaders(AbstractHttpMessage base, Map<String, String> headers) {
        // Every request asks for gzip, which is why parseHttpResponse checks Content-Encoding. The
        // two default headers are added before the caller's headers.
        base.addHeader("Accept-Encoding", "gzip");
        base.addHeader("Keep-Alive", "true");
        // A null or empty header map adds nothing beyond the two defaults.
        if (headers != null && headers.size() > 0) {
            for (String key : headers.keySet()) {
                base.addHeader(key, headers.get(key));
            }
        }
    }

    private boolean isListValue(Object value) {
        return value instanceof List<?>;
    }

    /**
     * parse the gzip header
     * 
     * @param header
     * @return
     */
    private boolean isGzipHeader(Header header) {
        // A missing header gives false; the value is compared without regard to case.
        return header != null && header.getValue().equalsIgnoreCase("gzip");
    }

    /**
     * parse the deflate header
     * 
     * @param header
     * @return
     */
    private boolean isDeflateHeader(Header header) {
        return header != null && header.getValue().equalsIgnoreCase("deflate");
    }

    /**
     * Check the status code
     * 
     * @param httpResponse
     * @return
     */
    private boolean isStatusOk(HttpResponse httpResponse) {
        Log.d("friend", "status code:" + httpResponse.getStatusLine().getStatusCode());
        // Only status 200 counts as success, so 201 or 204 take the failure path in
        // parseHttpResponse.
        if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            return true;
        }
        return false;
    }

    /**
     * 执行请求并返回服务器的响应结果
     * 
     * @return
     * @throws JSONException
     * @throws IOException
     * @throws ClientProtocolException
     */
    private JSONObject executeRequest(Request<?> request) throws ClientProtocolException, IOException,
            JSONException {
        // 创建相应的请求对象
        HttpRequestBase base = createRequestBase(request);
        // 增加header标签
        addHeaders(base, request.getHeaders());

        // The body is attached after the headers and before execute; GET and DELETE get no body.
        prepareBody(request, base);

        HttpResponse httpResponse = httpClient.execute(base);

        return parseHttpResponse(httpResponse);
    }

    private boolean hasExtraParams(Request<?> request) {
        // True when any body param or file param exists; this chooses multipart over the single
        // form field.
        return request.getParams().getBodyParams().size() > 0 || request.getParams().getFileParams().size() > 0;
    }
    
    private boolean isEntityMethod(Request<?> request) {
        // Only POST and PUT carry an entity; prepareBody's cast relies on this matching the
        // HttpPost and HttpPut built in createRequestBase.
        return (request.getHttpMethod() == Request.HttpType.POST || request.getHttpMethod() == Request.HttpType.PUT);
    }

    /**
     * Parse the HTTP response
     * 
     * @param httpResponse
     * @return
     * @throws IOException
     * @throws JSONException
     */
    protected JSONObject parseHttpResponse(HttpResponse httpResponse) throws IOException, JSONException {
        // Stays null when the status is not 200, when there is no entity, or when the body is
        // empty.
        JSONObject resultJson = null;
        // 如果输出的状态码为200,则读取response的body部分
        if (isStatusOk(httpResponse)) {
            HttpEntity resEntity = httpResponse.getEntity();
            if (resEntity != null) {
                InputStream in = resEntity.getContent();

                // Only the first Content-Encoding header decides the decoding; anything other than
                // gzip or deflate is read as is.
                Header contentEncoding = httpResponse.getFirstHeader("Content-Encoding");
                if (isGzipHeader(contentEncoding)) {
                    Log.i(TAG, "  Use GZIPInputStream get data....");
                    in = new GZIPInputStream(in);
                } else if (isDeflateHeader(contentEncoding)) {
                    Log.i(TAG, "  Use InflaterInputStream get data....");
                    in = new InflaterInputStream(in);
                }
                
                String result = NetworkUtils.convertStreamToString(in);
                Log.d("friend", "NetworkFlinger response:" + result);

                // An empty body gives null instead of a JSONException. A non-empty body that is
                // not JSON throws, and sendRequest maps that to code -101.
                if (!TextUtils.isEmpty(result)) {
                    resultJson = new JSONObject(result);
                }
            }
        } else if (httpResponse.getEntity() != null) {
            // On a non-200 status the entity is drained without being read, and null is returned.
            httpResponse.getEntity().consumeContent();
        }

        return resultJson;
    }

    @Override
    public <T extends Response> void execute(Request<T> r) {
        // Returns at once; the work runs on the shared pool, whose thread count equals the
        // processors available when the class loads.
        executor.execute(new RequestExecutor(this, r));
    }
    
    /**
     * 向request中添加HTTP Entity
     * @param request
     * @param requestBase
     * @throws UnsupportedEncodingException
     */
    protected void prepareBody(Request<?> request, HttpRequestBase requestBase) throws UnsupportedEncodingException {
        // Only POST and PUT reach the cast, so GET and DELETE base objects are never treated as
        // entity requests.
        if (isEntityMethod(request)) {
            HttpEntityEnclosingRequestBase entityRequest = (HttpEntityEnclosingRequestBase) requestBase;
            setRequestBody(entityRequest, request);
        }
    }
    
    protected boolean isNotEmpty(String text) {
        return !TextUtils.isEmpty(text);
    }

    @Override
    public <T extends Response> T executeSync(Request<T> r) {
        // 判断请求的参数总结是否可用
        if (r == null) {
            // A null request gets the -1 response instead of a NullPointerException further down.
            Log.e(TAG, "### The Http request is null.");
            return invalidRequestResponse(r);
        }

        String url = r.getBaseUrl();
        // Rejects a null or empty URL and also the literal text "null".
        if (!isNotEmpty(url) || "null".equals(url)) {
            Log.e("", " =====>  无效的网络请求的地址: url = " + url);
            return invalidRequestResponse(r);
        }

        // Parameters are attached before the cache key is read and before the request is built and
        // sent.
        r.attachParams();

        T response = null;
        String key = r.getCacheKey();
        // A cache hit returns the stored Response object itself without any network call. The map
        // is static and concurrent, so all threads share hits.
        if (r.shouldCache() && responseCache.containsKey(key)) {
            /** If have cache, return directly */
            response = (T) responseCache.get(key);
            return response;
        }

        // sendRequest never returns an exception, so parseResponse sees either the server JSON,
        // error JSON, or null.
        response = (T) parseResponse(r, sendRequest(r));

        // Only non-null responses with errCode 0 are cached, so an error reply leads to a fresh
        // network call next time.
        if (r.shouldCache() && response != null && response.errCode == 0) {
            responseCache.put(key, response);
        }

        return response;
    }

    /**
     * 发送同步请求,这里的说"同步"是指这个方法会一直等到服务器返回结果或者超时才会返回结果.
     * 
     * @param request
     * @return JSON格式的返回值
     */
    protected JSONObject sendRequest(Request<?> request) {
        JSONObject response = null;
        // 打印请求日志
        logRequest(request);
        // Each failure becomes error JSON: no connection gives -101, a connect or socket timeout
        // gives -102, and any other exception, including JSON and encoding errors, gives -101.
        try {
            response = executeRequest(request);
        } catch (HttpHostConnectException ce) {
            Log.e(TAG, "无法连接到服务器,请检查您的网络~");
            String errMsg = ResFinder.getString("umeng_comm_http_conn_failed");
            response = createErrorJson(errMsg, -101);
        } catch (ConnectTimeoutException te) {
            Log.e(TAG, "服务器连接超时,请检查您的网络~");
            String errMsg = ResFinder.getString("umeng_comm_http_time_out");
            response = createErrorJson(errMsg, -102);
        } catch (SocketTimeoutException soe) {
            Log.e(TAG, "服务器连接超时,请检查您的网络~");
            String errMsg = ResFinder.getString("umeng_comm_http_time_out");
            response = createErrorJson(errMsg, -102);
        } catch (Exception e) {
            String errMsg = ResFinder.getString("umeng_comm_http_req_failed");
            response = createErrorJson(errMsg, -101);
            e.printStackTrace();
        }
        return response;
    }
    
    protected HttpRequestBase createRequestBase(Request<?> request) {
        HttpRequestBase base = null;
        // Each HttpType maps to the Apache method class of the same name, all using generateUrl(),
        // which subclasses may override.
        switch (request.getHttpMethod()) {
        case PUT:
            base = new HttpPut(request.generateUrl());
            break;
        case POST:
            base = new HttpPost(request.generateUrl());
            break;
        case GET:
            base = new HttpGet(request.generateUrl());
            break;
        case DELETE:
            base = new HttpDelete(request.generateUrl());
            break;
        default:
            break;
        }
        // The same shared timeouts and protocol settings are set on every method object built
        // here.
        base.setParams(buildHttpParams());
        return base;
    }
    
    protected void logRequest(Request<?> request) {
        // 只打印header的名称,避免将认证信息写入日志
        Map<String, String> headers = request.getHeaders();
        // Logs URL, method and body params, but only header names, so values such as an
        // Authorization token stay out of the log.
        Log.d(TAG, "### HTTP请求 : url = " + request.getBaseUrl() + ", 请求方法 : " + request.getHttpMethod().toString()
                + ", params : " + request.getParams().getBodyParams() + ", headers = "
                + (headers == null ? null : headers.keySet()));
    }
}
