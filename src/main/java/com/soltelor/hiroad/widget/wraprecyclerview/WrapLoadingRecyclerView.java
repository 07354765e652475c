/*
 * Adds header views and a loading footer to a RecyclerView by wrapping its adapter in a
 * WrapAdapter. Views added before any adapter exists are kept in the two lists and used when
 * setAdapter runs. Once an adapter exists, the first addition wraps it and later ones go through
 * the WrapAdapter. The lists are handed to each WrapAdapter by reference, so they mirror what it
 * shows. The loading footer is inflated from a layout at construction and reused.
 */
package com.soltelor.hiroad.widget.wraprecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.soltelor.hiroad.zhuqingting.R;

import java.util.LinkedList;

public class WrapLoadingRecyclerView extends RecyclerView
{

    private LinkedList<View> mHeaderViews = new LinkedList<View>();
    private LinkedList<View> mFootViews = new LinkedList<View>();
    /**
     * Holds whatever was passed to super: the raw adapter or its WrapAdapter.
     */
    private Adapter mAdapter;

    private View footLoadingView;


    public WrapLoadingRecyclerView(Context context, AttributeSet attrs,
                                   int defStyle)
    {
        super(context, attrs, defStyle);

        init(context);
    }

    public WrapLoadingRecyclerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        init(context);
    }

    public WrapLoadingRecyclerView(Context context)
    {
        super(context);

        init(context);
    }

    private void init(Context context)
    {
        // Every constructor inflates the loading footer here, so it already exists before
        // addFootLoadingView runs.
        footLoadingView = View.inflate(context, R.layout.list_foot_loading_layout, null);
    }

    public void addFootLoadingView()
    {
        if (mAdapter != null)
        {
            // An unwrapped adapter gets wrapped now, with the loading view as its only footer.
            if (!(mAdapter instanceof WrapAdapter))
            {
                mFootViews.clear();
                if (footLoadingView == null)
                {
                    footLoadingView = View.inflate(getContext(), R.layout.list_foot_loading_layout, null);
                }
                mFootViews.add(footLoadingView);
                mAdapter = new WrapAdapter(mHeaderViews, mFootViews, mAdapter);
                super.setAdapter(mAdapter);
            }
            else
            {
                if (footLoadingView == null)
                {
                    footLoadingView = View.inflate(getContext(), R.layout.list_foot_loading_layout, null);
                }
                // The WrapAdapter reads this same list, so the check stops the loading view from
                // being added twice.
                if (!mFootViews.contains(footLoadingView))
                {
                    ((WrapAdapter) mAdapter).addFootView(footLoadingView);
                }
            }
        }
        else
        {
            // Without an adapter, the footer waits in the list for setAdapter.
            mFootViews.clear();
            mFootViews.add(footLoadingView);
        }
    }

    public void addHeaderView(View view)
    {
        if (mAdapter != null)
        {
            if (!(mAdapter instanceof WrapAdapter))
            {
                // Wrapping for the first time resets the headers to just this view.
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
            // Before an adapter is set, each call replaces the pending header instead of adding
            // one.
            mHeaderViews.clear();
            mHeaderViews.add(view);
        }
    }

    public LinkedList<View> getmHeaderViews()
    {
        return mHeaderViews;
    }

    public void removeFootLoadingView()
    {
        // Clears every footer, not only the loading view.
        if (mAdapter != null && mAdapter instanceof WrapAdapter)
        {
            ((WrapAdapter) mAdapter).clearFootViews();
        }
    }

    @Override
    public void setAdapter(Adapter adapter)
    {
        // With no headers or footers, the adapter is set unwrapped, and a later add call wraps it.
        if (mHeaderViews.isEmpty() && mFootViews.isEmpty())
        {
            super.setAdapter(adapter);
        }
        else
        {
            WrapAdapter wrapAdapter = new WrapAdapter(mHeaderViews, mFootViews, adapter);
            super.setAdapter(wrapAdapter);
            adapter = wrapAdapter;
        }
        this.mAdapter = adapter;
    }

    public void setAdapter(Adapter adapter, boolean needLoading, int height)
    {
        if (mHeaderViews.isEmpty() && mFootViews.isEmpty())
        {
            super.setAdapter(adapter);
        }
        else
        {
            Adapter wrapAdapter = new WrapAdapter(mHeaderViews, mFootViews, adapter, needLoading, height);
            // Only this overload turns on stable ids, so item ids then come from
            // WrapAdapter.getItemId.
            wrapAdapter.setHasStableIds(true);
            super.setAdapter(wrapAdapter);
            adapter = wrapAdapter;
        }
        this.mAdapter = adapter;
    }

}
