/*
 * Drives the real-time feed list: the first page is fetched into the inherited refresh listener,
 * and fetchFeeds is overridden so that the real-time query reports to feedsListener. Like actions
 * go to an owned FeedLikePresenter. loadActivityList fetches community activities separately and
 * publishes the response on the default EventBus.
 */
package com.soltelor.hiroad.ui.presenter;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.soltelor.hiroad.crypto.RequestSender;
import com.soltelor.hiroad.request.GsonRequest;
import com.soltelor.hiroad.response.CommunityActivityResponse;
import com.soltelor.hiroad.ui.view.FeedListView;
import com.soltelor.hiroad.ui.view.LikeView;
import com.umeng.comm.core.beans.FeedItem;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

public class RealTimeFeedPresenter extends FeedListBase {

    protected FeedLikePresenter feedPresenter;
    /**
     * The most recent item passed to setFeedItem; it is also forwarded to the like presenter.
     */
    FeedItem feedItem;
    /**
     * Holds the last enqueued activity-list request; it is reset to null only on failure and kept
     * after a success.
     */
    public Request request;

    public RealTimeFeedPresenter(FeedListView  adapter,LikeView likeView) {
        super(adapter);
        feedPresenter = new FeedLikePresenter(likeView) ;
    }

    @Override
    public void loadDataFromServer() {
        communitySDK.fetchRealTimeFeed(refreshListener);
    }

    @Override
    public void attach (Context context) {
        super.attach(context);
        feedPresenter.attach(context);
    }

    @Override
    public void loadMoreData() {
        loadMoreFeeds();
    }

    @Override
    protected void fetchFeeds() {
        communitySDK.fetchRealTimeFeed(feedsListener);
    }

    public void setFeedItem (FeedItem item) {
        this.feedItem = item ;
        feedPresenter.setFeedItem(item);
    }

    public void likeFeed(String content) {
        feedPresenter.likeFeed(content);
    }

    public void unlikeFeed(String content) {
        feedPresenter.unlikeFeed(content);
    }

    public void loadActivityList(){

        HashMap<String,String> sParams = new HashMap<>();
        // The request carries no parameters, and each call enqueues a new request without
        // cancelling an earlier one.
        GsonRequest<CommunityActivityResponse> loginRequest = new GsonRequest<CommunityActivityResponse>("queryAllCommunityActivityList", CommunityActivityResponse.class,
                new Response.Listener<CommunityActivityResponse>() {
                    @Override
                    public void onResponse(CommunityActivityResponse response) {
                        EventBus.getDefault().post(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(RealTimeFeedPresenter.class.getSimpleName(), "noticeFinishedWholeRouteVisited:"+error.toString());
                request = null ;
                // Errors are posted as a CommunityActivityResponse with code 8001, so subscribers
                // see one event type for both outcomes.
                CommunityActivityResponse errorResponse = new CommunityActivityResponse();
                errorResponse.setErrorCode(8001);
                errorResponse.setErrorMsg("网络异常");
                EventBus.getDefault().post(errorResponse);
            }
        });
        request = RequestSender.enqueue(context, sParams, loginRequest);
    }

}
