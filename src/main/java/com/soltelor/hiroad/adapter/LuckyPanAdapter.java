/*
 * Supplies LuckyPanView with items from a list of HiRoadLuckyPanItem, each returned directly as a
 * TabItem. A null list counts as empty.
 */
package com.soltelor.hiroad.adapter;

import com.soltelor.hiroad.model.HiRoadLuckyPanItem;
import com.soltelor.hiroad.widget.LuckyPanView;
import com.soltelor.hiroad.widget.TabItem;

import java.util.List;

public class LuckyPanAdapter implements LuckyPanView.PanAdapter {
    private List<HiRoadLuckyPanItem> items;

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public TabItem getItem(int position) {
        return items.get(position);
    }
}
