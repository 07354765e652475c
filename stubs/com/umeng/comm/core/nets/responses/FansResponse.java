/*
 * Replacement for the Umeng community SDK's FansResponse (nets.responses): users, one page (fans
 * or followed users).
 */
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.nets.Response;

import org.json.JSONObject;

import java.util.List;

public class FansResponse extends Response {
    public List<CommUser> result;

    public FansResponse(JSONObject json) {
        super(json);
    }
}
