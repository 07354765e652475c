/*
 * Checks under Robolectric that a RecyclerRefreshLayout around a 30-row list calls its load
 * listener on an upward drag only once the list is at its end, only once while loading lasts, and
 * again after setLoading(false). setUp builds the view tree, registers a listener that counts
 * loads and lays everything out at a fixed size. drag sends a down, move and up gesture through
 * dispatchTouchEvent. The single test runs its cases in order, so each assertion depends on the
 * count the earlier drags left.
 */
package com.soltelor.hiroad.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.soltelor.hiroad.callback.RefreshCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Load-more from an upward drag at the bottom of a pull-to-refresh list. */
@RunWith(RobolectricTestRunner.class)
public class RecyclerRefreshLayoutTest {

    private RecyclerRefreshLayout layout;
    private RecyclerView list;
    /**
     * Times the load listener has fired; it starts at zero in each test because JUnit makes a new
     * instance per test method.
     */
    private int loads;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new RecyclerRefreshLayout(activity);
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public int getItemCount() {
                // 30 rows of 200 px give 6000 px of content against a 1000 px layout, so the list
                // starts far from its end.
                return 30;
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }
        });
        layout.addView(list);
        activity.setContentView(layout);
        // The layout's load hook takes a RefreshCallback, and its onRefresh is what gets counted
        // here.
        layout.setOnLoadListener(new RefreshCallback() {
            @Override
            public void onRefresh() {
                loads++;
            }
        });
        // The list has no size and no children until the first measure and layout, and touch
        // handling needs both.
        layoutAgain();
    }

    private void layoutAgain() {
        // Exactly 1080 by 1000 px, which shows five of the 200 px rows at a time.
        layout.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 1080, 1000);
    }

    private void drag(float fromY, float toY) {
        // The finger jumps from fromY to toY in a single move, so the drag distance is fromY minus
        // toY. For example, 900 to 300 is 600 px upward. All three events share x 500 and are 10
        // ms apart.
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, fromY, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 500, toY, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 500, toY, 0));
    }

    @Test
    public void upwardDragAtTheBottomLoadsOnceUntilLoadingEnds() {
        // 600 px upward while the list is still at its top.
        drag(900, 300);
        assertEquals("not at the bottom yet", 0, loads);

        // The scroll only takes effect at the next layout pass, so the list is laid out again
        // before dragging.
        list.scrollToPosition(29);
        layoutAgain();
        // 600 px downward, the wrong direction for load-more.
        drag(300, 900);
        assertEquals("a downward drag", 0, loads);
        // Upward, but only 10 px.
        drag(900, 890);
        assertEquals("shorter than three touch slops", 0, loads);
        drag(900, 300);
        assertEquals(1, loads);
        // The same qualifying drag, sent before loading has been cleared.
        drag(900, 300);
        assertEquals("still loading", 1, loads);

        // Clearing the loading flag lets the next qualifying drag load again.
        layout.setLoading(false);
        drag(900, 300);
        assertEquals(2, loads);
    }
}
