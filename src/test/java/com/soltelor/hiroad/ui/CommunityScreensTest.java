/*
 * Drives the community screens end to end under Robolectric against the test backend, starting
 * each screen through the same taps and intents the app uses, running the main looper until the
 * backend's answers show, then checking views and adapters. The setup method logs the member in
 * and waits for the community login. Every screen built through start is recorded in screens, and
 * tearDown takes those screens down in reverse order and deletes each feed recorded in posted, so
 * a test that posts must add its feed there. SDK calls go through call, which waits for the
 * listener's answer and fails on a non-zero error code.
 */
package com.soltelor.hiroad.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.hiroad.common.UrlUtils;
import com.soltelor.hiroad.Await;
import com.soltelor.hiroad.PermissionDialog;
import com.soltelor.hiroad.PostedEvents;
import com.soltelor.hiroad.TestBackend;
import com.soltelor.hiroad.TestLogin;
import com.soltelor.hiroad.adapter.image.FeedListAdapter;
import com.soltelor.hiroad.adapter.image.FollowedUserAdapter;
import com.soltelor.hiroad.application.HiRoadApplication;
import com.soltelor.hiroad.crypto.AppConstants;
import com.soltelor.hiroad.crypto.AppDataStore;
import com.soltelor.hiroad.dialog.CommunityActivityDialog;
import com.soltelor.hiroad.model.user.User;
import com.soltelor.hiroad.response.UpdateLogoResponse;
import com.soltelor.hiroad.response.VerifyCodeResponse;
import com.soltelor.hiroad.ui.fragment.FeedDetailFragment;
import com.soltelor.hiroad.ui.fragment.FollowedUserFragment;
import com.soltelor.hiroad.ui.fragment.NewFansFragment;
import com.soltelor.hiroad.ui.fragment.PostedFeedsFragment;
import com.soltelor.hiroad.ui.presenter.UmengLoginController;
import com.soltelor.hiroad.ui.presenter.UserIconDirectory;
import com.soltelor.hiroad.zhuqingting.R;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.Comment;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.Source;
import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.imagepicker.PickImagesActivity;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.Response;
import com.umeng.comm.core.nets.responses.CommentResponse;
import com.umeng.comm.core.nets.responses.FeedItemResponse;
import com.umeng.comm.core.nets.responses.SimpleResponse;
import com.umeng.comm.core.utils.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * The community screens, each job started where the app starts it, against the replacement
 * backend; member 2000010100100000001 ("老司机" there, who follows no one and whom
 * 2000010100100000002 follows) logged in as the app does it. A tall screen shows whole lists.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class CommunityScreensTest {
    /**
     * The logged-in member's id, compared with the ids that the followed-user and fan lists
     * return.
     */
    private static final String ME = "2000010100100000001";
    /**
     * Shared login state: setUser here and getUserInfo in the avatar test read and write the same
     * application object.
     */
    private final HiRoadApplication app = (HiRoadApplication) RuntimeEnvironment.getApplication();
    /**
     * Controllers in the order they were built, by start or added directly; first() reads index 0,
     * and tearDown walks the list backwards so a screen goes before the one that opened it.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * Feeds this test created through the SDK or the UI; tearDown deletes each one, so a test that
     * deletes a feed itself removes it here so it is not deleted a second time.
     */
    private final List<FeedItem> posted = new ArrayList<>();

    /** The login that the splash stores (the member, its community user), then the home's community login. */
    @Before
    public void logIn() {
        // Started before the community login below, whose end is awaited from the backend's
        // answer.
        TestBackend.start();
        User user = new User();
        user.setMemberId(Long.parseLong(ME));
        user.setFlag(1);
        user.setAlias("老司机");
        user.setIcon("images/avatar.png");
        app.setUser(user);
        CommUser commUser = new CommUser(ME);
        // The community user's icon is the file host joined with the member's relative icon path,
        // e.g. FILE_HOST plus images/avatar.png.
        commUser.iconUrl = UrlUtils.join(AppConstants.FILE_HOST, user.getIcon());
        commUser.source = Source.SELF_ACCOUNT;
        AppDataStore.getInstance().setCommUser(commUser);
        // The community login runs asynchronously; it is seen to be done once the stored community
        // user has been given a name.
        new UmengLoginController(app).refreshUmengLogin();
        waitUntil(() -> AppDataStore.getInstance().getCommUser().name != null);
        AppDataStore.getInstance().setReady(false);
    }

    @After
    public void tearDown() {
        // Reverse order, so screens opened later are destroyed before the screens that started
        // them.
        for (int i = screens.size() - 1; i >= 0; i--) {
            // Driven through pause, stop and destroy in lifecycle order, so each screen's teardown
            // code runs.
            screens.get(i).pause().stop().destroy();
        }
        // Each delete goes through call, so a refused delete fails the test here.
        posted.forEach(feed -> call(SimpleResponse.class, l -> sdk().deleteFeed(feed.id, l)));
        sdk().logout(app, null);
    }

    @Test
    public void homeFeedPagesRefreshTopicsAndTheLatestActivityOnce() {
        // Posted before the home opens, so its first page is built from these ten; all are
        // recorded for teardown.
        for (int i = 0; i < 10; i++) {
            posted.add(post("第" + i + "条"));
        }
        CommunityHomeActivity home = home();
        RecyclerView list = home.findViewById(R.id.feed_list);
        FeedListAdapter feeds = (FeedListAdapter) list.getAdapter();
        // The first page holds exactly the ten new posts, newest first, so the last one posted
        // (index 9) is row 0.
        waitUntil(() -> feeds.getItemCount() == 10);
        assertEquals(posted.get(9), feeds.getFeed(0));
        // The home opens its latest-activity dialog by itself; it is closed before the list is
        // worked.
        Dialog activity = ShadowDialog.getLatestDialog();
        assertTrue(activity instanceof CommunityActivityDialog && activity.isShowing());
        activity.findViewById(R.id.close_btn).performClick();

        SwipeRefreshLayout swipe = home.findViewById(R.id.swipe_layout);
        list.scrollToPosition(9);
        // An always-true condition only runs the looper, letting the scroll lay out the last rows
        // before the drag starts.
        waitUntil(() -> true);
        // Dragging up from y 900 to 300 at the list's end asks for the next page.
        drag(swipe, 900, 300);
        // 13 is the ten new posts plus the backend's three earlier feeds, the oldest of which is
        // f1.
        waitUntil(() -> feeds.getItemCount() == 13);
        assertEquals("f1", feeds.getFeed(12).id);
        // A post made now is newer than every row, so a page past the end must not bring it.
        posted.add(post("刚发的"));
        List<FeedItem> read = new ArrayList<>(feeds.getFeeds());
        list.scrollToPosition(12);
        waitUntil(() -> true);
        drag(swipe, 900, 300);
        // No count change is expected, so the wait is on the layout's loading flag going false
        // instead.
        waitUntil(() -> !ReflectionHelpers.<Boolean>getField(swipe, "isLoading"));
        assertEquals("past the last page, nothing more", read, feeds.getFeeds());
        list.scrollToPosition(0);
        waitUntil(() -> true);
        // Dragging down from y 100 to 900 at the top is the pull-to-refresh gesture.
        drag(swipe, 100, 900);
        // the spinner's end, an animation not drawn here, is when the layout tells its listener
        assertTrue(swipe.isRefreshing());
        // The refresh listener is called by hand, as the animation that would call it is not drawn
        // here.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        waitUntil(() -> feeds.getItemCount() == 14);
        // The refresh brings in the post made above: 13 + 1 = 14 rows, with that post (posted
        // index 10) on top.
        assertEquals(posted.get(10), feeds.getFeed(0));

        home.findViewById(R.id.topic_list_btn).performClick();
        waitUntil(() -> home.findViewById(R.id.topic_list) != null
                && ((RecyclerView) home.findViewById(R.id.topic_list)).getAdapter().getItemCount() == 3);
        // home() builds a new screen, so this is a second home, which shows only the first page of
        // ten again.
        RecyclerView again = home().findViewById(R.id.feed_list);
        waitUntil(() -> again.getAdapter().getItemCount() == 10);
        // The latest dialog is still the one from the first home, so the second home showed no new
        // activity dialog.
        assertSame("asked for once", activity, ShadowDialog.getLatestDialog());
    }

    /** A guest in the legacy home's community logs in from the write button with a phone and its code, then posts. */
    @Test
    public void aGuestLogsInToPostTextATopicThreeImagesAndAPlace() throws IOException {
        TestLogin.login(0, null);
        HiRoadHomeActivity legacy = start(HiRoadHomeActivity.class, new Intent(app, HiRoadHomeActivity.class));
        legacy.findViewById(R.id.title_right_btn).performClick();
        // Robolectric only records the intent the tap started; the community home is built from it
        // here.
        CommunityHomeActivity home = start(CommunityHomeActivity.class, shadowOf(legacy).getNextStartedActivity());
        FeedListAdapter feeds = (FeedListAdapter) ((RecyclerView) home.findViewById(R.id.feed_list)).getAdapter();
        // For a guest, the home's write button opens the login screen rather than the post screen.
        LoginActivity login = start(LoginActivity.class, written(home));
        // Created before the code is requested, so the code's answer can be awaited from it
        // instead of a text message.
        PostedEvents events = new PostedEvents();
        ((EditText) login.findViewById(R.id.telephone)).setText("13800000010");
        login.findViewById(R.id.get_smscode).performClick();
        ((EditText) login.findViewById(R.id.password_input)).setText(events.await(VerifyCodeResponse.class).getVerifyCode());
        events.close();
        login.findViewById(R.id.login_btn).performClick();
        // The login screen finishes once the login has succeeded.
        waitUntil(login::isFinishing);
        // the legacy home logs in to the community again
        waitUntil(() -> CommonUtils.isLogin(app));
        // Now logged in, the same write button opens the post screen.
        PostFeedActivity post = start(PostFeedActivity.class, written(home));
        TextView place = post.findViewById(R.id.umeng_comm_location_text);
        // The location text starts as a placeholder; the wait lets the lookup replace it, since
        // the posted feed's address is later compared with this text.
        waitUntil(() -> !place.getText().toString().startsWith("正在获取位置"));
        EditText text = post.findViewById(R.id.post_msg_edittext);
        text.append("周末去长城");
        // Typing # opens the topic list; the wait is for all three of its rows.
        text.append("#");
        waitUntil(() -> post.findViewById(R.id.topic_list) != null && ((RecyclerView) post.findViewById(R.id.topic_list)).getChildCount() == 3);
        ((RecyclerView) post.findViewById(R.id.topic_list)).getChildAt(0).performClick();
        // Tapping the first topic appends its name wrapped in # after the typed text.
        assertEquals("周末去长城#北京车友会#", text.getText().toString());

        File[] picked = new File[3];
        for (int i = 0; i < 3; i++) {
            // Distinct file names give distinct colours, so each served image can be matched to
            // its own picked file.
            picked[i] = image(new File(post.getCacheDir(), i + ".jpg"));
        }
        // Two picks, of two files then one, show that a second pick adds to the first rather than
        // replacing it.
        pick(post, picked[0], picked[1]);
        pick(post, picked[2]);
        // Three picked images plus the add tile make four grid items.
        assertEquals(4, ((GridView) post.findViewById(R.id.prev_images_gv)).getAdapter().getCount());

        post.findViewById(R.id.umeng_comm_loc_layout).performClick();
        // The place dialog's content holds the list of places as its first child.
        RecyclerView places = (RecyclerView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        // More than two rows must be shown before row 2 can be tapped.
        waitUntil(() -> places.getChildCount() > 2);
        places.getChildAt(2).performClick();
        post.findViewById(R.id.umeng_comm_post_ok_btn).performClick();
        assertTrue(post.isFinishing());
        // After the post screen finishes, the home's list gets the new feed on top.
        waitUntil(() -> feeds.getFeed(0).text.startsWith("周末去长城"));
        // Recorded so teardown deletes it.
        posted.add(feeds.getFeed(0));
        // The creator is the member who logged in with the phone, not ME.
        assertEquals("2000010100100000010", feeds.getFeed(0).creator.id);
        assertEquals("蜻蜓", feeds.getFeed(0).creator.name);
        assertEquals(3, feeds.getFeed(0).imageUrls.size());
        // One cache file, overwritten on each round, receives each image downloaded from its
        // origin URL.
        File served = new File(app.getCacheDir(), "served.jpg");
        for (int i = 0; i < 3; i++) {
            try (InputStream in = new URL(feeds.getFeed(0).imageUrls.get(i).originImageUrl).openStream()) {
                Files.copy(in, served.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            // Byte equality shows each image was stored unchanged and kept in the order picked.
            assertArrayEquals(Files.readAllBytes(picked[i].toPath()), Files.readAllBytes(served.toPath()));
        }
        // topic_010 is the id of the topic tapped earlier; the topic test sees the same id for
        // that topic.
        assertEquals("topic_010", feeds.getFeed(0).topics.get(0).id);
        // The feed keeps the address text the post screen showed once the lookup had finished.
        assertEquals(place.getText().toString(), feeds.getFeed(0).locationAddr);
    }

    @Test
    public void cancellingAPostAsksFirst() {
        // For the logged-in member, the write button opens the post screen directly.
        PostFeedActivity post = start(PostFeedActivity.class, written(home()));
        post.onBackPressed();
        // The right button of the confirm dialog keeps the screen open.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn).performClick();
        assertFalse(post.isFinishing());
        post.onBackPressed();
        // The left button confirms, and the screen finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left_btn).performClick();
        assertTrue(post.isFinishing());
    }

    @Test
    public void detailCommentsRepliesAndLikes() {
        // f1's detail screen is opened from a tap on f1's row in the home.
        FeedDtailActivity detail = start(FeedDtailActivity.class, fromFeed("f1", null));
        RecyclerView comments = detail.findViewById(R.id.commond_list);
        // Three rows are one more than f1's two comments (c1 and c2, kept at the end), and new
        // comments land at position 1, just below the first row.
        waitUntil(() -> comments.getAdapter().getItemCount() == 3);
        assertEquals("回复小飞侠：谢谢，下次一起去", comment(comments, 1));
        TextView likes = detail.findViewById(R.id.feed_like_count);
        View like = detail.findViewById(R.id.feed_like_layout);
        like.performClick();
        // The count rises as soon as the like is tapped; the like view becomes clickable again
        // only once the backend has answered.
        assertEquals("2", likes.getText().toString());
        waitUntil(like::isClickable);
        // A second tap undoes the like, and the count goes back to 1.
        like.performClick();
        waitUntil(like::isClickable);
        assertEquals("1", likes.getText().toString());

        detail.findViewById(R.id.feed_comment_layout).performClick();
        EditText box = detail.findViewById(R.id.umeng_comm_comment_edittext);
        box.setText("一起去");
        detail.findViewById(R.id.umeng_comm_comment_send_button).performClick();
        // The new comment adds a row at position 1, newest first.
        waitUntil(() -> comments.getAdapter().getItemCount() == 4);
        assertEquals("一起去", comment(comments, 1));
        // Row 3 is a seeded comment; replying to it puts its author's name into the box's hint.
        comments.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.reply_btn).performClick();
        assertEquals("回复小飞侠：", box.getHint().toString());
        box.setText("好的");
        detail.findViewById(R.id.umeng_comm_comment_send_button).performClick();
        waitUntil(() -> comments.getAdapter().getItemCount() == 5);
        // A reply's text is the hint's prefix followed by what was typed.
        assertEquals("回复小飞侠：好的", comment(comments, 1));
        TextView count = detail.findViewById(R.id.feed_commond_count);
        // Two seeded comments plus the two added make the count 4.
        assertEquals("4", count.getText().toString());
        comments.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Tapping the member's own reply at row 1 offers a dialog whose centre button deletes it,
        // so the count drops to 3.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_center_btn).performClick();
        waitUntil(() -> "3".equals(count.getText().toString()));
        // Comments this test added are deleted by id, keeping the seeded c1 and c2, so f1 again
        // shows three rows to the other tests.
        for (Comment left : call(CommentResponse.class, l -> sdk().fetchFeedComments("f1", l)).result) {
            if (!left.id.matches("c[12]")) {
                call(SimpleResponse.class, l -> sdk().deleteComment("f1", left.id, l));
            }
        }
    }

    @Test
    public void detailShowsItsPostOnceWhenTheScreenIsRecreated() {
        ActivityController<FeedDtailActivity> screen = Robolectric.buildActivity(FeedDtailActivity.class, fromFeed("f1", null)).setup();
        screens.add(screen);
        screen.recreate();
        // Exactly one detail fragment after recreation shows the restored fragment was not joined
        // by a second one.
        assertEquals(1, screen.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof FeedDetailFragment).count());
        RecyclerView comments = screen.get().findViewById(R.id.commond_list);
        waitUntil(() -> comments.getAdapter().getItemCount() == 3);
    }

    @Test
    public void detailOwnerDeletesAndShares() {
        // A feed of the member's own, so the detail screen offers delete; recorded for teardown in
        // case the test stops early.
        FeedItem mine = post("要删的");
        posted.add(mine);
        FeedDtailActivity detail = start(FeedDtailActivity.class, fromFeed(mine.id, null));
        detail.findViewById(R.id.share_ico).performClick();
        RecyclerView platforms = ShadowDialog.getLatestDialog().findViewById(R.id.share_grid);
        // The share dialog's platform grid fills asynchronously, so the wait is for its first row.
        waitUntil(() -> platforms.getChildCount() > 0);
        platforms.getChildAt(0).performClick();
        // The share is judged to have run once the presenter logs the exception named here.
        waitUntil(() -> ShadowLog.getLogsForTag("FeedDetailPresenter").stream().anyMatch(log -> log.msg.contains("WechatClientNotExistException")));
        detail.findViewById(R.id.feed_delete_btn).performClick();
        waitUntil(detail::isFinishing);
        // Deleted through the screen, so teardown must not delete it again.
        posted.remove(mine);
        // first() is the home that fromFeed opened; its list no longer holds the deleted feed.
        assertFalse(((FeedListAdapter) ((RecyclerView) first().findViewById(R.id.feed_list)).getAdapter()).getFeeds().contains(mine));
        // f2 is another member's feed, so its detail screen hides the delete button.
        assertEquals(View.GONE, start(FeedDtailActivity.class, fromFeed("f2", null)).findViewById(R.id.feed_delete_btn).getVisibility());
    }

    @Test
    public void topicFeedAndPostingIntoIt() {
        CommunityHomeActivity home = home();
        home.findViewById(R.id.topic_list_btn).performClick();
        // All three topic rows must be laid out before row 0 is tapped.
        waitUntil(() -> home.findViewById(R.id.topic_list) != null && ((RecyclerView) home.findViewById(R.id.topic_list)).getChildCount() == 3);
        ((RecyclerView) home.findViewById(R.id.topic_list)).getChildAt(0).performClick();
        TopicDetailActivity topic = start(TopicDetailActivity.class, shadowOf(home).getNextStartedActivity());
        assertEquals("北京车友会", text(topic, R.id.title));
        FeedListAdapter feeds = (FeedListAdapter) ((RecyclerView) topic.findViewById(R.id.feed_list)).getAdapter();
        waitUntil(() -> feeds.getItemCount() > 0);
        assertEquals("f1", feeds.getFeed(0).id);
        // This topic holds only f1 before the post below.
        assertEquals(1, feeds.getItemCount());

        topic.findViewById(R.id.write_btn).performClick();
        PostFeedActivity post = start(PostFeedActivity.class, shadowOf(topic).getNextStartedActivity());
        EditText text = post.findViewById(R.id.post_msg_edittext);
        // Writing from a topic screen prefills the topic's name wrapped in #.
        assertEquals("#北京车友会#", text.getText().toString());
        text.append("长城好风光");
        post.findViewById(R.id.umeng_comm_post_ok_btn).performClick();
        // The topic list itself refreshes with the new feed, which comes first.
        waitUntil(() -> feeds.getItemCount() == 2);
        posted.add(feeds.getFeed(0));
        assertEquals("#北京车友会#长城好风光", feeds.getFeed(0).text);
        assertEquals("topic_010", feeds.getFeed(0).topics.get(0).id);
    }

    @Test
    public void topicFeedShowsAgainWhenTheScreenIsRecreated() {
        Topic topic = new Topic();
        topic.id = "topic_010";
        topic.name = "北京车友会";
        ActivityController<TopicDetailActivity> screen = Robolectric.buildActivity(TopicDetailActivity.class,
                new Intent(app, TopicDetailActivity.class).putExtra("topic", topic)).setup();
        screens.add(screen);
        screen.recreate();
        FeedListAdapter feeds = (FeedListAdapter) ((RecyclerView) screen.get().findViewById(R.id.feed_list)).getAdapter();
        // After recreation the topic's single feed loads again.
        waitUntil(() -> feeds.getItemCount() == 1);
    }

    @Test
    public void profileOfAnotherMemberCountsListsAndFollow() {
        // Tapping f2's author icon opens that author's profile.
        CommunityUserInfoActivity other = start(CommunityUserInfoActivity.class, fromFeed("f2", R.id.feed_user_ico));
        waitUntil(() -> "小·飞侠".equals(text(other, R.id.user_name)));
        // The counts read one post, one followed user, no fans, and the button offers to follow.
        assertEquals("1 1 0 加为车友", counts(other) + " " + text(other, R.id.follow_btn));
        waitUntil(() -> ((RecyclerView) other.findViewById(R.id.feed_list)).getAdapter().getItemCount() == 1);
        other.findViewById(R.id.followed_layout).performClick();
        waitUntil(() -> users(other, FollowedUserFragment.class) != null && users(other, FollowedUserFragment.class).getItemCount() == 1);
        // The member this profile follows is ME.
        assertEquals(ME, users(other, FollowedUserFragment.class).getUsers().get(0).id);

        other.findViewById(R.id.follow_btn).performClick();
        // Following makes the member a fan, so the fans count goes from 0 to 1.
        waitUntil(() -> "已是车友".equals(text(other, R.id.follow_btn)));
        assertEquals("1 1 1", counts(other));
        other.findViewById(R.id.fans_layout).performClick();
        waitUntil(() -> users(other, NewFansFragment.class) != null && users(other, NewFansFragment.class).getItemCount() == 1);
        other.findViewById(R.id.follow_btn).performClick();
        waitUntil(() -> "加为车友".equals(text(other, R.id.follow_btn)));
        assertEquals("1 1 0", counts(other));
        // After unfollowing, the open fans tab empties as well as the count.
        waitUntil(() -> users(other, NewFansFragment.class).getItemCount() == 0);
    }

    @Test
    public void anotherMembersPostsShowAgainWhenTheSystemRestoresTheProfile() {
        Intent intent = fromFeed("f2", R.id.feed_user_ico);
        ActivityController<CommunityUserInfoActivity> screen = Robolectric.buildActivity(CommunityUserInfoActivity.class, intent).setup();
        screens.add(screen);
        waitUntil(() -> ((RecyclerView) screen.get().findViewById(R.id.feed_list)).getAdapter().getItemCount() == 1);
        Bundle saved = new Bundle();
        // The state the system would keep when it kills the profile.
        screen.saveInstanceState(saved);
        // The restored screen is built anew from that state, as after the process comes back.
        ActivityController<CommunityUserInfoActivity> restored = Robolectric.buildActivity(CommunityUserInfoActivity.class, intent).setup(saved);
        screens.add(restored);
        for (Fragment fragment : restored.get().getSupportFragmentManager().getFragments()) {
            // Only the restored posted-feeds fragment is checked; it must show f2 again.
            if (fragment instanceof PostedFeedsFragment) {
                RecyclerView.Adapter feeds = ((RecyclerView) fragment.getView().findViewById(R.id.feed_list)).getAdapter();
                waitUntil(() -> feeds.getItemCount() == 1);
                assertEquals("f2", ((FeedListAdapter) feeds).getFeed(0).id);
            }
        }
    }

    @Test
    public void profileListFollowAsksBeforeUnfollowing() {
        // f1's author is ME, so this opens the member's own community profile.
        CommunityUserInfoActivity mine = start(CommunityUserInfoActivity.class, fromFeed("f1", R.id.feed_user_ico));
        waitUntil(() -> "2 0 1".equals(counts(mine)));
        // One's own profile has no follow button.
        assertEquals(View.GONE, mine.findViewById(R.id.follow_btn).getVisibility());
        mine.findViewById(R.id.fans_layout).performClick();
        waitUntil(() -> mine.findViewById(R.id.followed_list) != null && ((RecyclerView) mine.findViewById(R.id.followed_list)).getChildCount() == 1);
        TextView follow = ((RecyclerView) mine.findViewById(R.id.followed_list)).getChildAt(0).findViewById(R.id.follow_action_btn);
        // + means the fan is not yet followed back; following turns it to -.
        assertEquals("+", follow.getText().toString());
        follow.performClick();
        waitUntil(() -> "-".equals(follow.getText().toString()));
        follow.performClick();
        // Unfollowing asks first: the right button keeps the follow.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn).performClick();
        follow.performClick();
        // The left button confirms, and the label goes back to +.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left_btn).performClick();
        waitUntil(() -> "+".equals(follow.getText().toString()));
    }

    @Test
    public void ownProfileCountsAndListsNewestFirst() {
        // the home's feeds are kept on the device, and the profile shows those first
        FeedListAdapter all = (FeedListAdapter) ((RecyclerView) home().findViewById(R.id.feed_list)).getAdapter();
        waitUntil(() -> all.getItemCount() == 3);
        // Opened after the home has filled, so the feeds the home keeps on the device are there to
        // show.
        HiRoadUserInfoActivity mine = ownProfile();
        waitUntil(() -> "2 0 1".equals(counts(mine)));
        assertEquals("老·司机", text(mine, R.id.user_name));
        FeedListAdapter posts = (FeedListAdapter) ((RecyclerView) mine.findViewById(R.id.feed_list)).getAdapter();
        waitUntil(() -> posts.getItemCount() == 2);
        // The member's own two feeds, newest first: f3 before f1.
        assertEquals("f3 f1", posts.getFeed(0).id + " " + posts.getFeed(1).id);
        mine.findViewById(R.id.followed_layout).performClick();
        // The followed tab is opened first so its fragment exists for the check after the fans
        // tab.
        waitUntil(() -> users(mine, FollowedUserFragment.class) != null);
        mine.findViewById(R.id.fans_layout).performClick();
        waitUntil(() -> users(mine, NewFansFragment.class) != null && users(mine, NewFansFragment.class).getItemCount() == 1);
        assertEquals("2000010100100000002", users(mine, NewFansFragment.class).getUsers().get(0).id);
        assertEquals(0, users(mine, FollowedUserFragment.class).getItemCount());
    }

    @Test
    public void ownAvatarFromCameraThenFromAlbum() throws IOException {
        HiRoadUserInfoActivity mine = ownProfile();
        PostedEvents events = new PostedEvents();
        String before = app.getUserInfo().getIcon();
        mine.findViewById(R.id.user_ico).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.from_camera).performClick();
        // Answers the permission prompt the camera choice raises.
        PermissionDialog.answerNext(true);
        Intent camera = shadowOf(app).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera returns no data; the result only says the photo was taken.
        shadowOf(mine).receiveResult(camera, Activity.RESULT_OK, null);
        PermissionDialog.answerNext(true);
        crop(mine, events);
        String fromCamera = app.getUserInfo().getIcon();
        assertNotEquals(before, fromCamera);

        mine.findViewById(R.id.user_ico).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.from_photo).performClick();
        Intent album = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, album.getAction());
        File photo = image(new File(mine.getCacheDir(), "album.jpg"));
        // The album returns the picked photo's URI as the result's data.
        shadowOf(mine).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        PermissionDialog.answerNext(true);
        crop(mine, events);
        assertNotEquals(fromCamera, app.getUserInfo().getIcon());
        events.close();
    }

    /** The crop page's answer, which writes the cropped file, then the upload of the avatar. */
    private void crop(Activity screen, PostedEvents events) throws IOException {
        // The crop request is the last activity the app started.
        Intent crop = shadowOf(app).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop page writes its output to this file, so the test writes it before answering.
        image(new File(UserIconDirectory.userIconPath, "tmp_faceImage.jpeg"));
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent());
        UpdateLogoResponse uploaded = events.await(UpdateLogoResponse.class);
        // The stored icon changes once the upload's answer has been applied, to the path that
        // answer names.
        waitUntil(() -> uploaded.getIconpath().equals(app.getUserInfo().getIcon()));
    }

    /** The own profile as the home's user button opens it. */
    private HiRoadUserInfoActivity ownProfile() {
        // The stored community user is passed as the user extra, as the home's user button passes
        // it.
        return start(HiRoadUserInfoActivity.class, new Intent(app, HiRoadUserInfoActivity.class)
                .putExtra("user", AppDataStore.getInstance().getCommUser()));
    }

    private CommunityHomeActivity home() {
        // Each call builds and records a new home screen.
        return start(CommunityHomeActivity.class, new Intent(app, CommunityHomeActivity.class));
    }

    /** What the home's write button opens. */
    private static Intent written(Activity home) {
        home.findViewById(R.id.write_btn).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /** What a tap on the feed's row in the home (or on a view in the row) opens. */
    private Intent fromFeed(String feedId, Integer view) {
        // A new home is built on each call.
        RecyclerView list = home().findViewById(R.id.feed_list);
        FeedListAdapter feeds = (FeedListAdapter) list.getAdapter();
        // Waits until the feed has loaded and every item has a child view, so a child's index
        // equals its adapter position; the tall screen keeps the whole list laid out.
        waitUntil(() -> feeds.getFeeds().stream().anyMatch(feed -> feed.id.equals(feedId)) && list.getChildCount() == feeds.getItemCount());
        FeedItem feed = new FeedItem();
        feed.id = feedId;
        // indexOf with a FeedItem holding only the id finds the row, which relies on FeedItem
        // equality by id.
        View row = list.getChildAt(feeds.getFeeds().indexOf(feed));
        (view == null ? row : row.findViewById(view)).performClick();
        // The intent the tap started, read from the application's shadow.
        return shadowOf(app).getNextStartedActivity();
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // Only the post screen needs this.
        if (type == PostFeedActivity.class) {
            // its topic tip bobs for ever: frames run only as the clock goes
            ShadowChoreographer.setPaused(true);
        }
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    private Activity first() {
        // The first screen this test built, e.g. the home that fromFeed opened.
        return (Activity) screens.get(0).get();
    }

    private FeedItem post(String text) {
        FeedItem feed = new FeedItem();
        feed.text = text;
        // A text-only feed posted through the SDK; the returned result is the backend's stored
        // feed, carrying its id.
        return call(FeedItemResponse.class, l -> sdk().postFeed(feed, l)).result;
    }

    private CommunitySDK sdk() {
        return CommunityFactory.getCommSDK(app);
    }

    /** The answer to a call of the SDK, which must succeed. */
    private static <T extends Response> T call(Class<T> type, Consumer<Listeners.SimpleFetchListener<T>> request) {
        AtomicReference<T> answer = new AtomicReference<>();
        // The listener only stores the answer; the wait below polls for it.
        request.accept(new Listeners.SimpleFetchListener<T>() {
            @Override
            public void onComplete(T response) {
                answer.set(response);
            }
        });
        waitUntil(() -> answer.get() != null);
        // errMsg is the assertion's message, so a refused call reports the backend's reason.
        assertEquals(answer.get().errMsg, 0, answer.get().errCode);
        return answer.get();
    }

    /** Runs the main looper, its clock going on, until the condition holds. */
    private static void waitUntil(BooleanSupplier condition) {
        // Polls the condition, running the main looper in 10 ms steps.
        Await.until(Duration.ofMillis(10), condition);
        // After the condition holds, the clock runs 10 ms more, so work queued alongside the
        // change that satisfied it also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    private static void drag(View view, float fromY, float toY) {
        // All events share down-time 0 and x 100; only y and event time change.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves at 10 ms apart, each a tenth of the way: from 900 to 300, y runs 840, 780,
            // down to 300 at 100 ms.
            view.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
        }
        // The up event at 120 ms ends the gesture at the target y.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 120, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    /** The add tile, then the picking page, which the system's picker answers with the files' uris. */
    private void pick(PostFeedActivity post, File... files) {
        ((GridView) post.findViewById(R.id.prev_images_gv)).performItemClick(null, 0, 0);
        // The add tile starts the picking page for a result; that intent is both built into the
        // page and used to answer the post screen.
        Intent pick = shadowOf(post).getNextStartedActivityForResult().intent;
        PickImagesActivity page = start(PickImagesActivity.class, pick);
        Intent picked = new Intent();
        // The first URI creates the clip data, and each further file is added as an item.
        picked.setClipData(ClipData.newRawUri("images", Uri.fromFile(files[0])));
        for (int i = 1; i < files.length; i++) {
            picked.getClipData().addItem(new ClipData.Item(Uri.fromFile(files[i])));
        }
        // The picking page in turn asked the system's picker, and gets the clip back from it.
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        // The page's own result is relayed to the post screen as the answer to its request.
        shadowOf(post).receiveResult(pick, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
    }

    /** A small JPEG whose colour follows the file's name. */
    private static File image(File file) throws IOException {
        // 30 by 30 pixels keeps the files small.
        Bitmap bitmap = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        // OR-ing in 0xff000000 makes the name-hash colour fully opaque.
        bitmap.eraseColor(0xff000000 | file.getName().hashCode());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static String comment(RecyclerView comments, int position) {
        // The row must be laid out, otherwise no view holder is found for the position.
        return ((TextView) comments.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.comment_content)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** A profile's counts of posts, followed users and fans. */
    private static String counts(Activity screen) {
        // E.g. 2 0 1: two posts, none followed, one fan.
        return text(screen, R.id.posted_feeds_count) + " " + text(screen, R.id.followed_count) + " " + text(screen, R.id.fans_count);
    }

    /** The users of a profile's tab, followed users or fans, once it is shown. */
    private static FollowedUserAdapter users(FragmentActivity screen, Class<? extends Fragment> tab) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            // A tab's fragment counts only once its view exists, so callers check for null before
            // reading counts.
            if (fragment.getClass() == tab && fragment.getView() != null) {
                return (FollowedUserAdapter) ((RecyclerView) fragment.getView().findViewById(R.id.followed_list)).getAdapter();
            }
        }
        return null;
    }
}
