/*
 * Replacement for the Umeng community SDK's API (core.CommunitySDK): the community calls, each
 * answered on the main thread through its listener. Implemented by impl.CommunitySDKImpl.
 */
package com.umeng.comm.core;

import android.content.Context;
import android.location.Location;

import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.Comment;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.listeners.Listeners.FetchListener;
import com.umeng.comm.core.login.LoginListener;
import com.umeng.comm.core.nets.Response;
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

public interface CommunitySDK {
    void loginToUmengServer(Context context, CommUser user, LoginListener listener);

    void logout(Context context, LoginListener listener);

    void fetchUserProfile(String loginUid, String uid, FetchListener<ProfileResponse> listener);

    void updateUserProtrait(String imagePathOrUrl, FetchListener<PortraitUploadResponse> listener);

    void fetchUserTimeLine(String uid, FetchListener<FeedsResponse> listener);

    void fetchFollowedUser(String uid, FetchListener<FansResponse> listener);

    void fetchFans(String uid, FetchListener<FansResponse> listener);

    void followUser(CommUser user, FetchListener<SimpleResponse> listener);

    void cancelFollowUser(CommUser user, FetchListener<SimpleResponse> listener);

    void fetchRealTimeFeed(FetchListener<FeedsResponse> listener);

    void fetchTopicFeed(String topicId, FetchListener<FeedsResponse> listener);

    void fetchFeedWithId(String feedId, FetchListener<FeedItemResponse> listener);

    void getLocationAddr(Location location, FetchListener<LocationResponse> listener);

    void postFeed(FeedItem feed, FetchListener<FeedItemResponse> listener);

    void deleteFeed(String feedId, FetchListener<SimpleResponse> listener);

    void fetchFeedComments(String feedId, FetchListener<CommentResponse> listener);

    void postComment(Comment comment, FetchListener<SimpleResponse> listener);

    void deleteComment(String feedId, String commentId, FetchListener<SimpleResponse> listener);

    void fetchFeedLikes(String feedId, FetchListener<LikesResponse> listener);

    void postLike(String feedId, FetchListener<SimpleResponse> listener);

    void postUnLike(String feedId, FetchListener<SimpleResponse> listener);

    void fetchRecommendedTopics(FetchListener<TopicResponse> listener);

    void followTopic(Topic topic, FetchListener<SimpleResponse> listener);

    void cancelFollowTopic(Topic topic, FetchListener<SimpleResponse> listener);

    <T extends Response> void fetchNextPageData(String url, Class<T> responseClass, FetchListener<T> listener);
}
