package com.soltelor.hiroad.ui.presenter;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.soltelor.hiroad.login.LocationHelper;
import com.soltelor.hiroad.ui.PostFeedActivity;
import com.soltelor.hiroad.ui.base.ContextPresenter;
import com.soltelor.hiroad.ui.view.FeedPostView;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.LocationItem;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.location.Locateable;
import com.umeng.comm.core.nets.responses.FeedItemResponse;
import com.umeng.comm.core.nets.responses.LocationResponse;
import com.umeng.comm.core.nets.uitls.NetworkUtils;
import com.umeng.comm.core.utils.ToastMsg;
import com.umeng.comm.ui.utils.BroadcastUtils;
import com.umeng.comm.ui.utils.b;

import java.util.ArrayList;

/**
 * Posts a feed with the topics and friends chosen on the post page. A feed whose post fails is
 * kept, and the page opened again to repost restores it. On attach the page's location is fetched
 * (LocationHelper), then the places near it, which the page's location bar offers.
 */
public class PostFeedPresenter extends ContextPresenter {

    private static FeedItem failedFeed;

    private FeedPostView view;
    private b chosen;

    public PostFeedPresenter(FeedPostView view, b chosen) {
        this.view = view;
        this.chosen = chosen;
    }

    @Override
    public void attach(Context context) {
        super.attach(context);
        final Locateable locateable = new LocationHelper();
        locateable.requestLocation(context, new Listeners.SimpleFetchListener<Location>() {
            @Override
            public void onComplete(final Location location) {
                locateable.unbind();
                if (location == null) {
                    ((PostFeedActivity) view).changeLocLayoutState(null, new ArrayList<LocationItem>());
                    return;
                }
                communitySDK.getLocationAddr(location, new Listeners.SimpleFetchListener<LocationResponse>() {
                    @Override
                    public void onComplete(LocationResponse response) {
                        ((PostFeedActivity) view).changeLocLayoutState(location,
                                NetworkUtils.handleResponseAll(response) ? new ArrayList<LocationItem>() : response.result);
                    }
                });
            }
        });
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
