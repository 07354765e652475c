/*
 * Replacement for the Umeng community SDK's request (nets.Request<T>): a call to the community
 * server, relative to its base URL (the setting hiroad.community.url, default
 * http://community.example/) unless the url is absolute (next-page URLs). Body params of a GET or
 * DELETE go into the query string; POST and PUT send them as HttpDispatcher builds the body. Every
 * request names the logged-in user in the header "uid". The response is made from the JSON by the
 * response class: the one given, or else the type argument of the subclass (CommentRequest,
 * PortraitUploadRequest).
 */
package com.umeng.comm.core.nets;

import android.text.TextUtils;

import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.listeners.Listeners;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class Request<T extends Response> {

    public enum HttpType {
        GET, POST, PUT, DELETE
    }

    protected Map<String, String> mHeaders = new HashMap<String, String>();
    protected RequestParams mParams = new RequestParams();
    protected String mUrl;
    private HttpType mHttpType;
    private Class<T> mResponseClass;
    private Listeners.FetchListener<T> mListener;

    public Request(HttpType type, String url) {
        this(type, url, null);
    }

    public Request(HttpType type, String url, Listeners.FetchListener<T> listener) {
        mHttpType = type;
        mUrl = url;
        mListener = listener;
    }

    public Request(HttpType type, String url, Class<T> responseClass, Listeners.FetchListener<T> listener) {
        this(type, url, listener);
        mResponseClass = responseClass;
    }

    public String getBaseUrl() {
        return System.getProperty("hiroad.community.url", "http://community.example/");
    }

    public String generateUrl() {
        StringBuilder url = new StringBuilder(mUrl.startsWith("http") ? mUrl : getBaseUrl() + mUrl);
        if (mHttpType == HttpType.GET || mHttpType == HttpType.DELETE) {
            for (Map.Entry<String, Object> param : mParams.getBodyParams().entrySet()) {
                url.append(url.indexOf("?") < 0 ? '?' : '&').append(param.getKey()).append('=').append(encode(param.getValue()));
            }
        }
        return url.toString();
    }

    private static String encode(Object value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Called by the dispatcher once before the request is sent. */
    public void attachParams() {
        prepareParams();
    }

    protected void prepareParams() {
        String uid = CommConfig.getConfig().loginedUser.id;
        if (!mHeaders.containsKey("uid") && !TextUtils.isEmpty(uid)) {
            mHeaders.put("uid", uid);
        }
    }

    public void setHttpType(HttpType type) {
        mHttpType = type;
    }

    public HttpType getHttpMethod() {
        return mHttpType;
    }

    public RequestParams getParams() {
        return mParams;
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    public void addFileParams(RequestParams.FilePair pair) {
        mParams.getFileParams().add(pair);
    }

    /** The JSON body sent as content=<json> when there are no body or file params; none here. */
    public JSONObject toJson() {
        return null;
    }

    public String getCacheKey() {
        return generateUrl();
    }

    public boolean shouldCache() {
        return false;
    }

    public Listeners.FetchListener<T> getListener() {
        return mListener;
    }

    public void setListener(Listeners.FetchListener<T> listener) {
        mListener = listener;
    }

    @SuppressWarnings("unchecked")
    public Response createResponse(JSONObject json) {
        Class<?> type = mResponseClass != null ? mResponseClass
                : (Class<?>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        try {
            return (Response) type.getConstructor(JSONObject.class).newInstance(json);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
