package com.soltelor.hiroad.ui;

import static com.soltelor.hiroad.Community.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.soltelor.hiroad.Community;
import com.soltelor.hiroad.adapter.image.FeedListAdapter;
import com.soltelor.hiroad.zhuqingting.R;
import com.umeng.comm.core.beans.FeedItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

/** A topic from the home's topics tab: its feed, and posting into it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class TopicDetailActivityTest {
    private FeedItem posted;

    @After
    public void tearDown() {
        if (posted != null) {
            Community.delete(posted);
        }
        Community.logOut();
    }

    @Test
    public void topicFeedAndPostingIntoIt() {
        Community.logIn();
        ActivityController<CommunityHomeActivity> home = Robolectric.buildActivity(CommunityHomeActivity.class).setup();
        home.get().findViewById(R.id.topic_list_btn).performClick();
        waitUntil(() -> home.get().findViewById(R.id.topic_list) != null
                && ((RecyclerView) home.get().findViewById(R.id.topic_list)).getChildCount() == 3);
        ((RecyclerView) home.get().findViewById(R.id.topic_list)).getChildAt(0).performClick();
        ActivityController<TopicDetailActivity> topic = Robolectric.buildActivity(TopicDetailActivity.class,
                shadowOf(home.get()).getNextStartedActivity()).setup();
        assertEquals("北京车友会", ((TextView) topic.get().findViewById(R.id.title)).getText().toString());
        FeedListAdapter feeds = (FeedListAdapter) ((RecyclerView) topic.get().findViewById(R.id.feed_list)).getAdapter();
        waitUntil(() -> feeds.getItemCount() > 0);
        assertEquals("f1", feeds.getFeed(0).id);
        assertEquals(1, feeds.getItemCount());

        topic.get().findViewById(R.id.write_btn).performClick();
        Intent write = shadowOf(topic.get()).getNextStartedActivity();
        ShadowChoreographer.setPaused(true);
        PostFeedActivity post = Robolectric.buildActivity(PostFeedActivity.class, write).setup().get();
        EditText text = post.findViewById(R.id.post_msg_edittext);
        assertEquals("#北京车友会#", text.getText().toString());
        text.append("长城好风光");
        post.findViewById(R.id.umeng_comm_post_ok_btn).performClick();
        waitUntil(() -> feeds.getItemCount() == 2);
        posted = feeds.getFeed(0);
        assertEquals("#北京车友会#长城好风光", posted.text);
        assertEquals("topic_010", posted.topics.get(0).id);
        topic.pause().stop().destroy();
        home.pause().stop().destroy();
    }
}
