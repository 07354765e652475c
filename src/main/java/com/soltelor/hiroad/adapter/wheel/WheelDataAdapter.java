package com.soltelor.hiroad.adapter.wheel;

import com.soltelor.hiroad.model.WheelDataModel;
import com.soltelor.hiroad.widget.wheelpicker.core.WheelPickerAdapter;
import com.soltelor.hiroad.widget.wheelpicker.model.WheelItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One wheel item per info, in the list's order: the info is the item's extra info, and the item
 * is a square as high as the wheel.
 */
class WheelDataAdapter implements WheelPickerAdapter {

    private final List<WheelDataModel> items = new ArrayList<>();

    WheelDataAdapter(List<?> infos, int wheelHeight) {
        for (Object info : infos) {
            WheelDataModel item = new WheelDataModel();
            item.setExtraInfo(info);
            item.setHeight(wheelHeight);
            item.setWidth(wheelHeight);
            items.add(item);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public WheelItem getItem(int position) {
        return items.get(position);
    }
}
