/*
 * Replacement for the Umeng community SDK's start notice (nets.dispatcher): calls the listener's
 * onStart.
 */
package com.umeng.comm.core.nets.dispatcher;

import com.umeng.comm.core.nets.Request;

class RequestStartNotifier implements Runnable {
    private final Request<?> request;

    RequestStartNotifier(BaseDispatcher dispatcher, Request<?> request) {
        this.request = request;
    }

    @Override
    public void run() {
        if (request.getListener() != null) {
            request.getListener().onStart();
        }
    }
}
