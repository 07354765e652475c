/*
 * Caches the views of one row in the medal list, which shows two medals side by side. Each half
 * has a background layout, an image and a name, plus a progress label; MedalAdapter fills the left
 * half from the even index and the right half from the next one, and hides the right background
 * when the list ends on an odd medal.
 */
package com.soltelor.hiroad.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltelor.hiroad.zhuqingting.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class MedalHolder extends RecyclerView.ViewHolder {


    public RelativeLayout leftBgView;
    public RelativeLayout rightBgView;
    public SimpleDraweeView leftMedalImg;
    public TextView leftMedalName;
    public SimpleDraweeView rightMedalImg;
    public TextView rightMedalName;
    public TextView paceExt1;
    public TextView paceExt2;

    public MedalHolder(View itemView) {
        super(itemView);
        leftBgView = (RelativeLayout) itemView.findViewById(R.id.left_bg_view);
        rightBgView = (RelativeLayout) itemView.findViewById(R.id.right_bg_view);
        leftMedalImg = (SimpleDraweeView) itemView.findViewById(R.id.left_medal_img);
        leftMedalName = (TextView) itemView.findViewById(R.id.left_medal_name);
        rightMedalImg = (SimpleDraweeView) itemView.findViewById(R.id.right_medal_img);
        rightMedalName = (TextView) itemView.findViewById(R.id.right_medal_name);
        paceExt1 = (TextView) itemView.findViewById(R.id.pace_ext1);
        paceExt2 = (TextView) itemView.findViewById(R.id.pace_ext2);
    }
}
