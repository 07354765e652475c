package com.hiroad.common.oss.sign.apache.codec.base64;

import android.util.Base64;

/**
 * Base64 for the OSS upload's callback parameters.
 */
public class Base64Encoder {

    /**
     * The bytes in standard Base64, on one line.
     */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
