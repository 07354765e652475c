/*
 * Drives a feed's detail screen through the community SDK. loadDataFromServer fills feedItem's
 * comments and likes, and loadMoreComments follows the server's next-page link. Posting and
 * deleting change feedItem's count only after the server accepts them, and then tell the
 * CommentView. Liking is handed to an inner FeedLikePresenter that holds the same FeedItem, so
 * attach and setFeedItem pass through to it to keep the two in step. After a login the like state
 * is fetched again, and share maps the menu's icon to a ShareSDK platform name.
 */
package com.soltelor.hiroad.ui.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.soltelor.hiroad.model.ShareMenu;
import com.soltelor.hiroad.ui.base.CommunityPresenter;
import com.soltelor.hiroad.ui.view.CommentView;
import com.soltelor.hiroad.ui.view.LikeView;
import com.soltelor.hiroad.ui.view.MarkerView;
import com.soltelor.hiroad.zhuqingting.R;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.Comment;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.Like;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.CommentResponse;
import com.umeng.comm.core.nets.responses.FeedItemResponse;
import com.umeng.comm.core.nets.responses.LikesResponse;
import com.umeng.comm.core.nets.responses.SimpleResponse;
import com.umeng.comm.core.nets.uitls.NetworkUtils;
import com.umeng.comm.ui.utils.BroadcastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * One feed's detail: its comments in pages, its likes, commenting, deleting a comment, liking and
 * sharing.
 */
public class FeedDetailPresenter extends CommunityPresenter<List<Comment>> {

    private CommentView commentView;
    private LikeView likeView;
    private FeedItem feedItem;
    private FeedLikePresenter feedPresenter;
    /**
     * The server's link to the next comment page. While it is empty, loadMoreComments only ends
     * the refresh.
     */
    private String nextPageUrl = "";

    public FeedDetailPresenter(CommentView commentView, MarkerView markerView, LikeView likeView, FeedItem feedItem) {
        this.commentView = commentView;
        this.likeView = likeView;
        this.feedItem = feedItem;
        // The like presenter is given the same FeedItem object, so both presenters work on one
        // feed.
        feedPresenter = new FeedLikePresenter(likeView);
        feedPresenter.setFeedItem(feedItem);
    }

    @Override
    public void attach(Context context) {
        super.attach(context);
        // The inner presenter is a presenter of its own, so it is attached with the same context.
        feedPresenter.attach(context);
    }

    public void setFeedItem(FeedItem item) {
        // Both presenters must hold the same item. Setting only one would leave likes and comments
        // on different feeds.
        feedItem = item;
        feedPresenter.setFeedItem(item);
    }

    public void likeFeed(String feedId) {
        feedPresenter.likeFeed(feedId);
    }

    public void unlikeFeed(String feedId) {
        feedPresenter.unlikeFeed(feedId);
    }

    /**
     * The first page of comments, and who liked the feed.
     */
    @Override
    public void loadDataFromServer() {
        // Comments and likes are two independent requests that can finish in either order. Each
        // callback writes only its own field of feedItem.
        communitySDK.fetchFeedComments(feedItem.id, new Listeners.FetchListener<CommentResponse>() {
            @Override
            public void onStart() {
                commentView.onRefreshStart();
            }

            @Override
            public void onComplete(CommentResponse response) {
                commentView.onRefreshEnd();
                // If handleResponseAll takes up the response, feedItem and the link stay as they
                // were. The refresh was already ended above in either case.
                if (NetworkUtils.handleResponseAll(response)) {
                    return;
                }
                // The first page replaces feedItem.comments as a whole, and its link restarts
                // paging from this point.
                nextPageUrl = response.nextPageUrl;
                feedItem.comments = response.result;
                commentView.updateCommentView();
            }
        });
        communitySDK.fetchFeedLikes(feedItem.id, new Listeners.SimpleFetchListener<LikesResponse>() {
            @Override
            public void onComplete(LikesResponse response) {
                if (NetworkUtils.handleResponseAll(response)) {
                    return;
                }
                feedItem.likes = response.result;
                // The likers' names are joined with commas. For example, likers named A and B give
                // "A,B", and no likes give an empty string.
                List<String> names = new ArrayList<String>();
                for (Like like : response.result) {
                    names.add(like.creator.name);
                }
                likeView.updateLikeView(TextUtils.join(",", names));
            }
        });
    }

    public void loadMoreComments() {
        // No link means the last page has already been read, so only the refresh is ended.
        if (TextUtils.isEmpty(nextPageUrl)) {
            commentView.onRefreshEnd();
            return;
        }
        communitySDK.fetchNextPageData(nextPageUrl, CommentResponse.class, new Listeners.SimpleFetchListener<CommentResponse>() {
            @Override
            public void onComplete(CommentResponse response) {
                commentView.onRefreshEnd();
                if (NetworkUtils.handleResponseAll(response)) {
                    // A handled response with code 0, which FeedListBase reads as an empty page,
                    // clears the link, so later calls stop at the check above. A handled response
                    // with any other code keeps the link, so the same page can be asked for again.
                    if (response != null && response.errCode == 0) {
                        nextPageUrl = "";
                    }
                    return;
                }
                nextPageUrl = response.nextPageUrl;
                // Unlike the first page, later pages are not stored in feedItem.comments; the view
                // appends them itself.
                commentView.loadMoreComment(response.result);
            }
        });
    }

