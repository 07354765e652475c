/*
 * Builds the POST request that adds a comment to a feed, reading every form field from a Comment
 * given through setComment. prepareParams adds the feed id, text and creator id, then images, then
 * custom data and reply targets only when present. setComment must be called first, with a creator
 * and a non-null image list, because prepareParams dereferences them.
 */
package com.umeng.comm.core.nets.requests;

import android.text.TextUtils;
import android.util.Log;

import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.Comment;
import com.umeng.comm.core.beans.ImageItem;
import com.umeng.comm.core.nets.Request;
import com.umeng.comm.core.nets.responses.SimpleResponse;

import org.json.JSONArray;

public class CommentRequest extends Request<SimpleResponse> {
    private Comment comment;

    public CommentRequest() {
        super(Request.HttpType.POST, "v2/feed/comment");
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }

    @Override
    protected void prepareParams() {
        super.prepareParams();
        // Feed id, text and creator id are always sent; the optional fields below are added only
        // when non-empty.
        mParams.addBodyParam("feed_id", comment.feedId);
        mParams.addBodyParam("content", comment.text);
        mParams.addBodyParam("cid", comment.creator.id);
        addImageParams();
        if (!TextUtils.isEmpty(comment.customField)) {
            mParams.addBodyParam("custom", comment.customField);
        }

        CommUser replyUser = comment.replyUser;
        // reply_uid is sent only when the reply user exists and has a non-empty id.
        if (replyUser != null && !TextUtils.isEmpty(replyUser.id)) {
            mParams.addBodyParam("reply_uid", replyUser.id);
        }

        if (!TextUtils.isEmpty(comment.replyCommentId)) {
            mParams.addBodyParam("reply_comment_id", comment.replyCommentId);
        }

    }

    private void addImageParams() {
        // With no images, no image parameter is sent at all.
        if (comment.imageUrls.size() > 0) {
            // Beyond three images this only logs, and every image is still attached.
            if(comment.imageUrls.size() > 3) {
                Log.e("UPLOAD", "can't attach more than three picture for a comment:You have added "
                        + comment.imageUrls.size() + "pictures");
            }
            JSONArray imageJson = new JSONArray();
            StringBuilder builder = new StringBuilder();
            for (ImageItem item : comment.imageUrls) {
                // Each image is linked to this comment's id and saved before it is serialized.
                item.commentId = comment.id;
                item.saveEntity();
                // Policy 0 sends the original URLs joined by ';'; any other policy sends a JSON
                // array of each item's toJsonObject().
                if (CommConfig.getUploadPolicy() == 0) {
                    builder.append(item.originImageUrl + ";");
                } else {
                    imageJson.put(item.toJsonObject());
                }
            }
            if (CommConfig.getUploadPolicy() == 0) {
                // Removes the trailing ';', so two images give "a.jpg;b.jpg". The list is
                // non-empty, so at least one ';' is there.
                builder.deleteCharAt(builder.length() - 1);
                mParams.addBodyParam("img_str", builder.toString());
            } else {
                mParams.addBodyParam("image_urls", imageJson.toString());
            }
        }
    }

}
