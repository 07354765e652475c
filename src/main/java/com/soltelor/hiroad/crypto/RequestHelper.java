/*
 * Lazily builds the shared Volley queue, recording the device id in SharedState on that first
 * build, and builds the signed header string. buildHeader joins AppConstants values, the device id
 * and a word picked by the timestamp, hashes them with md5 into uppercase hex and fills the header
 * template; getErrorMessage maps Volley errors to user-facing text.
 */
package com.soltelor.hiroad.crypto;

import android.content.Context;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.error.NoNetError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.soltelor.hiroad.request.VolleyFactory;
import com.soltelor.hiroad.zhuqingting.R;
import com.hiroad.common.DeviceUtils;

import java.security.MessageDigest;

public class RequestHelper {

    /**
     * Ten entries, indexes 0 to 9, matching a non-negative timestamp modulo 10 in buildHeader.
     */
    private static final String[] words = new String[]{
            "de facto",
            "pectic",
            "decade",
            "brokerage",
            "panic",
            "dichloroethylene",
            "periodic",
            "frequency",
            "Fourier",
            "mixture"
    };

    public static RequestQueue getRequestQueue(Context context) {
        if (SharedState.requestQueue == null) {
            synchronized (RequestHelper.class) {
                if (SharedState.requestQueue == null) {
                    // The id is written before the volatile queue field, so a thread that sees a
                    // non-null queue also sees the id; without a prior build, buildHeader
                    // concatenates "null" in its place.
                    SharedState.deviceId = DeviceUtils.getUuid(context);
                    SharedState.requestQueue = VolleyFactory.newRequestQueue(context, null, false, R.raw.skxy);
                }
            }
        }
        return SharedState.requestQueue;
    }

    public static String getWord(int key) {
        return words[key];
    }

    /**
     * The first matching instanceof test decides the message, so a subtype tested after its
     * supertype gets the supertype's text; a null error matches none and gets the plain fallback.
     */
    public static String getErrorMessage(VolleyError error) {
        if (error instanceof NoNetError)
            return "亲  您的手机网络不太顺畅喔~";
        else if (error instanceof ParseError) {
            return "网络异常［1]";
        } else if (error instanceof AuthFailureError) {
            return "网络异常［2]";
        } else if (error instanceof NetworkError) {
            return "网络异常［3]";
        } else if (error instanceof NoConnectionError) {
            return "网络异常［4]";
        } else if (error instanceof ServerError) {
            return "网络异常［5]";
        } else if (error instanceof TimeoutError) {
            return "网络异常［6]";
        } else if (error instanceof VolleyError) {
            return "网络异常［7]";
        }
        return "网络异常";
    }

    /**
     * MD5算法生成校验值
     */
    public static String md5(String pwd) {
        // Returns an empty string if hashing fails, such as on null input; bytes use the platform
        // default charset.
        String result = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(pwd.getBytes());
            result = toHexString(md.digest());
        } catch (Exception e) {
            Log.e(RequestHelper.class.getSimpleName(), "signMsg():" + e.toString());
        }
        return result;
    }

    /**
     * 生成请求头
     *
     * @param timestamp 时间戳
     * @param appCode   请求方法
     * @return 请求头字符串, 出错时为 null
     */
    public static String buildHeader(String timestamp, String appCode) {
        String result = null;
        try {
            // 计算出序号
            int record = (int) (Long.valueOf(timestamp) % 10);
            String sign = AppConstants.appId + AppConstants.secretKey + appCode + timestamp + SharedState.deviceId + getWord(record);
            sign = RequestHelper.md5(sign);
            result = String.format(AppConstants.headerFormat, AppConstants.appId, AppConstants.secretKey, appCode, timestamp, SharedState.deviceId, sign, "zh-hans");
        } catch (Exception e) {
            Log.e("getheader", "genHeader():" + e.toString());
        }
        return result;
    }

    public static String padCode(String appId, String code, String timestamp) {
        StringBuffer sb = new StringBuffer(code);
        // Pads with zeros to 192 characters before appending the timestamp; a 190-character code
        // gets two zeros, and one of 192 or more gets none.
        for (int i = 0; i < 192 - code.length(); i++) {
            sb.append("0");
        }
        String result = sb + timestamp;
        return result;
    }

    private static String toHexString(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            // High nibble then low nibble, uppercase: byte 0x3C becomes "3C", so a 16-byte MD5
            // digest gives 32 characters.
            sb.append(HEXCHAR[(b[i] & 0xf0) >>> 4]);
            sb.append(HEXCHAR[b[i] & 0x0f]);
        }
        return sb.toString();
    }

    private static final char[] HEXCHAR = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
}