    /**
     * Comments the feed, or replies to the comment replyCommentId of replyUser.
     */
    public void postComment(String content, final CommUser replyUser, String replyCommentId) {
        // The comment is built here so the view can show it as soon as the server accepts it.
        // createTime is the device clock in milliseconds, as a string.
        final Comment comment = new Comment();
        comment.feedId = feedItem.id;
        comment.text = content;
        comment.creator = CommConfig.getConfig().loginedUser;
        comment.replyUser = replyUser;
        comment.replyCommentId = replyCommentId;
        comment.createTime = String.valueOf(System.currentTimeMillis());
        communitySDK.postComment(comment, new Listeners.SimpleFetchListener<SimpleResponse>() {
            @Override
            public void onComplete(SimpleResponse response) {
                if (NetworkUtils.handleResponseAll(response)) {
                    return;
                }
                // Only the id is taken from the response; everything else stays as built above.
                // The id is what deleteComment later sends for this comment.
                comment.id = response.id;
                // commentCount goes up by one, but nothing is added to feedItem.comments; the view
                // holds the new comment.
                feedItem.commentCount++;
                commentView.postCommentSuccess(comment, replyUser);
                BroadcastUtils.b(context, feedItem);
            }
        });
    }

    public void deleteComment(final Comment comment) {
        communitySDK.deleteComment(feedItem.id, comment.id, new Listeners.SimpleFetchListener<SimpleResponse>() {
            @Override
            public void onComplete(SimpleResponse response) {
                // The count and the list change only on errCode 0. Any other outcome leaves
                // feedItem and the view as they were.
                if (NetworkUtils.handleResponseComm(response) || response.errCode != 0) {
                    return;
                }
                feedItem.comments.remove(comment);
                feedItem.commentCount--;
                commentView.onCommentDeleted(comment);
            }
        });
    }

    /**
     * After a login the feed is fetched again, for the logged-in user's like.
     */
    public void onLoginSuccess() {
        // Only isLiked and likeCount are copied from the fetched feed. Comments and every other
        // field keep their local values.
        communitySDK.fetchFeedWithId(feedItem.id, new Listeners.SimpleFetchListener<FeedItemResponse>() {
            @Override
            public void onComplete(FeedItemResponse response) {
                if (NetworkUtils.handleResponseAll(response)) {
                    return;
                }
                feedItem.isLiked = response.result.isLiked;
                feedItem.likeCount = response.result.likeCount;
                likeView.like(feedItem.isLiked);
            }
        });
    }

    /**
     * Shares the feed on the platform of the menu, told by its icon.
     */
    public void share(ShareMenu shareMenu) {
        String platform;
        // The icon resource is the only key. A menu with any other icon returns here, and nothing
        // is shared.
        switch (shareMenu.getImgResId()) {
            case R.drawable.hiroad_share_wechat_ico:
                platform = "Wechat";
                break;
            case R.drawable.hiroad_share_moments_ico:
                platform = "WechatMoments";
                break;
            case R.drawable.hiroad_share_qq_ico:
                platform = "QQ";
                break;
            case R.drawable.hiroad_share_zone_ico:
                platform = "QZone";
                break;
            case R.drawable.hiroad_share_sina_ico:
                platform = "SinaWeibo";
                break;
            default:
                return;
        }
        Platform.ShareParams params = new Platform.ShareParams();
        params.setShareType(4);
        params.setTitle(feedItem.title);
        params.setText(feedItem.text);
        // The share carries the first image's middle-size URL. A feed with no images uses a fixed
        // app-icon link instead.
        params.setImageUrl(feedItem.getImages().isEmpty() ? "http://cdn.example/icons/app_icon.png"
                : feedItem.getImages().get(0).middleImageUrl);
        // The feed's share link serves as both the title link and the page URL.
        params.setTitleUrl(feedItem.shareLink);
        params.setUrl(feedItem.shareLink);
        Platform target = ShareSDK.getPlatform(platform);
        // The listener is set before share so that the outcome reaches the log below.
        target.setPlatformActionListener(shareListener);
        target.share(params);
    }

    /**
     * The share's result, logged as the feed list logs its own.
     */
    private PlatformActionListener shareListener = new PlatformActionListener() {
        // Each outcome is only logged; the screen is not told whether the share went through.
        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
            Log.d(FeedDetailPresenter.class.getSimpleName(), "onComplete()");
        }

        @Override
        public void onError(Platform platform, int action, Throwable throwable) {
            Log.d(FeedDetailPresenter.class.getSimpleName(), "onError() " + throwable);
        }

        @Override
        public void onCancel(Platform platform, int action) {
            Log.d(FeedDetailPresenter.class.getSimpleName(), "onCancel()");
        }
    };
}
