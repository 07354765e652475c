/*
 * Caches a visited member's avatar view, found once through the user_ico id when the holder is
 * built, so rebinding reuses it.
 */
package com.soltelor.hiroad.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.soltelor.hiroad.zhuqingting.R;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Visited member: the member's avatar.
 */
public class VisitViewHolder extends RecyclerView.ViewHolder {
    public SimpleDraweeView visitIcon;

    public VisitViewHolder(View itemView) {
        super(itemView);
        visitIcon = (SimpleDraweeView) itemView.findViewById(R.id.user_ico);
    }
}
