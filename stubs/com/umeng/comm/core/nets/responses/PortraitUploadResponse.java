/*
 * Replacement for the Umeng community SDK's PortraitUploadResponse (nets.responses): the profile
 * after a portrait upload.
 */
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.nets.Response;

import org.json.JSONObject;

public class PortraitUploadResponse extends Response {
    public CommUser result;

    public PortraitUploadResponse(JSONObject json) {
        super(json);
    }
}
