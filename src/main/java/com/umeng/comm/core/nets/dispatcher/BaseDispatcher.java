package com.umeng.comm.core.nets.dispatcher;

import android.os.Handler;
import android.os.Looper;

import com.umeng.comm.core.nets.Request;
import com.umeng.comm.core.nets.Response;

import org.json.JSONObject;

public abstract class BaseDispatcher {
    /**
     * The handler is bound to the main looper, so start notices and responses posted below run on
     * the UI thread whichever thread the dispatcher runs on.
     */
    protected static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * 执行一个请求
     * 
     * @param r
     */
    public abstract <T extends Response> void execute(Request<T> r);
    
    /**
     * 同步执行一个请求
     * @param r
     */
    public abstract <T extends Response> T executeSync(Request<T> r);
    
    /**
     * 通知某个请求已经开始
     */
    protected void notifyStart(Request<?> r) {
        handler.post(new RequestStartNotifier(this, r));
    }

    /**
     * Create the response of the request from the JSON data and parse it
     * 
     * @param request
     * @param jsonObj
     * @return
     */
    protected Response parseResponse(Request<?> request, JSONObject jsonObj) {
        // createResponse may return null; parsing is skipped then and null goes back to the
        // caller.
        Response response = request.createResponse(jsonObj);
        if (response != null) {
            response.parseJsonResult();
        }
        return response;
    }

    /**
     * Deliver the response on the main thread
     * 
     * @param request
     * @param httpResponse
     */
    protected <T extends Response> void deliverResponse(Request<T> request, T httpResponse) {
        handler.post(new ResponseDeliverer(this, request, httpResponse));
    }

}
