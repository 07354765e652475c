package com.soltelor.hiroad.widget.wheelpicker.core;

import com.soltelor.hiroad.widget.wheelpicker.model.WheelItem;

/**
 * A wheel of items that the user turns to pick one.
 */
public interface WheelPicker {

    interface OnWheelChangeListener {
        void onWheelScrollStateChanged(WheelPicker wheel, int state);

        void onWheelScrolling(WheelPicker wheel, float scrollAngle, float scrollDistance);

        void onWheelSelected(WheelPicker wheel, int position, WheelItem selectedItem);
    }
}
