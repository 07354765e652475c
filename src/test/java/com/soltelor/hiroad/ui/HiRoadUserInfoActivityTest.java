package com.soltelor.hiroad.ui;

import static com.soltelor.hiroad.Community.waitUntil;
import static com.soltelor.hiroad.ui.CommunityUserInfoActivityTest.counts;
import static com.soltelor.hiroad.ui.CommunityUserInfoActivityTest.text;
import static com.soltelor.hiroad.ui.CommunityUserInfoActivityTest.users;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;

import com.soltelor.hiroad.Community;
import com.soltelor.hiroad.PermissionDialog;
import com.soltelor.hiroad.PostedEvents;
import com.soltelor.hiroad.crypto.AppDataStore;
import com.soltelor.hiroad.response.UpdateLogoResponse;
import com.soltelor.hiroad.ui.fragment.FollowedUserFragment;
import com.soltelor.hiroad.ui.fragment.NewFansFragment;
import com.soltelor.hiroad.ui.presenter.UserIconDirectory;
import com.soltelor.hiroad.zhuqingting.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The member's own profile, as the home's user button opens it: posts, followed users and fans with counts; the avatar from camera or album. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class HiRoadUserInfoActivityTest {
    private ActivityController<HiRoadUserInfoActivity> controller;
    private HiRoadUserInfoActivity profile;

    @Before
    public void setUp() {
        Community.logIn();
        Intent intent = new Intent(Community.app(), HiRoadUserInfoActivity.class);
        intent.putExtra("user", AppDataStore.getInstance().getCommUser());
        controller = Robolectric.buildActivity(HiRoadUserInfoActivity.class, intent).setup();
        profile = controller.get();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        Community.logOut();
    }

    @Test
    public void postsFollowedUsersAndFansWithTheirCounts() {
        waitUntil(() -> "2 0 1".equals(counts(profile)));
        assertEquals("老·司机", text(profile, R.id.user_name));
        waitUntil(() -> ((RecyclerView) profile.findViewById(R.id.feed_list)).getAdapter().getItemCount() == 2);
        profile.findViewById(R.id.followed_layout).performClick();
        waitUntil(() -> users(profile, FollowedUserFragment.class) != null);
        profile.findViewById(R.id.fans_layout).performClick();
        waitUntil(() -> users(profile, NewFansFragment.class) != null && users(profile, NewFansFragment.class).getItemCount() == 1);
        assertEquals(Community.OTHER, users(profile, NewFansFragment.class).getUsers().get(0).id);
        assertEquals(0, users(profile, FollowedUserFragment.class).getItemCount());
    }

    @Test
    public void avatarFromCameraThenFromAlbum() throws IOException {
        PostedEvents events = new PostedEvents();
        File output = new File(UserIconDirectory.userIconPath, "tmp_faceImage.jpeg");
        String before = Community.app().getUserInfo().getIcon();

        choose(R.id.from_camera);
        PermissionDialog.answerNext(true);
        Intent camera = shadowOf(Community.app()).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        write(output);
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);
        PermissionDialog.answerNext(true);
        crop(events);
        String fromCamera = Community.app().getUserInfo().getIcon();
        assertNotEquals(before, fromCamera);

        choose(R.id.from_photo);
        Intent album = shadowOf(Community.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, album.getAction());
        File photo = new File(profile.getCacheDir(), "album.jpeg");
        write(photo);
        shadowOf(profile).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        PermissionDialog.answerNext(true);
        crop(events);
        assertNotEquals(fromCamera, Community.app().getUserInfo().getIcon());
        events.close();
    }

    private void choose(int source) {
        profile.findViewById(R.id.user_ico).performClick();
        ShadowDialog.getLatestDialog().findViewById(source).performClick();
    }

    /** The crop page's answer (it writes the output file), then the upload that it starts. */
    private void crop(PostedEvents events) throws IOException {
        Intent crop = shadowOf(Community.app()).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        write(new File(UserIconDirectory.userIconPath, "tmp_faceImage.jpeg"));
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent());
        UpdateLogoResponse uploaded = events.await(UpdateLogoResponse.class);
        assertEquals(0, uploaded.getErrorCode());
        waitUntil(() -> uploaded.getIconpath().equals(Community.app().getUserInfo().getIcon()));
    }

    private static void write(File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
