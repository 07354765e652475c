/*
 * Replacement for the Umeng community SDK's response (nets.Response): made from the server's JSON
 * {"err_code", "err_msg", "data", "next_page_url"} (or HttpDispatcher's error JSON). parseJsonResult
 * reads the code and message, the next-page URL ("" on the last page) and, into a subclass's public
 * field "result", the data. No JSON (the server gave no answer that could be read) is code -101.
 */
package com.umeng.comm.core.nets;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.lang.reflect.Field;

public class Response {
    public int errCode;
    public String errMsg;
    public String nextPageUrl = "";
    protected JSONObject mJsonObject;

    public Response(JSONObject json) {
        mJsonObject = json;
    }

    public void parseJsonResult() {
        if (mJsonObject == null) {
            errCode = -101;
            return;
        }
        errCode = mJsonObject.optInt("err_code");
        errMsg = mJsonObject.optString("err_msg");
        nextPageUrl = mJsonObject.optString("next_page_url");
        Object data = mJsonObject.opt("data");
        Field result = resultField();
        if (data != null && data != JSONObject.NULL && result != null) {
            try {
                result.set(this, new Gson().fromJson(data.toString(), result.getGenericType()));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The subclass's "result" field, or null. */
    public Field resultField() {
        try {
            return getClass().getField("result");
        } catch (NoSuchFieldException e) {
            return null;
        }
    }
}
