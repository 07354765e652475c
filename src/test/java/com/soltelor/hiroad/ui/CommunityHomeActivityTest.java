package com.soltelor.hiroad.ui;

import static com.soltelor.hiroad.Community.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.soltelor.hiroad.Community;
import com.soltelor.hiroad.adapter.image.FeedListAdapter;
import com.soltelor.hiroad.crypto.AppDataStore;
import com.soltelor.hiroad.dialog.CommunityActivityDialog;
import com.soltelor.hiroad.zhuqingting.R;
import com.umeng.comm.core.beans.FeedItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The community home: the real-time feed in pages, pull to refresh, the topics tab, the latest activity shown once. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class CommunityHomeActivityTest {
    private final List<FeedItem> posted = new ArrayList<>();

    @After
    public void tearDown() {
        posted.forEach(Community::delete);
        Community.logOut();
    }

    @Test
    public void feedPagesRefreshTopicsAndTheLatestActivityOnce() {
        Community.logIn();
        for (int i = 0; i < 10; i++) {
            posted.add(Community.post("第" + i + "条"));
        }
        AppDataStore.getInstance().setReady(false);
        ActivityController<CommunityHomeActivity> controller = Robolectric.buildActivity(CommunityHomeActivity.class).setup();
        CommunityHomeActivity home = controller.get();
        RecyclerView list = home.findViewById(R.id.feed_list);
        FeedListAdapter feeds = (FeedListAdapter) list.getAdapter();
        waitUntil(() -> feeds.getItemCount() == 10);
        assertEquals(posted.get(9), feeds.getFeed(0));
        Dialog activity = ShadowDialog.getLatestDialog();
        assertTrue(activity instanceof CommunityActivityDialog && activity.isShowing());
        activity.findViewById(R.id.close_btn).performClick();

        SwipeRefreshLayout swipe = home.findViewById(R.id.swipe_layout);
        list.scrollToPosition(9);
        waitUntil(() -> true);
        drag(swipe, 900, 300);
        waitUntil(() -> feeds.getItemCount() == 13);
        assertEquals("f1", feeds.getFeed(12).id);
        list.scrollToPosition(0);
        posted.add(Community.post("刚发的"));
        pull(swipe);
        waitUntil(() -> feeds.getItemCount() == 14);
        assertEquals(posted.get(10), feeds.getFeed(0));

        home.findViewById(R.id.topic_list_btn).performClick();
        waitUntil(() -> home.findViewById(R.id.topic_list) != null);
        RecyclerView topics = home.findViewById(R.id.topic_list);
        waitUntil(() -> topics.getAdapter().getItemCount() == 3);
        controller.pause().stop().destroy();

        controller = Robolectric.buildActivity(CommunityHomeActivity.class).setup();
        RecyclerView again = controller.get().findViewById(R.id.feed_list);
        waitUntil(() -> again.getAdapter().getItemCount() == 10);
        assertSame("the activity is asked for once", activity, ShadowDialog.getLatestDialog());
        controller.pause().stop().destroy();
    }

    /** A pull down at the top of the list: the layout's spinner starts, and at its end (an animation that isn't drawn here) the layout tells its listener. */
    static void pull(SwipeRefreshLayout layout) {
        drag(layout, 100, 900);
        assertTrue(layout.isRefreshing());
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A drag from one height to another, in steps. */
    static void drag(View view, float fromY, float toY) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 120, MotionEvent.ACTION_UP, 100, toY, 0));
    }
}
