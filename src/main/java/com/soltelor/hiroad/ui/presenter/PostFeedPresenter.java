package com.soltelor.hiroad.ui.presenter;

import android.text.TextUtils;

import com.soltelor.hiroad.ui.base.ContextPresenter;
import com.soltelor.hiroad.ui.view.FeedPostView;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.FeedItemResponse;
import com.umeng.comm.core.nets.uitls.NetworkUtils;
import com.umeng.comm.core.utils.ToastMsg;
import com.umeng.comm.ui.utils.BroadcastUtils;
import com.umeng.comm.ui.utils.b;

/**
 * Posts a feed with the topics and friends chosen on the post page. A feed whose post fails is
 * kept, and the page opened again to repost restores it.
 */
public class PostFeedPresenter extends ContextPresenter {

    private static FeedItem failedFeed;

    private FeedPostView view;
    private b chosen;

    public PostFeedPresenter(FeedPostView view, b chosen) {
        this.view = view;
        this.chosen = chosen;
    }

    public void setRepost(boolean repost) {
        if (repost && failedFeed != null) {
            view.restoreFeedItem(failedFeed);
        }
    }

    /**
     * A feed without text or images is not posted; the page stays for more.
     */
    public void postFeed(final FeedItem feed) {
        if (TextUtils.isEmpty(feed.text) && feed.imageUrls.isEmpty()) {
            ToastMsg.showShortMsg("内容不能为空");
            view.canNotPostFeed();
            return;
        }
        feed.topics = chosen.topics;
        feed.atFriends = chosen.friends;
        feed.creator = CommConfig.getConfig().loginedUser;
        view.startPostFeed();
        communitySDK.postFeed(feed, new Listeners.SimpleFetchListener<FeedItemResponse>() {
            @Override
            public void onComplete(FeedItemResponse response) {
                if (NetworkUtils.handleResponseAll(response)) {
                    failedFeed = feed;
                    return;
                }
                failedFeed = null;
                databaseApi.getFeedDBAPI().saveFeedToDB(response.result);
                BroadcastUtils.send(context, BroadcastUtils.BROADCAST_TYPE.TYPE_FEED_POST, response.result);
                view.clearState();
            }
        });
    }

    /**
     * The user gave the post up: a kept failed feed goes too.
     */
    public void cancelPost() {
        failedFeed = null;
    }
}
