/*
 * Replacement for the Umeng community SDK's network helpers (nets.uitls.NetworkUtils, the SDK's own
 * spelling). handleResponseComm is true, with a toast, when the request failed as a whole (no
 * response, or a negative code: invalid request, no connection, time-out); handleResponseAll also
 * when the server answered an error code (toasted) or no data (an empty page: nothing to show).
 */
package com.umeng.comm.core.nets.uitls;

import com.umeng.comm.core.nets.Response;
import com.umeng.comm.core.utils.ToastMsg;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;

public final class NetworkUtils {

    private NetworkUtils() {
    }

    public static String convertStreamToString(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    public static boolean handleResponseComm(Response response) {
        if (response == null || response.errCode < 0) {
            ToastMsg.showShortMsgByResName("umeng_comm_http_req_failed");
            return true;
        }
        return false;
    }

    public static boolean handleResponseAll(Response response) {
        if (handleResponseComm(response)) {
            return true;
        }
        if (response.errCode != 0) {
            ToastMsg.showShortMsg(response.errMsg);
            return true;
        }
        try {
            Object result = response.resultField() == null ? "" : response.resultField().get(response);
            return result == null || result instanceof Collection && ((Collection<?>) result).isEmpty();
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
