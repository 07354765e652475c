/*
 * Replacement for the Umeng community SDK's listener types (listeners.Listeners): FetchListener
 * hears a request start and its response (both on the main thread), SimpleFetchListener only the
 * response, OnResultListener a status code (0 is success).
 */
package com.umeng.comm.core.listeners;

public final class Listeners {

    private Listeners() {
    }

    public interface FetchListener<T> {
        void onStart();

        void onComplete(T response);
    }

    public static abstract class SimpleFetchListener<T> implements FetchListener<T> {
        @Override
        public void onStart() {
        }
    }

    public interface OnResultListener {
        void onResult(int status);
    }
}
