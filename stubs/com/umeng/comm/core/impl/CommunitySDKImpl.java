/*
 * Replacement for the Umeng community SDK's implementation (impl.CommunitySDKImpl): each call is a
 * request to the community server (the replacement backend's /community/ API, see
 * stubs/backend/CommunityApi.java) through the project's HttpDispatcher; the answer reaches the
 * listener on the main thread.
 * The login is a stand-in for a sign-in service: it takes the CommUser that the app builds (no
 * password, no check), registers it with the server (which makes its profile on the first login
 * and later takes its name, keeping the community's portrait), makes the profile the logged-in user
 * and announces the login (broadcast "umeng.community.login.success"). A portrait is read from a file path or a URL and
 * uploaded through PortraitUploadRequest; a feed's local images go up with the feed as file parts.
 */
package com.umeng.comm.core.impl;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.Comment;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.ImageItem;
import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.db.ctrl.impl.DatabaseAPI;
import com.umeng.comm.core.listeners.Listeners.FetchListener;
import com.umeng.comm.core.login.LoginListener;
import com.umeng.comm.core.nets.Request;
import com.umeng.comm.core.nets.Request.HttpType;
import com.umeng.comm.core.nets.RequestParams;
import com.umeng.comm.core.nets.Response;
import com.umeng.comm.core.nets.dispatcher.HttpDispatcher;
import com.umeng.comm.core.nets.requests.CommentRequest;
import com.umeng.comm.core.nets.requests.PortraitUploadRequest;
import com.umeng.comm.core.nets.responses.CommentResponse;
import com.umeng.comm.core.nets.responses.FansResponse;
import com.umeng.comm.core.nets.responses.FeedItemResponse;
import com.umeng.comm.core.nets.responses.FeedsResponse;
import com.umeng.comm.core.nets.responses.LikesResponse;
import com.umeng.comm.core.nets.responses.LocationResponse;
import com.umeng.comm.core.nets.responses.PortraitUploadResponse;
import com.umeng.comm.core.nets.responses.ProfileResponse;
import com.umeng.comm.core.nets.responses.SimpleResponse;
import com.umeng.comm.core.nets.responses.TopicResponse;
import com.umeng.comm.core.utils.ResFinder;

