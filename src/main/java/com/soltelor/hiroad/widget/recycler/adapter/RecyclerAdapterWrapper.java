package com.soltelor.hiroad.widget.recycler.adapter;

import android.support.v7.widget.RecyclerView;

import com.soltelor.hiroad.widget.wraprecyclerview.WrapAdapter;

/**
 * A WrapAdapter, without header or footer views, that a list's adapter is set through so that a
 * BaseHeaderAdapter reports its changes to the wrapper the list shows.
 */
public class RecyclerAdapterWrapper<VH extends RecyclerView.ViewHolder> extends WrapAdapter {

    public RecyclerAdapterWrapper(RecyclerView.Adapter<VH> adapter, RecyclerView recyclerView) {
        super(null, null, adapter);
    }
}
