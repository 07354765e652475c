/*
 * Replacement for the Umeng community SDK's CommentResponse (nets.responses): comments of a feed,
 * one page.
 */
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.beans.Comment;
import com.umeng.comm.core.nets.Response;

import org.json.JSONObject;

import java.util.List;

public class CommentResponse extends Response {
    public List<Comment> result;

    public CommentResponse(JSONObject json) {
        super(json);
    }
}
