package com.soltelor.hiroad.ui;

import static com.soltelor.hiroad.Community.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.soltelor.hiroad.Community;
import com.soltelor.hiroad.adapter.image.FeedListAdapter;
import com.soltelor.hiroad.adapter.image.SelectedImageAdapter;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/** Posting from the community home: text, a topic picked by #, nine images, a place near the location; login first; cancel asks. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class PostFeedActivityTest {
    private FeedItem posted;

    @After
    public void tearDown() {
        if (posted != null) {
            Community.delete(posted);
        }
        Community.logOut();
    }

    @Test
    public void postsTextTopicImagesAndPlaceToTopOfTheFeed() throws IOException {
        Community.logIn();
        ActivityController<CommunityHomeActivity> home = Robolectric.buildActivity(CommunityHomeActivity.class).setup();
        FeedListAdapter feeds = (FeedListAdapter) ((RecyclerView) home.get().findViewById(R.id.feed_list)).getAdapter();
        waitUntil(() -> feeds.getItemCount() > 0);
        PostFeedActivity post = openPost(home.get());
        TextView place = post.findViewById(R.id.umeng_comm_location_text);
        waitUntil(() -> !place.getText().toString().startsWith("正在获取位置"));

        EditText text = post.findViewById(R.id.post_msg_edittext);
        text.append("周末去长城");
        text.append("#");
        waitUntil(() -> post.findViewById(R.id.topic_list) != null && ((RecyclerView) post.findViewById(R.id.topic_list)).getChildCount() == 3);
        ((RecyclerView) post.findViewById(R.id.topic_list)).getChildAt(0).performClick();
        assertEquals("周末去长城#北京车友会#", text.getText().toString());

        GridView images = post.findViewById(R.id.prev_images_gv);
        images.performItemClick(null, 0, 0);
        Intent pick = shadowOf(post).getNextStartedActivityForResult().intent;
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            File file = new File(post.getCacheDir(), "photo" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            paths.add(file.getPath());
        }
        shadowOf(post).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selected", paths));
        assertEquals("nine images and no add cell", paths, new ArrayList<>(((SelectedImageAdapter) images.getAdapter()).getPaths()));

        post.findViewById(R.id.umeng_comm_loc_layout).performClick();
        RecyclerView places = (RecyclerView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        waitUntil(() -> places.getChildCount() > 2);
        places.getChildAt(2).performClick();
        String chosen = place.getText().toString();

        post.findViewById(R.id.umeng_comm_post_ok_btn).performClick();
        assertTrue(post.isFinishing());
        waitUntil(() -> feeds.getFeed(0).text.startsWith("周末去长城"));
        posted = feeds.getFeed(0);
        assertEquals(9, posted.imageUrls.size());
        assertEquals("topic_010", posted.topics.get(0).id);
        assertEquals(chosen, posted.locationAddr);
        home.pause().stop().destroy();
    }

    @Test
    public void writingAsksForLoginAndCancellingAsksFirst() {
        Community.logIn();
        ActivityController<CommunityHomeActivity> home = Robolectric.buildActivity(CommunityHomeActivity.class).setup();
        PostFeedActivity post = openPost(home.get());
        post.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.dialog_right_btn).performClick();
        assertFalse(post.isFinishing());
        post.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left_btn).performClick();
        assertTrue(post.isFinishing());

        Community.logOut();
        home.get().findViewById(R.id.write_btn).performClick();
        Intent login = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(1, login.getIntExtra("next_activity", 0));
        home.pause().stop().destroy();
    }

    /** The post page that the home's write button opens; its topic tip bobs for ever, so frames run only as the clock goes. */
    private static PostFeedActivity openPost(CommunityHomeActivity home) {
        home.findViewById(R.id.write_btn).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        ShadowChoreographer.setPaused(true);
        return Robolectric.buildActivity(PostFeedActivity.class, intent).setup().get();
    }
}
