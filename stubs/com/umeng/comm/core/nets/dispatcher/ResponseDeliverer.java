/*
 * Replacement for the Umeng community SDK's delivery (nets.dispatcher): hands the response to the
 * listener.
 */
package com.umeng.comm.core.nets.dispatcher;

import com.umeng.comm.core.nets.Request;
import com.umeng.comm.core.nets.Response;

class ResponseDeliverer<T extends Response> implements Runnable {
    private final Request<T> request;
    private final T response;

    ResponseDeliverer(BaseDispatcher dispatcher, Request<T> request, T response) {
        this.request = request;
        this.response = response;
    }

    @Override
    public void run() {
        if (request.getListener() != null) {
            request.getListener().onComplete(response);
        }
    }
}
