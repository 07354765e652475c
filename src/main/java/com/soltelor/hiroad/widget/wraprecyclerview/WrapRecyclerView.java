/*
 * Adds header views, footer views and a loading footer to a RecyclerView by wrapping its adapter
 * in a WrapAdapter. Views added before any adapter exists are kept in the lists and applied when
 * setAdapter runs. Afterwards, the first addition wraps the adapter and later ones go through the
 * WrapAdapter. The header and footer lists are passed by reference, so they stay in step with the
 * rows shown. notifyItemChanged uses the header count to map inner positions to list rows.
 */
package com.soltelor.hiroad.widget.wraprecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.soltelor.hiroad.zhuqingting.R;

import java.util.LinkedList;

public class WrapRecyclerView extends RecyclerView
{

    private LinkedList<View> mHeaderViews = new LinkedList<View>();
    private LinkedList<View> mFootViews = new LinkedList<View>();
    private Adapter mAdapter;

    /**
     * Inflated on first use, then reused.
     */
    private View footLoadingView;


    public WrapRecyclerView(Context context, AttributeSet attrs,
                            int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public WrapRecyclerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public WrapRecyclerView(Context context)
    {
        super(context);
    }

    /**
     * Same flow as addFootView, but while wrapped the loading view is added only if the shared
     * footer list lacks it.
     */
    public void addFootLoadingView()
    {
        if (footLoadingView == null)
        {
            footLoadingView = View.inflate(getContext(), R.layout.list_foot_loading_layout, null);
        }
        if (mAdapter != null)
        {
            // The first footer on an unwrapped adapter resets the footer list to the loading view
            // and wraps the adapter.
            if (!(mAdapter instanceof WrapAdapter))
            {
                mFootViews.clear();
                mFootViews.add(footLoadingView);
                mAdapter = new WrapAdapter(mHeaderViews, mFootViews, mAdapter);
                super.setAdapter(mAdapter);
            }
            else if (!mFootViews.contains(footLoadingView))
            {
                ((WrapAdapter) mAdapter).addFootView(footLoadingView);
            }
        }
        else
        {
            mFootViews.clear();
            mFootViews.add(footLoadingView);
        }
    }

    public void addFootView(View view)
    {
        if (mAdapter != null)
        {
            if (!(mAdapter instanceof WrapAdapter))
            {
                // Wrapping for the first time resets the footers to just this view.
                mFootViews.clear();
                mFootViews.add(view);
                mAdapter = new WrapAdapter(mHeaderViews, mFootViews, mAdapter);
                super.setAdapter(mAdapter);
            }
            else
            {
                ((WrapAdapter) mAdapter).addFootView(view);
            }
        }
        else
        {
            // Before an adapter is set, each call replaces the pending footer.
            mFootViews.clear();
            mFootViews.add(view);
        }
    }

    public void addHeaderView(View view)
    {
        if (mAdapter != null)
        {
            if (!(mAdapter instanceof WrapAdapter))
            {
                // The first wrap likewise resets the headers to just this view.
                mHeaderViews.clear();
                mHeaderViews.add(view);
                mAdapter = new WrapAdapter(mHeaderViews, mFootViews, mAdapter);
                super.setAdapter(mAdapter);
            }
            else
            {
                ((WrapAdapter) mAdapter).addHeaderView(view);
            }
        }
        else
        {
            // Before an adapter is set, each call replaces the pending header.
            mHeaderViews.clear();
            mHeaderViews.add(view);
        }
    }

    public int getmHeaderViewsSize()
    {
        return mHeaderViews.size();
    }

    /**
     * Takes a position among the wrapped adapter's rows; with 2 headers, position 3 is outer row
     * 5. Nothing happens without an adapter.
     */
    public void notifyItemChanged(int position)
    {
        if (mAdapter != null)
        {
            if (!(mAdapter instanceof WrapAdapter))
            {
                mAdapter.notifyItemChanged(position);
            }
            else
            {
                // offset by the header rows in front of the wrapped items
                mAdapter.notifyItemChanged(getmHeaderViewsSize() + position);
            }
        }
    }

    public void removeFootLoadingView()
    {
        // Clears every footer, including any added by addFootView.
        if (mAdapter != null && mAdapter instanceof WrapAdapter)
        {
            ((WrapAdapter) mAdapter).clearFootViews();
        }
    }

    @Override
    public void setAdapter(Adapter adapter)
    {
        // Without headers or footers, the adapter goes in unwrapped and mAdapter is the raw
        // adapter.
        if (mHeaderViews.isEmpty() && mFootViews.isEmpty())
        {
            super.setAdapter(adapter);
        }
        else
        {
            Adapter wrapAdapter = new WrapAdapter(mHeaderViews, mFootViews, adapter);
            // Both overloads give the wrapper stable ids, so RecyclerView keys rows by
            // WrapAdapter.getItemId.
            wrapAdapter.setHasStableIds(true);
            super.setAdapter(wrapAdapter);
            adapter = wrapAdapter;
        }
        this.mAdapter = adapter;
    }

    /**
     * Same as setAdapter, but when needLoading is set the wrapper also gets a ScrollScaleListener
     * of the given height; with nothing to wrap, those arguments have no effect.
     */
    public void setAdapter(Adapter adapter, boolean needLoading, int height)
    {
        if (mHeaderViews.isEmpty() && mFootViews.isEmpty())
        {
            super.setAdapter(adapter);
        }
        else
        {
            Adapter wrapAdapter = new WrapAdapter(mHeaderViews, mFootViews, adapter, needLoading, height);
            wrapAdapter.setHasStableIds(true);
            super.setAdapter(wrapAdapter);
            adapter = wrapAdapter;
        }
        this.mAdapter = adapter;
    }

}
