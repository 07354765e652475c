/*
 * Wraps a caller-supplied WrappedAdapter in a RecyclerView adapter that can prepend a parallax
 * header row and append footer loading rows. Adapter positions run as the optional header at 0,
 * then the wrapped rows, then one row per entry in sections. getItemViewType tags these so
 * onCreateViewHolder and onBindViewHolder can route them. setWrappedAdapter must run before
 * RecyclerView queries the adapter. attachHeader installs a scroll listener that feeds the first
 * row's top into scrollHeader, which translates and clips the header.
 */
package com.soltelor.hiroad.widget.parallaxrecyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.soltelor.hiroad.zhuqingting.R;

import java.util.LinkedList;
import java.util.List;

public class ParallaxRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The header moves by half the scroll distance, so 200 pixels of scroll shift it by 100.
     */
    private final float parallaxFactor = .5f;
    public List<T> items;
    private int viewType;
    private ParallaxHeaderLayout header;
    private RecyclerView recyclerView;
    private WrappedAdapter wrappedAdapter;
    private OnHeaderScrollListener headerScrollListener;
    private OnItemClickListener itemClickListener;
    private Context context;
    /**
     * Footer rows: each entry adds one position after the wrapped rows, and only the list's size
     * is ever read.
     */
    private LinkedList<View> sections = new LinkedList<>();
    /**
     * Shared footer view, inflated up front and reused by onCreateViewHolder while it has no
     * parent.
     */
    private View loadingView;

    public ParallaxRecyclerAdapter(Context context, List<T> items) {
        this.items = items;
        this.context = context;
        this.loadingView = View.inflate(context, R.layout.list_foot_loading_layout, null);
    }

    @Override
    public int getItemCount() {
        // With a header, 5 wrapped rows and one footer, this gives 1 + 5 + 1 = 7.
        if (wrappedAdapter == null)
            throw new NullPointerException("You must call implementRecyclerAdapterMethods");
        else
            return (header == null ? 0 : 1) + wrappedAdapter.getCount() + sections.size();
    }

    /**
     * offset is the top of row 0. If the top is -200, headsetOffset is 200 and newOffset is 100,
     * so the header is pushed down 100. With a header 400 high, the ratio is 100 / 200 = 0.5,
     * capped at 1.
     */
    public void scrollHeader(float offset) {
        float headsetOffset = -offset;
        float newOffset = headsetOffset * parallaxFactor;
        ViewCompat.setTranslationY(header, newOffset);
        // The layout gets the same offset, so its clip rectangle grows with the translation.
        header.setOffset(Math.round(newOffset));

        if (headerScrollListener != null) {
            float ratio = Math.min(1, newOffset / (header.getHeight() * parallaxFactor));
            headerScrollListener.onParallaxScroll(ratio, headsetOffset, header);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (wrappedAdapter == null)
            throw new NullPointerException("You must call implementRecyclerAdapterMethods");
        else if (position < wrappedAdapter.getCount() + (header == null ? 0 : 1)) {
            // With a header, position 0 is the header view and needs no binding, and other rows
            // shift down by one for the wrapped adapter. Footer positions fall outside this branch
            // and are not bound.
            if (position == 0 || header == null) {
                if (header == null) {
                    wrappedAdapter.bindViewHolder(holder, position);
                }
            } else {
                wrappedAdapter.bindViewHolder(holder, position - 1);
            }

            // The reported position has the header removed, so it matches the wrapped adapter's
            // index.
            if (itemClickListener != null)
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onItemClick(v, position - (header == null ? 0 : 1));
                    }
                });
        }
    }

    public void attachHeader(View view, final RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        header = new ParallaxHeaderLayout(view.getContext());
        header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ViewGroup.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        header.addView(view, lp);

        // setOnScrollListener replaces any listener set earlier through it. The header only
        // updates while row 0 has a view holder, so its last offset stays once that row leaves the
        // laid-out range.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView scrolledView, int dx, int dy) {
                super.onScrolled(scrolledView, dx, dy);
                if (header != null) {
                    final RecyclerView.ViewHolder t = recyclerView.findViewHolderForPosition(0);
                    if (t != null) {
                        int top = t.itemView.getTop();
                        scrollHeader(top);
                    }
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setWrappedAdapter(WrappedAdapter adapter) {
        wrappedAdapter = adapter;
    }

    /**
     * position indexes items, and the notified adapter position adds one when a header is present,
     * so items index 3 becomes position 4.
     */
    public void addItem(T item, int position) {
        items.add(position, item);
        notifyItemInserted((header == null ? 0 : 1) + position);
    }

    /**
     * The list object is kept and refilled in place, then every row is redrawn.
     */
    public void setItems(List<T> newList) {
        items.clear();
        items.addAll(newList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (wrappedAdapter == null)
            throw new NullPointerException("You must call implementRecyclerAdapterMethods");
        else {
            viewType = position;
            // The types are 2 for the header, 3 for position 1, 4 for any row past the wrapped
            // rows, and 1 for the other wrapped rows. With a header, 5 wrapped rows and one
            // footer, position 0 gives 2, 1 gives 3, 2 to 5 give 1, and 6 gives 4.
            int header = (this.header == null ? 0 : 1);
            int viewType = 1;
            // Position 1 gets 3 only while it is a wrapped row.
            if (position == 1 && position < header + wrappedAdapter.getCount()) {
                viewType = 3;
            } else if (position == 0 && header == 1) {
                viewType = 2;
            } else if (position >= header + wrappedAdapter.getCount()) {
                viewType = 4;
            }
            return viewType;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (wrappedAdapter == null)
            throw new NullPointerException("You must call implementRecyclerAdapterMethods");
        else 
                {
            if (viewType == 2 && header != null) {
                return new SimpleViewHolder(header);
            } else {

                // Creating the position-1 row re-syncs the header translation from row 0's current
                // top, just as scrolling does.
                if (viewType == 3 && header != null && recyclerView != null) {
                    RecyclerView.ViewHolder holder = recyclerView.findViewHolderForPosition(0);
                    if (holder != null) {
                        scrollHeader(holder.itemView.getTop());
                    }
                }

                // Footer holders use loadingView while it has no parent; otherwise a new footer
                // view is inflated.
                if (viewType == 4) {
                    if (loadingView == null) {
                        this.loadingView = View.inflate(context, R.layout.list_foot_loading_layout, null);
                    }
                    if (loadingView.getParent() != null) {
                        return new SimpleViewHolder(View.inflate(context, R.layout.list_foot_loading_layout, null));
                    }
                    return new SimpleViewHolder(this.loadingView);
                }
                return wrappedAdapter.createViewHolder(parent, viewType);
            }
        }
    }

    /**
     * Supplies the content rows, and bindViewHolder receives positions with the header already
     * subtracted.
     */
    public interface WrappedAdapter {
        public int getCount();

        public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType);

        public void bindViewHolder(RecyclerView.ViewHolder holder, int position);
    }

    /**
     * A header container whose drawing is clipped to its bounds with the bottom extended by the
     * current offset.
     */
    static class ParallaxHeaderLayout extends RelativeLayout {

        private int offset;

        public ParallaxHeaderLayout(Context context) {
            super(context);
        }

        public void setOffset(int offset) {
            this.offset = offset;
            invalidate();
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            Log.i("dispatchDraw", "mOffset=" + offset + " ;getLeft()=" + getLeft() + " ;getRight()=" + getRight() + " ;getTop()=" + getTop() + " ;getBottom()=" + getBottom());
            canvas.clipRect(new Rect(getLeft(), getTop(), getRight(), getBottom() + offset));
            super.dispatchDraw(canvas);
        }
    }

    public interface OnHeaderScrollListener {
        public void onParallaxScroll(float percentage, float offset, View parallax);
    }

    static class SimpleViewHolder extends RecyclerView.ViewHolder {
        public SimpleViewHolder(View view) {
            super(view);
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int postition);
    }

    /**
     * Rebinds the row at this adapter position, e.g. 0 for the header.
     */
    public void refreshHeader(int position) {
        notifyItemChanged(position);
    }

    /**
     * Indexes items directly, without the header shift applied to adapter positions.
     */
    public T getItem(int position) {
        return items.get(position);
    }

    public void addFooter() {
        // Read before adding, so it is the index the new footer takes.
        int position = getItemCount();
        sections.add(loadingView);
        notifyItemInserted(position);
    }

    public void appendItems(List<T> infos) {
        // A null list is replaced with an empty one, and null infos adds nothing. Each item is
        // appended and notified separately.
        if (items == null) {
            items = new LinkedList<>();
        }
        if (infos != null) {
            for (T info : infos) {
                addItem(info, items.size());
            }
        }
    }

    public void removeFooters() {
        // Each footer's index is taken while it still counts, and then the footer is dropped from
        // the end.
        while (sections.size() > 0) {
            notifyItemRemoved(getItemCount() - 1);
            sections.removeLast();
        }
    }
}
