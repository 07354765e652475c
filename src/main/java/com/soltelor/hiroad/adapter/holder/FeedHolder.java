/*
 * Caches the views of one feed entry: the author's icon, name and post time, the message with
 * emoji support, a single image and an image grid, like, comment and share controls with their
 * counts, and a location line. Each view is found once in the constructor, so recycling the holder
 * reuses the same references.
 */
package com.soltelor.hiroad.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltelor.hiroad.widget.NoTouchGridView;
import com.soltelor.hiroad.zhuqingting.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.comm.ui.emoji.EmojiTextView;

public class FeedHolder extends RecyclerView.ViewHolder {
    public SimpleDraweeView feedImg;

    public SimpleDraweeView feedUserIco;
    public TextView feedUserName;
    public TextView feedTimeView;
    public EmojiTextView feedMsg;

    public TextView feedLikeCount;
    public TextView feedCommentCount;

    public ImageView feedLikeIco;
    public ImageView feedCommentIco;
    public ImageView shareIco;

    /**
     * These three layout fields are kept as plain View, so the layout can use any container type
     * under their ids; only the icons, counts and text need specific types.
     */
    public View shareLayout;
    public View likeLayout;
    public View commondLayout;

    public View locationLayout;
    public TextView locationDesc;
    public NoTouchGridView feedGridImg;

    public FeedHolder(View itemView) {
        super(itemView);
        feedImg = (SimpleDraweeView) itemView.findViewById(R.id.feed_img);

        // feedImg and feedGridImg are separate views in the same row; if an id is absent from the
        // layout, findViewById returns null and that field stays null.
        feedGridImg = (NoTouchGridView) itemView.findViewById(R.id.feed_grid_img);
        feedMsg = (EmojiTextView) itemView.findViewById(R.id.feed_msg);
        feedUserIco = (SimpleDraweeView) itemView.findViewById(R.id.feed_user_ico);
        feedUserName = (TextView) itemView.findViewById(R.id.feed_user_name);
        feedTimeView = (TextView) itemView.findViewById(R.id.feed_time_view);
        feedLikeCount = (TextView) itemView.findViewById(R.id.feed_like_count);
        feedCommentCount = (TextView) itemView.findViewById(R.id.feed_comment_count);

        feedLikeIco = (ImageView) itemView.findViewById(R.id.feed_like_ico);
        feedCommentIco = (ImageView) itemView.findViewById(R.id.feed_comment_ico);

        shareIco = (ImageView) itemView.findViewById(R.id.share_ico);

        shareLayout = itemView.findViewById(R.id.share_layout);
        likeLayout = itemView.findViewById(R.id.like_layout);
        commondLayout = itemView.findViewById(R.id.commond_layout);

        locationLayout = itemView.findViewById(R.id.location_layout);
        locationDesc = (TextView) itemView.findViewById(R.id.location_desc);
    }
}
