/*
 * Replacement for the Umeng community SDK's request parameters (nets.RequestParams): the body
 * params (a null value is left out) and the file parts that HttpDispatcher sends.
 */
package com.umeng.comm.core.nets;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestParams {
    private final Map<String, Object> bodyParams = new LinkedHashMap<String, Object>();
    private final List<FilePair> fileParams = new ArrayList<FilePair>();

    public void addBodyParam(String key, Object value) {
        if (value != null) {
            bodyParams.put(key, value);
        }
    }

    public Map<String, Object> getBodyParams() {
        return bodyParams;
    }

    public List<FilePair> getFileParams() {
        return fileParams;
    }

    /** A file part: its param name, its bytes and its file name (none: HttpDispatcher names it). */
    public static class FilePair {
        public String mParamName;
        public byte[] mBinaryData;
        public String mFileName;

        public FilePair(String name, byte[] data) {
            mParamName = name;
            mBinaryData = data;
        }
    }
}
