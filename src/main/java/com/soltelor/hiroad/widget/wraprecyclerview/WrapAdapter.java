/*
 * Presents one RecyclerView list made of header views, then the wrapped adapter's rows, then
 * footer views. Each outer position is translated by subtracting the header count and then the
 * wrapped item count. Header and footer rows carry negative view types, which onCreateViewHolder
 * turns back into list indexes. Every non-negative type, and all binding of inner rows, goes to
 * the wrapped adapter. The header and footer lists are kept by reference, so the caller's lists
 * and this adapter's notify calls must change together. When built with loading enabled, a
 * ScrollScaleListener is attached once the adapter joins a RecyclerView.
 */
package com.soltelor.hiroad.widget.wraprecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.soltelor.hiroad.adapter.BaseHeaderAdapter;
import com.soltelor.hiroad.widget.ScrollScaleListener;

import java.util.LinkedList;

/**
 * Lists header views, then the wrapped adapter's items, then footer views. Header i uses view type
 * -1 - 2i and footer i -2 - 2i, so the wrapped adapter must not use negative types.
 */
public class WrapAdapter extends RecyclerView.Adapter
{

    /**
     * Stands in for a null list; because it is one static list, every adapter given null shares
     * it, and a view added through one of them shows in all.
     */
    static final LinkedList<View> emptyViews = new LinkedList<View>();

    private LinkedList<View> headerViews;
    private LinkedList<View> footViews;
    private RecyclerView.Adapter wrappedAdapter;
    private boolean dirty = false;
    private int lastPosition;


    /**
     * Recyclerview 加载更多监视器
     */
    private ScrollScaleListener loadingHelper;

    /**
     * Lets a BaseHeaderAdapter know its wrapper, then keeps the given lists themselves rather than
     * copies.
     */
    public WrapAdapter(LinkedList<View> headerViews, LinkedList<View> footViews, RecyclerView.Adapter adapter)
    {
        this.wrappedAdapter = adapter;
        if (adapter instanceof BaseHeaderAdapter)
        {
            ((BaseHeaderAdapter) adapter).setWrapAdapter(this);
        }
        if (headerViews == null)
        {
            this.headerViews = emptyViews;
        }
        else
        {
            this.headerViews = headerViews;
        }

        if (footViews == null)
        {
            this.footViews = emptyViews;
        }
        else
        {
            this.footViews = footViews;
        }

    }

    public WrapAdapter(LinkedList<View> headerViews, LinkedList<View> footViews, RecyclerView.Adapter adapter, boolean needLoading, int height)
    {
        this.wrappedAdapter = adapter;
        // A loading helper is created only when requested; height goes straight to the
        // ScrollScaleListener.
        if (needLoading && loadingHelper == null)
        {
            loadingHelper = new ScrollScaleListener(height);
        }
        if (adapter instanceof BaseHeaderAdapter)
        {
            ((BaseHeaderAdapter) adapter).setWrapAdapter(this);
        }
        if (headerViews == null)
        {
            this.headerViews = emptyViews;
        }
        else
        {
            this.headerViews = headerViews;
        }

        if (footViews == null)
        {
            this.footViews = emptyViews;
        }
        else
        {
            this.footViews = footViews;
        }
    }

    @Override
    public int getItemCount()
    {
        // Headers plus footers plus inner rows, with the inner part counted as zero when there is
        // no wrapped adapter; e.g. 2 headers, 5 rows and 1 footer give 8.
        return wrappedAdapter != null ? getHeaderCount() + getFooterCount() + wrappedAdapter.getItemCount() : getHeaderCount() + getFooterCount();

    }

    @Override
    public int getItemViewType(int position)
    {
        lastPosition = position;
        final int numHeaders = getHeaderCount();
        if (position < numHeaders)
        {
            // Headers take odd negative types: header 0 is -1, header 1 is -3.
            return -1 - 2 * position;
        }
        else
        {
            position -= numHeaders;
            // Past the inner rows, the footer index is what remains: with 2 headers and 5 rows,
            // position 8 becomes 6, which is footer 1, type -4.
            return wrappedAdapter != null && position < wrappedAdapter.getItemCount() ? wrappedAdapter.getItemViewType(position)
                    : -2 - 2 * (position - (wrappedAdapter != null ? wrappedAdapter.getItemCount() : 0));
        }
    }

    @Override
    public long getItemId(int position)
    {
        int numHeaders = getHeaderCount();
        // Header and footer rows take their view type as id, so each has its own. A wrapped row
        // takes its adapter's id, or its position when that adapter has no ids.
        long id = getItemViewType(position);
        if (this.wrappedAdapter != null && position >= numHeaders)
        {
            final int adjPosition = position - numHeaders;
            if (adjPosition < wrappedAdapter.getItemCount())
            {
                long wrappedId = wrappedAdapter.getItemId(adjPosition);
                id = wrappedId != RecyclerView.NO_ID ? wrappedId : adjPosition;
            }
        }
        return id;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        // Odd negatives are headers and even negatives are footers; type -3 gives header (-1+3)/2
        // = 1, and type -4 gives footer (-2+4)/2 = 1.
        if (viewType < 0 && viewType % 2 != 0)
        {
            return new WrapViewHolder(headerViews.get((-1 - viewType) / 2));
        }
        else
            if (viewType < 0)
            {
                return new WrapViewHolder(footViews.get((-2 - viewType) / 2));
            }

        return wrappedAdapter.onCreateViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        int numHeaders = getHeaderCount();
        // Header and footer rows are left unbound, so their views show exactly as added.
        if (position >= numHeaders)
        {
            position -= numHeaders;
            if (wrappedAdapter != null && position < wrappedAdapter.getItemCount())
            {
                wrappedAdapter.onBindViewHolder(holder, position);
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView)
    {

        super.onAttachedToRecyclerView(recyclerView);

        if (loadingHelper != null)
        {
            loadingHelper.attachTo(recyclerView);
        }
    }

    public void addFootView(View view)
    {
        // The item count before adding equals the new footer's position, the last row.
        int count = getItemCount();
        notifyItemInserted(count);
        footViews.add(view);
    }

    public void addHeaderView(View view)
    {
        // The new header lands just after the existing headers, at the old header count.
        int count = getHeaderCount();
        headerViews.add(view);
        notifyItemInserted(count);
    }

    public void clearFootViews()
    {
        // Footers are removed from the end, announcing the current last row each time, until none
        // remain.
        while (footViews.size() > 0)
        {
            notifyItemRemoved(getItemCount() - 1);
            footViews.removeLast();
        }
    }

    public int getFooterCount()
    {
        return footViews.size();
    }

    public int getHeaderCount()
    {
        return headerViews.size();
    }

    /**
     * 获取加载更多 滚动视力器
     */
    public ScrollScaleListener getLoadingHelper()
    {
        return loadingHelper;
    }

    public void notifyFooterChanged(int footViewIndex)
    {
        // Footer rows start after the headers and inner rows: 2 headers, 5 rows and footViewIndex
        // 1 give position 8.
        int index = getHeaderCount() + (wrappedAdapter != null ? wrappedAdapter.getItemCount() : 0);
        int count = index + footViewIndex;
        notifyItemChanged(count);
    }

    /**
     * Holds a header or footer view as is; it is never bound.
     */
    private static class WrapViewHolder extends RecyclerView.ViewHolder
    {

        public WrapViewHolder(View itemView)
        {
            super(itemView);
        }


    }

}
