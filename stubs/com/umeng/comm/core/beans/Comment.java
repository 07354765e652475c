/*
 * Replacement for the Umeng community SDK's comment bean (beans.Comment): a comment on a feed, or
 * a reply to another comment (replyUser, replyCommentId). createTime is epoch milliseconds as
 * text. Equal by id.
 */
package com.umeng.comm.core.beans;

import java.util.ArrayList;
import java.util.List;

public class Comment {
    public String id;
    public String feedId;
    public String text;
    public String createTime;
    public CommUser creator;
    public CommUser replyUser;
    public String replyCommentId;
    public String customField;
    public List<ImageItem> imageUrls = new ArrayList<ImageItem>();

    @Override
    public boolean equals(Object o) {
        return o instanceof Comment && id != null && id.equals(((Comment) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
