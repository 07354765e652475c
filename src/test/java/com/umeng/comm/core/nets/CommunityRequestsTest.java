/*
 * Runs the SDK's HttpDispatcher against a local ReplacementServer. Before each test it points the
 * hiroad.community.url system property at that server and sets FLYER as the logged-in user; after
 * each test it restores both. The tests post a comment and a reply and read them back, and upload
 * a portrait and then fetch the profile and the icon bytes. They also check the dispatcher's error
 * codes, -101 for an unreachable server or a missing path and -1 for an empty base URL, and that
 * requests succeed again after error answers.
 */
package com.umeng.comm.core.nets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.Comment;
import com.umeng.comm.core.nets.dispatcher.HttpDispatcher;
import com.umeng.comm.core.nets.requests.CommentRequest;
import com.umeng.comm.core.nets.requests.PortraitUploadRequest;
import com.umeng.comm.core.nets.responses.CommentResponse;
import com.umeng.comm.core.nets.responses.FeedsResponse;
import com.umeng.comm.core.nets.responses.PortraitUploadResponse;
import com.umeng.comm.core.nets.responses.ProfileResponse;
import com.umeng.comm.core.nets.responses.SimpleResponse;
import com.umeng.comm.core.utils.BitmapUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.util.List;

import backend.ReplacementServer;

/** What the SDK's comment and portrait requests send, read back from the server, and HttpDispatcher's error codes. */
@RunWith(RobolectricTestRunner.class)
public class CommunityRequestsTest {
    /**
     * Two user ids: DRIVER writes the first comment, and FLYER is the logged-in user who replies
     * and uploads the portrait.
     */
    private static final String DRIVER = "2000010100100000001";
    private static final String FLYER = "2000010100100000002";

    private final HttpDispatcher dispatcher = new HttpDispatcher();
    private ReplacementServer server;
    private String communityUrl;

    @Before
    public void startServer() throws Exception {
        // Port 0 makes the OS pick a free port, and baseUrl reports it.
        server = ReplacementServer.start(0);
        // Saved so that stopServer can restore or clear the property, so later tests see the URL
        // they started with.
        communityUrl = System.getProperty("hiroad.community.url");
        System.setProperty("hiroad.community.url", server.baseUrl() + "/community/");
        // The portrait upload names no user, yet FLYER's profile is read back afterwards, so the
        // upload is expected to apply to this logged-in user.
        CommConfig.getConfig().loginedUser = new CommUser(FLYER);
    }

    @After
    public void stopServer() {
        server.stop();
        if (communityUrl == null) {
            System.clearProperty("hiroad.community.url");
        } else {
            System.setProperty("hiroad.community.url", communityUrl);
        }
        CommConfig.getConfig().loginedUser = new CommUser();
    }

    private <T extends Response> T get(String url, Class<T> type, String... params) {
        Request<T> request = new Request<T>(Request.HttpType.GET, url, type, null);
        // Parameters come in name and value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < params.length; i += 2) {
            request.getParams().addBodyParam(params[i], params[i + 1]);
        }
        // Blocks until the server answers and returns the parsed response, including its errCode.
        return dispatcher.executeSync(request);
    }

    private SimpleResponse postComment(String feedId, String text, CommUser creator, Comment replyTo) {
        Comment comment = new Comment();
        comment.feedId = feedId;
        comment.text = text;
        comment.creator = creator;
        if (replyTo != null) {
            // A reply carries the replied-to comment's creator and id; postComment reads nothing
            // else from replyTo.
            comment.replyUser = replyTo.creator;
            comment.replyCommentId = replyTo.id;
        }
        CommentRequest request = new CommentRequest();
        request.setComment(comment);
        return dispatcher.executeSync(request);
    }

    @Test
    public void postedCommentAndReplyAreReadBack() {
        SimpleResponse posted = postComment("f2", "外滩的夜景真美，下次一起去！", new CommUser(DRIVER), null);
        assertEquals(0, posted.errCode);
        assertNotNull(posted.id);
        Comment first = new Comment();
        first.id = posted.id;
        first.creator = new CommUser(DRIVER);
        // first has only an id and a creator, which is all postComment needs to link the reply.
        SimpleResponse reply = postComment("f2", "好的，周末见", new CommUser(FLYER), first);
        assertEquals(0, reply.errCode);

        List<Comment> comments = get("v2/feed/comments", CommentResponse.class, "feed_id", "f2").result;
        // Newest first: the reply is at index 0 and the original comment at index 1.
        assertEquals(2, comments.size());
        assertEquals(reply.id, comments.get(0).id);
        assertEquals("好的，周末见", comments.get(0).text);
        assertEquals(DRIVER, comments.get(0).replyUser.id);
        assertEquals(posted.id, comments.get(0).replyCommentId);
        assertEquals("外滩的夜景真美，下次一起去！", comments.get(1).text);
        assertEquals(DRIVER, comments.get(1).creator.id);
    }

    @Test
    public void uploadedPortraitIsTheProfilesIcon() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // The icon URL before the upload, so the test can check that it changes.
        String before = get("v2/user/profile", ProfileResponse.class, "uid", FLYER).result.iconUrl;

        PortraitUploadResponse uploaded = dispatcher.executeSync(
                new PortraitUploadRequest(Request.HttpType.PUT, "v2/user/icon", null, null, bitmap));
        assertEquals(0, uploaded.errCode);

        CommUser profile = get("v2/user/profile", ProfileResponse.class, "uid", FLYER).result;
        assertNotEquals(before, profile.iconUrl);
        assertEquals(uploaded.result.iconUrl, profile.iconUrl);
        // The served icon must be byte-for-byte what bitmapToBytes gives for the same bitmap.
        try (InputStream in = new URL(profile.iconUrl).openStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            for (int b; (b = in.read()) >= 0; ) {
                bytes.write(b);
            }
            assertArrayEquals(BitmapUtils.bitmapToBytes(bitmap), bytes.toByteArray());
        }
    }

    @Test
    public void unreachableOrMissingServerGivesTheDispatchersErrorCodes() throws Exception {
        int closed;
        // The socket is closed right after its free port is read, so nothing listens there and
        // connecting is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        System.setProperty("hiroad.community.url", "http://127.0.0.1:" + closed + "/community/");
        // A refused connection gives -101.
        assertEquals(-101, get("v2/feeds", FeedsResponse.class).errCode);
        System.setProperty("hiroad.community.url", "");
        // An empty base URL gives -1.
        assertEquals(-1, get("v2/feeds", FeedsResponse.class).errCode);
        System.setProperty("hiroad.community.url", server.baseUrl() + "/missing/");
        // A reachable server with an unknown path also gives -101.
        assertEquals(-101, get("v2/feeds", FeedsResponse.class).errCode);
    }

    /**
     * The timeout makes a hang after repeated error answers fail the test instead of stalling the
     * run.
     */
    @Test(timeout = 30000)
    public void feedsStillLoadAfterErrorAnswers() {
        System.setProperty("hiroad.community.url", server.baseUrl() + "/missing/");
        for (int i = 0; i < 3; i++) {
            assertEquals(-101, get("v2/feeds", FeedsResponse.class).errCode);
        }
        // Pointing back at the working path must give errCode 0 after the three failures.
        System.setProperty("hiroad.community.url", server.baseUrl() + "/community/");
        assertEquals(0, get("v2/feeds", FeedsResponse.class).errCode);
    }
}
