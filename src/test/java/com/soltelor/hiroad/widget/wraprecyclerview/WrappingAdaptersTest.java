/*
 * Lays out a WrapRecyclerView, a WrapLoadingRecyclerView, and a plain RecyclerView with a
 * ParallaxRecyclerAdapter, then reads their on-screen rows top to bottom as text. Items supplies
 * "item N" TextViews, and view makes the header and footer TextViews. rows lays each list out in a
 * 10000 px tall window so that every row is attached, and names any child that is not a TextView
 * "loading". The tests check that headers added before or after setAdapter both show in order, and
 * that loading footers appear after the items and go away when removed. They also check that the
 * parallax adapter puts its header inside a wrapping first row.
 */
package com.soltelor.hiroad.widget.wraprecyclerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltelor.hiroad.widget.parallaxrecyclerview.ParallaxRecyclerAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Header, item and footer rows of the lists that wrap an adapter, as laid out on screen. */
@RunWith(RobolectricTestRunner.class)
public class WrappingAdaptersTest {

    private Activity activity;

    /** Rows that show "item N" for N = 0 until count. */
    static class Items extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Mutable so a test can change the row count; getItemCount and the parallax wrapper read
         * it live, so a change needs notifyDataSetChanged.
         */
        int count;

        Items(int count) {
            this.count = count;
        }

        @Override
        public int getItemCount() {
            return count;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // A TextView row, so rows can read its text.
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText("item " + position);
        }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private <T extends RecyclerView> T list(T list) {
        list.setLayoutManager(new LinearLayoutManager(activity));
        // Without an item animator, removed rows leave at the next layout instead of lingering
        // through a remove animation and being counted.
        list.setItemAnimator(null);
        // The list has to be attached to the activity's window before it lays out children.
        activity.setContentView(list);
        return list;
    }

    private View view(String text) {
        TextView view = new TextView(activity);
        view.setText(text);
        return view;
    }

    /** Lays the list out and names its rows: a view's text, or "loading" for the loading footer. */
    private List<String> rows(RecyclerView list) {
        // RecyclerView only attaches rows that fit on screen, and 10000 px leaves room for every
        // row in these tests.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 10000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            rows.add(child instanceof TextView ? ((TextView) child).getText().toString() : "loading");
        }
        return rows;
    }

    @Test
    public void headersItemsAndFootersEachShowInTheirOwnRow() {
        WrapRecyclerView list = list(new WrapRecyclerView(activity));
        // One header is added before setAdapter and one after, so both orders are covered.
        list.addHeaderView(view("header 0"));
        list.setAdapter(new Items(2));
        list.addHeaderView(view("header 1"));
        list.addFootView(view("footer 0"));
        list.addFootView(view("footer 1"));

        assertEquals(Arrays.asList("header 0", "header 1", "item 0", "item 1", "footer 0", "footer 1"), rows(list));
        // This counts headers only, not footers.
        assertEquals(2, list.getmHeaderViewsSize());
        // the wrapper's ids are stable: each row on screen has its own
        Set<Long> ids = new HashSet<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // getChildItemId gives the adapter's id for that row; six distinct ids for six rows
            // means no two rows share one.
            ids.add(list.getChildItemId(list.getChildAt(i)));
        }
        assertEquals(6, ids.size());
    }

    @Test
    public void loadingFooterComesAndGoesAfterTheItems() {
        WrapRecyclerView list = list(new WrapRecyclerView(activity));
        // The loading footer is added before any adapter, yet it must still end up after the
        // items.
        list.addFootLoadingView();
        list.setAdapter(new Items(2));
        assertEquals(Arrays.asList("item 0", "item 1", "loading"), rows(list));

        // The removal shows at the next layout, which rows performs.
        list.removeFootLoadingView();
        assertEquals(Arrays.asList("item 0", "item 1"), rows(list));

        // The same loading-footer checks on the subclass, this time with a header as well.
        WrapLoadingRecyclerView loadingList = list(new WrapLoadingRecyclerView(activity));
        loadingList.addHeaderView(view("header 0"));
        loadingList.setAdapter(new Items(1));
        loadingList.addFootLoadingView();
        assertEquals(Arrays.asList("header 0", "item 0", "loading"), rows(loadingList));
        loadingList.removeFootLoadingView();
        assertEquals(Arrays.asList("header 0", "item 0"), rows(loadingList));
    }

    @Test
    public void parallaxAdapterShowsHeaderRowsAndFooters() {
        final Items items = new Items(2);
        RecyclerView list = list(new RecyclerView(activity));
        // The adapter's own data list is empty, so the rows come from the wrapped adapter.
        ParallaxRecyclerAdapter<String> adapter = new ParallaxRecyclerAdapter<>(activity, new ArrayList<String>());
        adapter.setWrappedAdapter(new ParallaxRecyclerAdapter.WrappedAdapter() {
            @Override
            public int getCount() {
                // Reads the count live, so changing items.count and notifying changes the rows.
                return items.count;
            }

            @Override
            public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
                return items.onCreateViewHolder(parent, viewType);
            }

            @Override
            public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
                items.onBindViewHolder(holder, position);
            }
        });
        list.setAdapter(adapter);
        assertEquals(Arrays.asList("item 0", "item 1"), rows(list));

        items.count = 1;
        // The wrapper reads the count through getCount, so the adapter must be notified of the
        // change.
        adapter.notifyDataSetChanged();
        // The footer row is not a TextView, so rows names it "loading".
        adapter.addFooter();
        assertEquals(Arrays.asList("item 0", "loading"), rows(list));
        adapter.removeFooters();
        assertEquals(Arrays.asList("item 0"), rows(list));

        View header = view("header");
        // The first row becomes a ViewGroup holding the header. That container is not a TextView,
        // so rows names it "loading", which is why the checks below skip index 0.
        adapter.attachHeader(header, list);
        adapter.notifyDataSetChanged();
        adapter.addFooter();
        List<String> rows = rows(list);
        assertSame(header, ((ViewGroup) list.getChildAt(0)).getChildAt(0));
        assertEquals(Arrays.asList("item 0", "loading"), rows.subList(1, 3));

        // A second addFooter adds another footer row instead of replacing the first.
        adapter.addFooter();
        assertEquals(Arrays.asList("item 0", "loading", "loading"), rows(list).subList(1, 4));
    }
}
