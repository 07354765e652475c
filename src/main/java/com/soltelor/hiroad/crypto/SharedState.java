/*
 * Request queue and device id, both set by RequestHelper.getRequestQueue.
 */
package com.soltelor.hiroad.crypto;

import com.android.volley.RequestQueue;

public class SharedState {

    public static volatile RequestQueue requestQueue;

    /**
     * 当前设备Id
     */
    public static String deviceId;
}
