package com.soltelor.hiroad.widget.wheelpicker.core;

import com.soltelor.hiroad.widget.wheelpicker.model.WheelItem;

/**
 * The items of a wheel.
 */
public interface WheelPickerAdapter {
    int getCount();

    WheelItem getItem(int position);
}
