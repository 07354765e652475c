package com.soltelor.hiroad.ui;

import static com.soltelor.hiroad.Community.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.soltelor.hiroad.Community;
import com.soltelor.hiroad.adapter.image.FeedListAdapter;
import com.soltelor.hiroad.zhuqingting.R;
import com.umeng.comm.core.beans.Comment;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.nets.responses.CommentResponse;
import com.umeng.comm.core.nets.responses.SimpleResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** A post's detail, opened from the feed: comments and replies, like and unlike, the owner's delete, share. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class FeedDtailActivityTest {
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private FeedListAdapter feeds;
    private FeedItem posted;

    @Before
    public void setUp() {
        Community.logIn();
    }

    @After
    public void tearDown() {
        screens.forEach(screen -> screen.pause().stop().destroy());
        for (Comment comment : Community.call(l -> Community.sdk().fetchFeedComments("f1", l), CommentResponse.class).result) {
            if (!comment.id.matches("c[12]")) {
                Community.call(l -> Community.sdk().deleteComment("f1", comment.id, l), SimpleResponse.class);
            }
        }
        if (posted != null) {
            Community.delete(posted);
        }
        Community.logOut();
    }

    @Test
    public void commentsRepliesAndLikes() {
        FeedDtailActivity detail = open("f1");
        RecyclerView comments = detail.findViewById(R.id.commond_list);
        waitUntil(() -> comments.getAdapter().getItemCount() == 3);
        assertEquals("回复小飞侠：谢谢，下次一起去", comment(comments, 1));

        TextView likes = detail.findViewById(R.id.feed_like_count);
        View like = detail.findViewById(R.id.feed_like_layout);
        like.performClick();
        assertEquals("2", likes.getText().toString());
        waitUntil(like::isClickable);
        like.performClick();
        waitUntil(like::isClickable);
        assertEquals("1", likes.getText().toString());

        detail.findViewById(R.id.feed_comment_layout).performClick();
        EditText box = detail.findViewById(R.id.umeng_comm_comment_edittext);
        box.setText("一起去");
        detail.findViewById(R.id.umeng_comm_comment_send_button).performClick();
        waitUntil(() -> comments.getAdapter().getItemCount() == 4);
        assertEquals("一起去", comment(comments, 1));
        comments.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.reply_btn).performClick();
        assertEquals("回复小飞侠：", box.getHint().toString());
        box.setText("好的");
        detail.findViewById(R.id.umeng_comm_comment_send_button).performClick();
        waitUntil(() -> comments.getAdapter().getItemCount() == 5);
        assertEquals("回复小飞侠：好的", comment(comments, 1));
        TextView count = detail.findViewById(R.id.feed_commond_count);
        assertEquals("4", count.getText().toString());

        comments.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_center_btn).performClick();
        waitUntil(() -> "3".equals(count.getText().toString()));
        assertEquals("一起去", comment(comments, 1));
    }

    @Test
    public void ownerDeletesAndSharesAPostOthersCanOnlyShare() {
        posted = Community.post("要删的");
        FeedDtailActivity detail = open(posted.id);
        detail.findViewById(R.id.share_ico).performClick();
        RecyclerView platforms = ShadowDialog.getLatestDialog().findViewById(R.id.share_grid);
        waitUntil(() -> platforms.getChildCount() > 0);
        platforms.getChildAt(0).performClick();
        waitUntil(() -> ShadowLog.getLogsForTag("FeedDetailPresenter").stream().anyMatch(log -> log.msg.contains("WechatClientNotExistException")));

        detail.findViewById(R.id.feed_delete_btn).performClick();
        waitUntil(detail::isFinishing);
        assertTrue(!feeds.getFeeds().contains(posted));
        posted = null;
        assertEquals(View.GONE, open("f2").findViewById(R.id.feed_delete_btn).getVisibility());
    }

    /** The detail of the feed, as its row in the home's feed opens it. */
    private FeedDtailActivity open(String feedId) {
        if (screens.isEmpty()) {
            screens.add(Robolectric.buildActivity(CommunityHomeActivity.class).setup());
            feeds = (FeedListAdapter) ((RecyclerView) screens.get(0).get().findViewById(R.id.feed_list)).getAdapter();
        }
        waitUntil(() -> feeds.getFeeds().stream().anyMatch(feed -> feed.id.equals(feedId)));
        RecyclerView list = (RecyclerView) screens.get(0).get().findViewById(R.id.feed_list);
        int position = 0;
        while (!feeds.getFeed(position).id.equals(feedId)) {
            position++;
        }
        list.scrollToPosition(position);
        final int at = position;
        waitUntil(() -> list.findViewHolderForAdapterPosition(at) != null);
        list.findViewHolderForAdapterPosition(at).itemView.performClick();
        ActivityController<FeedDtailActivity> detail = Robolectric.buildActivity(FeedDtailActivity.class,
                shadowOf(screens.get(0).get()).getNextStartedActivity()).setup();
        screens.add(detail);
        return detail.get();
    }

    private static String comment(RecyclerView comments, int position) {
        return ((TextView) comments.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.comment_content)).getText().toString();
    }
}
