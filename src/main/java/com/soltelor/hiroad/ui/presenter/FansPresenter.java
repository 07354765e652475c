/*
 * Adds a fans source for a MemberListView to FollowListPresenter. For the logged-in user, fans are
 * first read from the local fans database. The server list from the community SDK is then saved
 * and merged into the bound list, and the next page is updated. Follow-change notifications are
 * ignored through an empty onFollowChanged.
 */
package com.soltelor.hiroad.ui.presenter;

import com.soltelor.hiroad.ui.view.MemberListView;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.db.ctrl.FansDBAPI;
import com.umeng.comm.core.db.ctrl.impl.DatabaseAPI;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.FansResponse;
import com.umeng.comm.core.nets.uitls.NetworkUtils;
import com.umeng.comm.core.utils.CommonUtils;
import com.umeng.comm.ui.utils.BroadcastUtils;

import java.util.List;

public class FansPresenter extends FollowListPresenter {

    private FansDBAPI fansDb = DatabaseAPI.getInstance().getFansDBAPI();

    public FansPresenter(MemberListView refreshView, String userId) {
        super(refreshView, userId);
    }

    @Override
    protected void onFollowChanged(CommUser user, BroadcastUtils.BROADCAST_TYPE type) {
        //do nothing
    }

    @Override
    public void initView() {
        // Local fans are loaded only for the logged-in user, and the callback applies them only
        // while getActivity is still alive.
        if (userId.equals(CommConfig.getConfig().loginedUser.id)) {
            fansDb.loadFansFromDB(userId, new Listeners.SimpleFetchListener<List<CommUser>>() {

                @Override
                public void onComplete(List<CommUser> result) {
                    if (CommonUtils.isActivityAlive(getActivity())) {
                        appendFans(result);
                        refreshView.executeCallback(result.size());
                    }
                }
            });
        }
    }

    @Override
    public void initData() {
        communitySDK.fetchFans(userId, new Listeners.FetchListener<FansResponse>() {
            @Override
            public void onStart() {
                refreshView.onRefreshStart();
            }

            @Override
            public void onComplete(FansResponse response) {
                // A true result from handleResponseAll only ends the refresh.
                if (NetworkUtils.handleResponseAll(response)) {
                    refreshView.onRefreshEnd();
                } else {
                    List<CommUser> fans = (List<CommUser>) response.result;
                    // Saving and counting use the whole response before duplicates are removed;
                    // afterwards the inherited updateNextPage is called with true.
                    fansDb.saveFansToDB(userId, fans);
                    refreshView.executeCallback(fans.size());

                    List<CommUser> dataSource = refreshView.getBindDataSource();
                    fans.removeAll(dataSource);
                    dataSource.addAll(fans);
                    refreshView.notifyDataSetChanged();
                    updateNextPage(response, true);
                    refreshView.onRefreshEnd();
                }
            }
        });
    }

    // 追加粉丝
    private void appendFans(List<CommUser> fans) {
        if (fans != null && fans.size() > 0) {
            List<CommUser> dataSource = refreshView.getBindDataSource();
            // Fans equal to bound entries are removed from the passed list itself, and only the
            // remaining fans are appended.
            fans.removeAll(dataSource);
            dataSource.addAll(fans);
            refreshView.notifyDataSetChanged();
        }
    }
}
