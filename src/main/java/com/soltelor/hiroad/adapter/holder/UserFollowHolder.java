/*
 * Holds the icon, name and follow button of one user list row; the button is cast to TextView, so
 * the layout must declare a TextView or subclass under follow_action_btn.
 */
package com.soltelor.hiroad.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.soltelor.hiroad.zhuqingting.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class UserFollowHolder extends RecyclerView.ViewHolder {
    public SimpleDraweeView userIco;
    public TextView userName;
    public TextView followActionBtn;

    public UserFollowHolder(View itemView) {
        super(itemView);
        userIco = (SimpleDraweeView) itemView.findViewById(R.id.user_ico);
        userName = (TextView) itemView.findViewById(R.id.user_name);
        followActionBtn = (TextView) itemView.findViewById(R.id.follow_action_btn);
    }
}
