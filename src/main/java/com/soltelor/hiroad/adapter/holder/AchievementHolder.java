/*
 * Caches the views of one list row that holds three achievement slots, left, center and right,
 * each with a container, an image, a name label and a lock view. The constructor looks each view
 * up once from the inflated row, so binding code reads the fields directly each time the row is
 * recycled instead of searching the view tree again.
 */
package com.soltelor.hiroad.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.soltelor.hiroad.zhuqingting.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class AchievementHolder extends RecyclerView.ViewHolder {
    public View leftPart;
    public View centerPart;
    public View rightPart;
    public SimpleDraweeView leftAchievementImg;
    public TextView leftAchievementName;
    public SimpleDraweeView centerAchievementImg;
    public TextView centerAchievementName;
    public SimpleDraweeView rightAchievementImg;
    public TextView rightAchievementName;
    public View leftLock;
    public View centerLock;
    public View rightLock;

    public AchievementHolder(View itemView) {
        super(itemView);
        leftPart = itemView.findViewById(R.id.left_part);
        centerPart = itemView.findViewById(R.id.center_part);
        rightPart = itemView.findViewById(R.id.right_part);
        // The casts must match the layout: if the view found under one of these ids is not a
        // SimpleDraweeView or TextView, the constructor throws ClassCastException.
        leftAchievementImg = (SimpleDraweeView) itemView.findViewById(R.id.left_achievement_img);
        rightAchievementImg = (SimpleDraweeView) itemView.findViewById(R.id.right_achievement_img);
        centerAchievementImg = (SimpleDraweeView) itemView.findViewById(R.id.center_achievement_img);
        leftAchievementName = (TextView) itemView.findViewById(R.id.left_achievement_name);
        rightAchievementName = (TextView) itemView.findViewById(R.id.right_achievement_name);
        centerAchievementName = (TextView) itemView.findViewById(R.id.center_achievement_name);
        leftLock = itemView.findViewById(R.id.left_lock);
        centerLock = itemView.findViewById(R.id.center_lock);
        rightLock = itemView.findViewById(R.id.right_lock);
    }

}
