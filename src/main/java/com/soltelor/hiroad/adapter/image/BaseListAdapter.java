/*
 * Base for list adapters that keep their items in one fixed, internally owned list and use the
 * position as the item id.
 */
package com.soltelor.hiroad.adapter.image;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context context = null;

    /**
     * The list object never changes; subclasses and callers fill or clear it in place, then
     * notify.
     */
    protected final List<T> items = new ArrayList<T>();

    public BaseListAdapter(Context context) {
        this.context = context;
    }

    /**
     * 根据 Index 获取 Item 的 ID
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the live list, not a copy, so edits through it change the adapter's data directly.
     */
    public List<T> getItems() {
        return items;
    }

    public T getItem(int position) {
        return items.get(position);
    }
}
