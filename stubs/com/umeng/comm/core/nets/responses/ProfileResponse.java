/*
 * Replacement for the Umeng community SDK's ProfileResponse (nets.responses): a user's profile
 * with its counts.
 */
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.nets.Response;

import org.json.JSONObject;

public class ProfileResponse extends Response {
    public CommUser result;

    public ProfileResponse(JSONObject json) {
        super(json);
    }
}