import org.json.JSONArray;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CommunitySDKImpl implements CommunitySDK {
    private static final CommunitySDKImpl INSTANCE = new CommunitySDKImpl();

    private final HttpDispatcher dispatcher = new HttpDispatcher();
    private final ExecutorService loader = Executors.newSingleThreadExecutor();

    public static CommunitySDKImpl getInstance() {
        return INSTANCE;
    }

    /** Sends a request with the body params given as name, value, name, value, ... */
    private <T extends Response> void send(HttpType type, String url, Class<T> responseClass,
            FetchListener<T> listener, Object... params) {
        Request<T> request = new Request<T>(type, url, responseClass, listener);
        for (int i = 0; i < params.length; i += 2) {
            request.getParams().addBodyParam((String) params[i], params[i + 1]);
        }
        dispatcher.execute(request);
    }

    @Override
    public void loginToUmengServer(Context context, final CommUser user, final LoginListener listener) {
        ResFinder.init(context);
        final Context app = context.getApplicationContext();
        send(HttpType.POST, "v2/user/login", ProfileResponse.class, new FetchListener<ProfileResponse>() {
            @Override
            public void onStart() {
                if (listener != null) {
                    listener.onStart();
                }
            }

            @Override
            public void onComplete(ProfileResponse response) {
                if (response.errCode == 0) {
                    CommConfig.getConfig().loginedUser = response.result;
                    app.sendBroadcast(new Intent("umeng.community.login.success").setPackage(app.getPackageName()));
                }
                if (listener != null) {
                    listener.onComplete(response.errCode, response.errCode == 0 ? response.result : user);
                }
            }
        }, "id", user.id, "name", user.name, "icon_url", user.iconUrl, "gender", user.gender, "source", user.source);
    }

    @Override
    public void logout(Context context, LoginListener listener) {
        CommUser user = CommConfig.getConfig().loginedUser;
        CommConfig.getConfig().loginedUser = new CommUser();
        if (listener != null) {
            listener.onStart();
            listener.onComplete(0, user);
        }
    }

    @Override
    public void fetchUserProfile(String loginUid, String uid, FetchListener<ProfileResponse> listener) {
        Request<ProfileResponse> request = new Request<ProfileResponse>(HttpType.GET, "v2/user/profile", ProfileResponse.class, listener);
        request.getParams().addBodyParam("uid", uid);
        if (!TextUtils.isEmpty(loginUid)) {
            request.getHeaders().put("uid", loginUid);
        }
        dispatcher.execute(request);
    }

    @Override
    public void updateUserProtrait(final String imagePathOrUrl, final FetchListener<PortraitUploadResponse> listener) {
        final FetchListener<PortraitUploadResponse> update = new FetchListener<PortraitUploadResponse>() {
            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onComplete(PortraitUploadResponse response) {
                if (response.errCode == 0 && response.result != null) {
                    CommConfig.getConfig().loginedUser.iconUrl = response.result.iconUrl;
                }
                listener.onComplete(response);
            }
        };
        loader.execute(() -> {
            Bitmap bitmap = loadBitmap(imagePathOrUrl);
            if (bitmap != null) {
                dispatcher.execute(new PortraitUploadRequest(HttpType.PUT, "v2/user/icon", update, null, bitmap));
            } else {
                final PortraitUploadResponse failed = new PortraitUploadResponse(null);
                failed.parseJsonResult();
                new Handler(Looper.getMainLooper()).post(() -> update.onComplete(failed));
            }
        });
    }

    private static Bitmap loadBitmap(String pathOrUrl) {
        if (pathOrUrl == null || !pathOrUrl.startsWith("http")) {
            return pathOrUrl == null ? null : BitmapFactory.decodeFile(pathOrUrl);
        }
        try (InputStream in = new URL(pathOrUrl).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public void fetchUserTimeLine(String uid, FetchListener<FeedsResponse> listener) {
        send(HttpType.GET, "v2/user/feeds", FeedsResponse.class, listener, "uid", uid);
    }

    @Override
    public void fetchFollowedUser(String uid, FetchListener<FansResponse> listener) {
        send(HttpType.GET, "v2/user/followings", FansResponse.class, listener, "uid", uid);
    }

    @Override
    public void fetchFans(String uid, FetchListener<FansResponse> listener) {
        send(HttpType.GET, "v2/user/fans", FansResponse.class, listener, "uid", uid);
    }

    @Override
    public void followUser(CommUser user, FetchListener<SimpleResponse> listener) {
        send(HttpType.POST, "v2/user/follow", SimpleResponse.class, listener, "uid", user.id);
    }

    @Override
    public void cancelFollowUser(CommUser user, FetchListener<SimpleResponse> listener) {
        send(HttpType.DELETE, "v2/user/follow", SimpleResponse.class, listener, "uid", user.id);
    }

    @Override
    public void fetchRealTimeFeed(FetchListener<FeedsResponse> listener) {
        send(HttpType.GET, "v2/feeds", FeedsResponse.class, listener);
    }

    @Override
    public void fetchTopicFeed(String topicId, FetchListener<FeedsResponse> listener) {
        send(HttpType.GET, "v2/topic/feeds", FeedsResponse.class, listener, "topic_id", topicId);
    }

    @Override
    public void fetchFeedWithId(String feedId, FetchListener<FeedItemResponse> listener) {
        send(HttpType.GET, "v2/feed", FeedItemResponse.class, listener, "feed_id", feedId);
    }

    @Override
    public void getLocationAddr(Location location, FetchListener<LocationResponse> listener) {
        send(HttpType.GET, "v2/location/addr", LocationResponse.class, listener,
                "latitude", location.getLatitude(), "longitude", location.getLongitude());
    }

    /** Sends the text, place, topics, friends and images; local images as "images" file parts, others as image_urls. */
    @Override
    public void postFeed(FeedItem feed, FetchListener<FeedItemResponse> listener) {
        Request<FeedItemResponse> request = new Request<FeedItemResponse>(HttpType.POST, "v2/feed", FeedItemResponse.class, listener);
        RequestParams params = request.getParams();
        params.addBodyParam("text", feed.text);
        params.addBodyParam("title", feed.title);
        params.addBodyParam("location_addr", feed.locationAddr);
        if (feed.location != null) {
            params.addBodyParam("latitude", feed.location.getLatitude());
            params.addBodyParam("longitude", feed.location.getLongitude());
        }
        params.addBodyParam("type", feed.type);
        List<String> ids = new ArrayList<String>();
        for (Topic topic : feed.topics) {
            ids.add(topic.id);
        }
        params.addBodyParam("topic_ids", TextUtils.join(",", ids));
        ids.clear();
        for (CommUser friend : feed.atFriends) {
            ids.add(friend.id);
        }
        params.addBodyParam("at_uids", TextUtils.join(",", ids));
        JSONArray urls = new JSONArray();
        for (ImageItem image : feed.imageUrls) {
            File file = new File(String.valueOf(image.originImageUrl));
            try {
                if (file.isFile()) {
                    request.addFileParams(new RequestParams.FilePair("images", Files.readAllBytes(file.toPath())));
                } else {
                    urls.put(image.toJsonObject());
                }
            } catch (IOException e) {
                throw new IllegalArgumentException("unreadable image " + file, e);
            }
        }
        params.addBodyParam("image_urls", urls.toString());
        dispatcher.execute(request);
    }

    /** A deleted feed leaves the device's cache too. */
    @Override
    public void deleteFeed(final String feedId, final FetchListener<SimpleResponse> listener) {
        send(HttpType.DELETE, "v2/feed", SimpleResponse.class, new FetchListener<SimpleResponse>() {
            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onComplete(SimpleResponse response) {
                if (response.errCode == 0) {
                    DatabaseAPI.getInstance().getFeedDBAPI().deleteFeedFromDB(feedId);
                }
                listener.onComplete(response);
            }
        }, "feed_id", feedId);
    }

    @Override
    public void fetchFeedComments(String feedId, FetchListener<CommentResponse> listener) {
        send(HttpType.GET, "v2/feed/comments", CommentResponse.class, listener, "feed_id", feedId);
    }

    @Override
    public void postComment(Comment comment, FetchListener<SimpleResponse> listener) {
        CommentRequest request = new CommentRequest();
        request.setComment(comment);
        request.setListener(listener);
        dispatcher.execute(request);
    }

    @Override
    public void deleteComment(String feedId, String commentId, FetchListener<SimpleResponse> listener) {
        send(HttpType.DELETE, "v2/feed/comment", SimpleResponse.class, listener, "feed_id", feedId, "comment_id", commentId);
    }

    @Override
    public void fetchFeedLikes(String feedId, FetchListener<LikesResponse> listener) {
        send(HttpType.GET, "v2/feed/likes", LikesResponse.class, listener, "feed_id", feedId);
    }

    @Override
    public void postLike(String feedId, FetchListener<SimpleResponse> listener) {
        send(HttpType.POST, "v2/feed/like", SimpleResponse.class, listener, "feed_id", feedId);
    }

    @Override
    public void postUnLike(String feedId, FetchListener<SimpleResponse> listener) {
        send(HttpType.DELETE, "v2/feed/like", SimpleResponse.class, listener, "feed_id", feedId);
    }

    @Override
    public void fetchRecommendedTopics(FetchListener<TopicResponse> listener) {
        send(HttpType.GET, "v2/topics", TopicResponse.class, listener);
    }

    @Override
    public void followTopic(Topic topic, FetchListener<SimpleResponse> listener) {
        send(HttpType.POST, "v2/topic/follow", SimpleResponse.class, listener, "topic_id", topic.id);
    }

    @Override
    public void cancelFollowTopic(Topic topic, FetchListener<SimpleResponse> listener) {
        send(HttpType.DELETE, "v2/topic/follow", SimpleResponse.class, listener, "topic_id", topic.id);
    }

    @Override
    public <T extends Response> void fetchNextPageData(String url, Class<T> responseClass, FetchListener<T> listener) {
        send(HttpType.GET, url, responseClass, listener);
    }
}
