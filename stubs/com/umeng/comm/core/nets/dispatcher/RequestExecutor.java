/*
 * Replacement for the Umeng community SDK's request runner (nets.dispatcher.RequestExecutor),
 * which HttpDispatcher.execute hands to its thread pool: it tells the listener that the request
 * started, runs it and delivers the response (both on the main thread).
 */
package com.umeng.comm.core.nets.dispatcher;

import com.umeng.comm.core.nets.Request;
import com.umeng.comm.core.nets.Response;

class RequestExecutor<T extends Response> implements Runnable {
    private final BaseDispatcher dispatcher;
    private final Request<T> request;

    RequestExecutor(BaseDispatcher dispatcher, Request<T> request) {
        this.dispatcher = dispatcher;
        this.request = request;
    }

    @Override
    public void run() {
        dispatcher.notifyStart(request);
        dispatcher.deliverResponse(request, dispatcher.executeSync(request));
    }
}
