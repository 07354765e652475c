/*
 * Caches the views of one comment row: author icon and name, comment text, creation time and a
 * reply button, each looked up once when the holder is built.
 */
package com.soltelor.hiroad.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.soltelor.hiroad.zhuqingting.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.comm.ui.widgets.TextViewFixTouchConsume;

public class CommentHolder extends RecyclerView.ViewHolder {

    public SimpleDraweeView createUserIco;
    public TextView createUserName;
    public TextViewFixTouchConsume commentContent;
    public TextView createTime;
    public TextView replyBtn;

    public CommentHolder(View itemView) {
        super(itemView);
        createUserIco = (SimpleDraweeView) itemView.findViewById(R.id.create_user_ico);
        createUserName = (TextView) itemView.findViewById(R.id.create_user_name);
        // The comment text is a TextViewFixTouchConsume rather than a plain TextView, so the
        // layout must declare that type under this id or the cast fails.
        commentContent = (TextViewFixTouchConsume) itemView.findViewById(R.id.comment_content);
        createTime = (TextView) itemView.findViewById(R.id.create_time);
        replyBtn = (TextView) itemView.findViewById(R.id.reply_btn);
    }
}
