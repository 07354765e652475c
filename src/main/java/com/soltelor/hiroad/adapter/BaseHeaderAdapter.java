/*
 * Base for list adapters wrapped by a header/footer WrapAdapter. By default it reports no items
 * and creates no holders, so subclasses override those. setWrapAdapter links the wrapper so
 * subclasses can send notifications and exposure tracking through it.
 */
package com.soltelor.hiroad.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.soltelor.hiroad.widget.ScrollScaleListener;
import com.soltelor.hiroad.widget.wraprecyclerview.WrapAdapter;

public class BaseHeaderAdapter<W extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<W> {
    public ScrollScaleListener exposureHelper;

    public WrapAdapter headerFooterAdapter;
    public BaseHeaderAdapter() {
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    @Override
    public W onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(W holder, int position) {

    }

    public void setWrapAdapter(WrapAdapter adapter) {
        this.headerFooterAdapter = adapter;
        // The argument must be non-null. exposureHelper is taken from the wrapper's loading
        // helper, so subclasses see it only after this call.
        exposureHelper = adapter.getLoadingHelper();
    }

}
