/*
 * Attaches the parameters and the application context to an encrypted POST request, then adds it
 * to the shared queue, building that queue on first use.
 */
package com.soltelor.hiroad.crypto;

import android.content.Context;

import com.android.volley.Request;
import com.soltelor.hiroad.request.EncryptedPostRequest;

import java.util.Map;

public class RequestSender {

    public static Request enqueue(Context aContext, Map<String, String> params, EncryptedPostRequest request) {
        request.setParams(params);
        request.setContext(aContext.getApplicationContext());
        Request ret = RequestHelper.getRequestQueue(aContext).add(request);
        return ret;
    }
}
