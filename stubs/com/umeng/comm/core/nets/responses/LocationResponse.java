/* Replacement for the Umeng community SDK's LocationResponse (nets.responses): the named places near a location. */
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.beans.LocationItem;
import com.umeng.comm.core.nets.Response;

import org.json.JSONObject;

import java.util.List;

public class LocationResponse extends Response {
    public List<LocationItem> result;

    public LocationResponse(JSONObject json) {
        super(json);
    }
}
