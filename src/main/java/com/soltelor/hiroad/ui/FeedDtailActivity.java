package com.soltelor.hiroad.ui;

import android.os.Bundle;

import com.soltelor.hiroad.ui.fragment.FeedDetailFragment;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.SimpleResponse;
import com.umeng.comm.core.nets.uitls.NetworkUtils;
import com.umeng.comm.ui.utils.BroadcastUtils;

/**
 * A post's detail: FeedDetailFragment for the FeedItem in the extra "feed", with its comment box
 * open when "show_input" is set. The post's owner deletes it here.
 */
public class FeedDtailActivity extends BaseFragmentActivity {

    private FeedItem mFeedItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFeedItem = getIntent().getParcelableExtra("feed");
        if (savedInstanceState == null) {
            addFragment(android.R.id.content,
                    FeedDetailFragment.newFeedDetailFragment(mFeedItem, getIntent().getBooleanExtra("show_input", false)));
        }
    }

    /**
     * Deletes the post; once the server has, the feed lists hear of it and the screen closes.
     */
    public void deleteFeed() {
        CommunityFactory.getCommSDK(this).deleteFeed(mFeedItem.id, new Listeners.SimpleFetchListener<SimpleResponse>() {
            @Override
            public void onComplete(SimpleResponse response) {
                if (!NetworkUtils.handleResponseComm(response) && response.errCode == 0) {
                    BroadcastUtils.c(FeedDtailActivity.this, mFeedItem);
                    finish();
                }
            }
        });
    }
}
