package com.soltelor.hiroad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.hiroad.common.UrlUtils;
import com.soltelor.hiroad.application.HiRoadApplication;
import com.soltelor.hiroad.crypto.AppConstants;
import com.soltelor.hiroad.crypto.AppDataStore;
import com.soltelor.hiroad.model.user.User;
import com.soltelor.hiroad.ui.presenter.UmengLoginController;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.Source;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.Response;
import com.umeng.comm.core.nets.responses.FeedItemResponse;
import com.umeng.comm.core.nets.responses.SimpleResponse;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * The driver community as a test meets it: member 2000010100100000001 ("老司机" in the backend's
 * data) logged in as the app does it, feeds posted and deleted through the community SDK, and
 * waiting while the main looper's clock runs and the backend answers.
 */
public final class Community {
    public static final String MEMBER = "2000010100100000001";
    public static final String OTHER = "2000010100100000002";

    private Community() {
    }

    public static HiRoadApplication app() {
        return (HiRoadApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * The member's login as the splash stores it (the app's user, the community user of its id),
     * then the community login that the home screen starts.
     */
    public static void logIn() {
        TestBackend.start();
        User user = new User();
        user.setMemberId(Long.parseLong(MEMBER));
        user.setFlag(1);
        user.setAlias("老司机");
        user.setIcon("images/avatar.png");
        app().setUser(user);
        CommUser commUser = new CommUser(MEMBER);
        commUser.iconUrl = UrlUtils.join(AppConstants.FILE_HOST, user.getIcon());
        commUser.source = Source.SELF_ACCOUNT;
        AppDataStore.getInstance().setCommUser(commUser);
        new UmengLoginController(app()).refreshUmengLogin();
        waitUntil(() -> AppDataStore.getInstance().getCommUser().name != null);
    }

    public static void logOut() {
        sdk().logout(app(), null);
        app().setUser(null);
        AppDataStore.getInstance().setCommUser(null);
    }

    public static CommunitySDK sdk() {
        return CommunityFactory.getCommSDK(app());
    }

    /** A feed of the text, posted by the logged-in member. */
    public static FeedItem post(String text) {
        FeedItem feed = new FeedItem();
        feed.text = text;
        return call(listener -> sdk().postFeed(feed, listener), FeedItemResponse.class).result;
    }

    public static void delete(FeedItem feed) {
        call(listener -> sdk().deleteFeed(feed.id, listener), SimpleResponse.class);
    }

    /** The answer to a call of the SDK, which must succeed. */
    public static <T extends Response> T call(Consumer<Listeners.SimpleFetchListener<T>> request, Class<T> type) {
        AtomicReference<T> answer = new AtomicReference<>();
        request.accept(new Listeners.SimpleFetchListener<T>() {
            @Override
            public void onComplete(T response) {
                answer.set(response);
            }
        });
        waitUntil(() -> answer.get() != null);
        assertEquals(answer.get().errMsg, 0, answer.get().errCode);
        return answer.get();
    }

    /** Runs the main looper, its clock going on, until the condition holds (20 s at most). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }
}
