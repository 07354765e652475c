/*
 * Replacement for the Umeng community SDK's SimpleResponse (nets.responses): a code and the id of
 * what the call made (a like, a comment, ...), if any.
 */
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.nets.Response;

import org.json.JSONObject;

public class SimpleResponse extends Response {
    public String id;

    public SimpleResponse(JSONObject json) {
        super(json);
    }

    @Override
    public void parseJsonResult() {
        super.parseJsonResult();
        JSONObject data = mJsonObject == null ? null : mJsonObject.optJSONObject("data");
        if (data != null && data.has("id")) {
            id = data.optString("id");
        }
    }
}
