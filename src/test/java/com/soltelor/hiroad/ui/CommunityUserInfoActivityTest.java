package com.soltelor.hiroad.ui;

import static com.soltelor.hiroad.Community.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.soltelor.hiroad.Community;
import com.soltelor.hiroad.adapter.image.FeedListAdapter;
import com.soltelor.hiroad.adapter.image.FollowedUserAdapter;
import com.soltelor.hiroad.zhuqingting.R;
import com.soltelor.hiroad.ui.fragment.FollowedUserFragment;
import com.soltelor.hiroad.ui.fragment.NewFansFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A community member's profile from a post's avatar: posts, followed users and fans with counts; following. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class CommunityUserInfoActivityTest {
    private ActivityController<CommunityHomeActivity> home;
    private ActivityController<CommunityUserInfoActivity> profile;

    @After
    public void tearDown() {
        profile.pause().stop().destroy();
        home.pause().stop().destroy();
        Community.logOut();
    }

    @Test
    public void anotherMembersCountsListsAndFollow() {
        CommunityUserInfoActivity other = open("f2");
        waitUntil(() -> "小·飞侠".equals(text(other, R.id.user_name)));
        assertEquals("1 1 0 加为车友", counts(other) + " " + text(other, R.id.follow_btn));
        waitUntil(() -> list(other, R.id.feed_list).getItemCount() == 1);
        assertEquals("f2", ((FeedListAdapter) list(other, R.id.feed_list)).getFeed(0).id);
        other.findViewById(R.id.followed_layout).performClick();
        waitUntil(() -> users(other, FollowedUserFragment.class) != null && users(other, FollowedUserFragment.class).getItemCount() == 1);
        assertEquals(Community.MEMBER, users(other, FollowedUserFragment.class).getUsers().get(0).id);

        other.findViewById(R.id.follow_btn).performClick();
        waitUntil(() -> "已是车友".equals(text(other, R.id.follow_btn)));
        assertEquals("1 1 1", counts(other));
        other.findViewById(R.id.fans_layout).performClick();
        waitUntil(() -> users(other, NewFansFragment.class) != null && users(other, NewFansFragment.class).getItemCount() == 1);
        other.findViewById(R.id.follow_btn).performClick();
        waitUntil(() -> "加为车友".equals(text(other, R.id.follow_btn)));
        assertEquals("1 1 0", counts(other));
        waitUntil(() -> users(other, NewFansFragment.class).getItemCount() == 0);
    }

    @Test
    public void followingFromAListAsksBeforeUnfollowing() {
        CommunityUserInfoActivity mine = open("f1");
        waitUntil(() -> "2 0 1".equals(counts(mine)));
        assertEquals(View.GONE, mine.findViewById(R.id.follow_btn).getVisibility());
        mine.findViewById(R.id.fans_layout).performClick();
        waitUntil(() -> mine.findViewById(R.id.followed_list) != null && ((RecyclerView) mine.findViewById(R.id.followed_list)).getChildCount() == 1);
        TextView follow = ((RecyclerView) mine.findViewById(R.id.followed_list)).getChildAt(0).findViewById(R.id.follow_action_btn);
        assertEquals("+", follow.getText().toString());
        follow.performClick();
        waitUntil(() -> "-".equals(follow.getText().toString()));
        follow.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn).performClick();
        follow.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left_btn).performClick();
        waitUntil(() -> "+".equals(follow.getText().toString()));
    }

    /** The profile of the feed's creator, as the avatar of its row in the home's feed opens it. */
    private CommunityUserInfoActivity open(String feedId) {
        Community.logIn();
        home = Robolectric.buildActivity(CommunityHomeActivity.class).setup();
        RecyclerView feeds = home.get().findViewById(R.id.feed_list);
        waitUntil(() -> feeds.getChildCount() >= 3);
        for (int i = 0; i < feeds.getChildCount(); i++) {
            if (((FeedListAdapter) feeds.getAdapter()).getFeed(i).id.equals(feedId)) {
                feeds.getChildAt(i).findViewById(R.id.feed_user_ico).performClick();
            }
        }
        profile = Robolectric.buildActivity(CommunityUserInfoActivity.class, shadowOf(home.get()).getNextStartedActivity()).setup();
        return profile.get();
    }

    static RecyclerView.Adapter<?> list(Activity screen, int id) {
        return ((RecyclerView) screen.findViewById(id)).getAdapter();
    }

    /** The users of the tab, followed users or fans, once it is shown. */
    static FollowedUserAdapter users(FragmentActivity screen, Class<? extends Fragment> type) {
        for (Fragment tab : screen.getSupportFragmentManager().getFragments()) {
            if (tab.getClass() == type && tab.getView() != null) {
                return (FollowedUserAdapter) ((RecyclerView) tab.getView().findViewById(R.id.followed_list)).getAdapter();
            }
        }
        return null;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The counts of posts, followed users and fans. */
    static String counts(Activity screen) {
        return text(screen, R.id.posted_feeds_count) + " " + text(screen, R.id.followed_count) + " " + text(screen, R.id.fans_count);
    }
}
