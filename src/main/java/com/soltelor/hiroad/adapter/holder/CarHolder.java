/*
 * Caches the views of one car list item: the card, image, name, selection state icon, a
 * CarListItemContainer and a lock overlay with a blurring view and lock icon. The constructor
 * finds them all once and also links the blurring view to the item's main layout.
 */
package com.soltelor.hiroad.adapter.holder;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltelor.hiroad.widget.BlurringView;
import com.soltelor.hiroad.widget.CarListItemContainer;
import com.soltelor.hiroad.zhuqingting.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class CarHolder extends RecyclerView.ViewHolder {
    public CardView cardView;
    public SimpleDraweeView carImg;
    public TextView carName;
    public RelativeLayout userCarListItem;
    public ImageView carSelectState;
    public CarListItemContainer animatorLayout;
    public View lockLayout;
    public BlurringView blurringView;
    public ImageView lockImg;

    public CarHolder(View itemView) {
        super(itemView);
        cardView = (CardView) itemView.findViewById(R.id.card_view);
        carImg = (SimpleDraweeView) itemView.findViewById(R.id.car_img);
        carName = (TextView) itemView.findViewById(R.id.car_name);
        userCarListItem = (RelativeLayout) itemView.findViewById(R.id.user_car_list_item);
        carSelectState = (ImageView) itemView.findViewById(R.id.car_select_state);
        animatorLayout = (CarListItemContainer) itemView.findViewById(R.id.animator_layout);
        lockLayout = itemView.findViewById(R.id.lock_layout);
        blurringView = (BlurringView) itemView.findViewById(R.id.blurring_view);
        lockImg = (ImageView) itemView.findViewById(R.id.lock_img);
        // This must come after userCarListItem is assigned, since that field is the argument;
        // making the link here means it happens once per holder rather than on every bind.
        blurringView.setBlurredView(userCarListItem);
    }
}
