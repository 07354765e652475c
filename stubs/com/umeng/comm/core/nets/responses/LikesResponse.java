/*
 * Replacement for the Umeng community SDK's LikesResponse (nets.responses): likes of a feed, one
 * page.
 */
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.beans.Like;
import com.umeng.comm.core.nets.Response;

import org.json.JSONObject;

import java.util.List;

public class LikesResponse extends Response {
    public List<Like> result;

    public LikesResponse(JSONObject json) {
        super(json);
    }
}
