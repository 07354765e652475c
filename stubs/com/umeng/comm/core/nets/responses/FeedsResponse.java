/* Replacement for the Umeng community SDK's FeedsResponse (nets.responses): feeds, one page. */
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.nets.Response;

import org.json.JSONObject;

import java.util.List;

public class FeedsResponse extends Response {
    public List<FeedItem> result;

    public FeedsResponse(JSONObject json) {
        super(json);
    }
}
