/* Replacement for the Umeng community SDK's TopicResponse (nets.responses): topics, one page. */
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.nets.Response;

import org.json.JSONObject;

import java.util.List;

public class TopicResponse extends Response {
    public List<Topic> result;

    public TopicResponse(JSONObject json) {
        super(json);
    }
}
