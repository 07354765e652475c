/*
 * Loads a user's fans into a UserListView from two sources: the local fans database, read only for
 * the logged-in user, and the server list from the community SDK, which is also written back to
 * that database. Both paths merge into the view's bound list by dropping entries already present
 * and appending the rest. attach hands fansReceiver to BroadcastUtils, and the receiver forwards
 * fan changes to onFansChanged, an empty hook for subclasses.
 */
package com.soltelor.hiroad.ui.presenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.soltelor.hiroad.ui.base.CommunityPresenter;
import com.soltelor.hiroad.ui.view.UserListView;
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

/**
 * 粉丝列表页面的Presenter，实现了粉丝列表页面的数据获取和逻辑处理，目前实现的功能有：
 * 1. 获取粉丝列表的数据(仅限本地)
 * 2. 获取后台的粉丝列表的数据
 * 3. 粉丝的关注事件监听
 */
public class FansListPresenter extends CommunityPresenter<List<CommUser>> {

    /**
     * 后台接口返回的下一页链接
     */
    protected String nextPageUrl;

    protected String userId;
    private FansDBAPI         fansDb           = DatabaseAPI.getInstance().getFansDBAPI();
    protected UserListView view;
    /**
     * 标记进入页面时，是否已经加载过一次第一页的数据了
     */
    private boolean firstPageLoaded = false;

    /**
     * 粉丝的关注事件监听
     */
    private BroadcastUtils.a_2 fansReceiver = new BroadcastUtils.a_2() {

        @Override
        public void b(Intent intent) {
            // Broadcasts are acted on only while this list shows the logged-in user's own fans.
            if (userId.equals(CommConfig.getConfig().loginedUser.id)) {
                CommUser fan = f(intent);
                BroadcastUtils.BROADCAST_TYPE type = j(intent);
                onFansChanged(fan, type);
            }
        }
    };

    public FansListPresenter(UserListView refreshView, String userId) {
        this.view = refreshView;
        this.userId = userId;
    }


    @Override
    public void attach(Context context) {
        super.attach(context);
        BroadcastUtils.a(context, fansReceiver);
    }

    protected void onFansChanged(CommUser user, BroadcastUtils.BROADCAST_TYPE type) {

    }

    /**
     * 更新NextPageUrl, 下一页对应的Url
     *
     * @param initJoinerPageUrl 是否初始化Url， 在进入页面时，需要初始化页的链接
     */
    protected void updateNextPageUrl(FansResponse response, boolean initJoinerPageUrl) {
        // With initJoinerPageUrl true, the URL is taken only once: the first initData stores the
        // response's nextPageUrl and sets firstPageLoaded, and a later call with true leaves it
        // alone. Passing false always overwrites it.
        if (initJoinerPageUrl && TextUtils.isEmpty(nextPageUrl) && !firstPageLoaded) {
            firstPageLoaded = true;
            nextPageUrl = response.nextPageUrl;
        } else if (!initJoinerPageUrl) {
            nextPageUrl = response.nextPageUrl;
        }
    }

    @Override
    public void initView() {
        // The database is read only for the logged-in user's own fans; for anyone else the list
        // stays unchanged until initData answers.
        if (userId.equals(CommConfig.getConfig().loginedUser.id)) {
            fansDb.loadFansFromDB(userId, new Listeners.SimpleFetchListener<List<CommUser>>() {

                @Override
                public void onComplete(List<CommUser> result) {
                    if (CommonUtils.isActivityAlive(getHostActivity())) {
                        appendFans(result);
                        // appendFans has already removed from result any entries found in the
                        // bound list, so the count reported here covers new fans only.
                        view.executeCallback(result.size());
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
                view.onRefreshStart();
            }

            @Override
            public void onComplete(FansResponse response) {
                // A true result from handleResponseAll ends the refresh without touching the
                // database or the list.
                if (NetworkUtils.handleResponseAll(response)) {
                    view.onRefreshEnd();
                } else {
                    List<CommUser> fans = (List<CommUser>) response.result;
                    // The full server list is saved and counted before duplicates are removed,
                    // whereas initView counts after removing them.
                    fansDb.saveFansToDB(userId, fans);
                    view.executeCallback(fans.size());

                    List<CommUser> dataSource = view.getBindDataSource();
                    fans.removeAll(dataSource);
                    dataSource.addAll(fans);
                    view.notifyDataSetChanged();
                    updateNextPageUrl(response, true);
                    view.onRefreshEnd();
                }
            }
        });
    }

    @Override
    public void detach() {
        BroadcastUtils.a(context, (BroadcastReceiver) fansReceiver);
    }

    protected Activity getHostActivity() {
        // Returns null for a context that is not an Activity, and isActivityAlive then receives
        // that null.
        return (context instanceof Activity ? (Activity) context : null);
    }

    // 追加粉丝
    private void appendFans(List<CommUser> fans) {
        // removeAll edits the caller's list in place, dropping fans equal to ones already bound,
        // so repeated loads do not duplicate rows.
        if (fans != null && fans.size() > 0) {
            List<CommUser> dataSource = view.getBindDataSource();
            fans.removeAll(dataSource);
            dataSource.addAll(fans);
            view.notifyDataSetChanged();
        }
    }

}
