/*
 * Sends like and unlike requests for a feed through the community SDK, then copies the result into
 * the in-memory FeedItem, the like and feed database tables, a broadcast and the optional
 * LikeView. Call setFeedItem before any response arrives, because every callback path reads or
 * writes feedItem directly. A new like goes through addLike. For an unlike, both the success path
 * and the already-removed path read the current user's like id with getMyLikeId before removeLike
 * drops that like from the list.
 */
package com.soltelor.hiroad.ui.presenter;

import android.text.TextUtils;

import com.soltelor.hiroad.ui.base.ContextPresenter;
import com.soltelor.hiroad.ui.view.LikeView;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.Like;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.SimpleResponse;
import com.umeng.comm.core.nets.uitls.NetworkUtils;
import com.umeng.comm.ui.utils.BroadcastUtils;

import java.util.Iterator;

public class FeedLikePresenter extends ContextPresenter {

    /**
     * The feed this presenter acts on. The callbacks change its isLiked, likeCount and likes, so
     * it must be set before a like or unlike response arrives.
     */
    FeedItem feedItem;
    /**
     * Optional view. Each callback checks it for null, so a presenter built with the no-argument
     * constructor still updates data and storage.
     */
    LikeView likeView;

    /**
     * Told 0 after local state is updated on a successful like or unlike. While it is null, nobody
     * is told.
     */
    private Listeners.OnResultListener resultListener = null;

    public FeedLikePresenter(LikeView likeView) {
        this.likeView = likeView;
    }

    public FeedLikePresenter() {
    }


    public void setFeedItem(FeedItem feedItem) {
        this.feedItem = feedItem;
    }


    /**
     * Posts a like for feedId. The callback does nothing when handleResponseComm reports that it
     * handled the response itself; otherwise it takes one of three branches.
     */
    public void likeFeed(final String feedId) {
        Listeners.SimpleFetchListener<SimpleResponse> listener = new Listeners.SimpleFetchListener<SimpleResponse>() {
            @Override
            public void onComplete(SimpleResponse simpleResponse) {
                if (!NetworkUtils.handleResponseComm(simpleResponse)) {
                    // A non-empty id in the response is the new like's id, which addLike stores as
                    // the id of the Like record.
                    if (!TextUtils.isEmpty(simpleResponse.id)) {
                        // 点赞成功
                        addLike(feedId, simpleResponse.id);
                    } else if (20003
                            == simpleResponse.errCode) {// 重复赞
                        feedItem.isLiked = true;
                        if (likeView != null) {
                            likeView.like(true);
                            feedItem.likeCount++;
                            likeView.updateLikeView("");
                        }
                    } else {
                        // 点赞失败
                        feedItem.isLiked = false;
                        if (likeView != null) {
                            likeView.like(false);
                            feedItem.likeCount--;
                            likeView.updateLikeView("");
                        }
                    }
                }
            }
        };
        communitySDK.postLike(feedId, listener);
    }

    /**
     * Returns feedItem only when its id matches. For any other id, or when feedItem is null, it
     * returns a fresh FeedItem that is not attached to this presenter.
     */
    protected FeedItem findFeedItem(String feedItemId) {
        if (feedItem != null && feedItem.id.equals(feedItemId)) {
            return feedItem;
        }
        return new FeedItem();
    }


    /**
     * @param feedId
     * @param likeId
     * @return void
     * @Description 当前用户点赞后，进行本地数据操作
     */
    private void addLike(String feedId, String likeId) {
        // Builds a Like from the server id and the logged-in user, then applies it to the feed
        // from findFeedItem: it is appended to likes, isLiked is set and likeCount rises by one,
        // so 4 becomes 5.
        Like like = new Like();
        // 获取当前登录用户信息
        CommUser currentUser = CommConfig.getConfig().loginedUser;
        like.id = likeId;
        like.creator = currentUser;
        feedItem.isLiked = true;

        FeedItem item = findFeedItem(feedId);
        // 更新本地feedItem数据中的点赞数
        item.likes.add(like);
        item.isLiked = true;
        // 点赞数+1
        item.likeCount++;
        // The broadcast is sent after all in-memory changes, so receivers see the new count and
        // the new like.
        BroadcastUtils.b(context, item);

        // 保存到数据库

        databaseApi.getLikeDBAPI().saveLikesToDB(item);
        // The likes are saved before the feed row, and both saves use the same updated item.
        databaseApi.getFeedDBAPI().saveFeedToDB(item);

        if (likeView != null) {
            likeView.like(true);
            likeView.updateLikeView("");
        }
        // 返回点赞结果给回调函数
        if (resultListener != null) {
            resultListener.onResult(0);
        }
    }


