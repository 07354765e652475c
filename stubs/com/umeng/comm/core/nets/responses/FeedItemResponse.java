/* Replacement for the Umeng community SDK's FeedItemResponse (nets.responses): one feed. */
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.nets.Response;

import org.json.JSONObject;

public class FeedItemResponse extends Response {
    public FeedItem result;

    public FeedItemResponse(JSONObject json) {
        super(json);
    }
}