    /**
     * @return void
     * @Description 取消赞时，更新本地数据
     */
    private void removeLike() {
        // 获取当前登录用户uid
        String currentId = CommConfig.getConfig().loginedUser.id;
        // 删除本地feedItem数据中的点赞信息
        Iterator<Like> likeIterator = feedItem.likes.iterator();
        // Removes only the first like whose creator id matches the current user, then stops.
        while (likeIterator.hasNext()) {
            Like like = likeIterator.next();
            if (like.creator.id.equals(currentId)) {
                likeIterator.remove();
                break;
            }
        }
    }

    /**
     * @return String 如果用户点过赞，返回当前用户点赞的id，否则返回null
     * @Description 获取当前用户点赞Id
     */
    public String getMyLikeId() {
        // Stays null when the current user has no like in the list, including when likes is empty.
        String myLikeId = null;
        // 获取当前登录用户uid
        String currentId = CommConfig.getConfig().loginedUser.id;
        Iterator<Like> likeIterator = feedItem.likes.iterator();
        while (likeIterator.hasNext()) {
            Like like = likeIterator.next();
            if (like.creator.id.equals(currentId)) {
                myLikeId = like.id;
                break;
            }
        }
        return myLikeId;
    }

    /**
     * Posts an unlike for feedId. The not-existing-like code and code 0 both clear the like
     * locally in the same way; any other code shows the feed as liked again.
     */
    public void unlikeFeed(final String feedId) {
        Listeners.SimpleFetchListener<SimpleResponse> listener = new Listeners.SimpleFetchListener<SimpleResponse>() {

            @Override
            public void onComplete(SimpleResponse response) {
                if (!NetworkUtils.handleResponseComm(response)) {// 如果返回码有效
                    if (20012 == response.errCode) {// 取消赞不存在的赞
                        feedItem.isLiked = false;
                        feedItem.likeCount--;
                        // 删除本地数据库中的该Feed点赞信息
                        String myLikeId = getMyLikeId();
                        removeLike();
                        BroadcastUtils.b(context, feedItem);
                        // The feed row is saved first; then the like row is deleted by feed id and
                        // like id.
                        databaseApi.getFeedDBAPI().saveFeedToDB(feedItem);
                        databaseApi.getLikeDBAPI().deleteLikesFromDB(feedItem.id,
                                myLikeId);

                        if (likeView != null) {
                            likeView.like(false);
                            likeView.updateLikeView("");
                        }
                        // 返回点赞结果给回调函数
                        if (resultListener != null) {
                            resultListener
                                    .onResult(0);
                        }
                    } else if (response.errCode == 0) {
                        // 更新本地点赞信息
                        feedItem.isLiked = false;
                        feedItem.likeCount--;
                        // 删除本地数据库中的该Feed点赞信息
                        String myLikeId = getMyLikeId();
                        // 删除本地feedItem数据中的点赞信息，分两步删除
                        removeLike();
                        // The broadcast carries the feed after isLiked, likeCount and likes have
                        // all been changed.
                        BroadcastUtils.b(context, feedItem);
                        databaseApi.getFeedDBAPI().saveFeedToDB(feedItem);
                        databaseApi.getLikeDBAPI().deleteLikesFromDB(feedItem.id, myLikeId);

                        // 网络端取消赞成功
                        if (likeView != null) {
                            likeView.like(false);
                            likeView.updateLikeView("");
                        }
                        // 返回点赞结果给回调函数
                        if (resultListener != null) {
                            resultListener.onResult(0);
                        }
                    } else {
                        // Any code other than the two handled above restores the liked state, with
                        // the count raised again only when a view is attached.
                        feedItem.isLiked = true;
                        if (likeView != null) {
                            likeView.like(true);
                            feedItem.likeCount++;
                            likeView.updateLikeView("");
                        }
                    }
                }
            }
        };
        communitySDK.postUnLike(feedId, listener);
    }
}
