package com.soltelor.hiroad.application;

import android.app.Application;
import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.alibaba.sdk.android.oss.b_2;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.hiroad.common.UrlUtils;
import com.hiroad.db.core.DbManager;
import com.karumi.dexter.Dexter;
import com.soltelor.hiroad.crypto.AppConstants;
import com.soltelor.hiroad.crypto.AppDataStore;
import com.soltelor.hiroad.event.LocationEvent;
import com.soltelor.hiroad.model.prepareprodsearch.PrepareProdSearchInfo;
import com.soltelor.hiroad.model.routedetail.ScenicImpression;
import com.soltelor.hiroad.model.routedetail.ScenicRecommond;
import com.soltelor.hiroad.model.user.User;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.Source;
import com.umeng.comm.core.impl.CommunityFactory;

import java.util.List;

/**
 * The app: it starts the image pipeline, the permission helper, the community SDK, the database
 * and the OSS client, and holds what the screens share. The user, the location, the prepared
 * search lists, the scenic impressions and recommendations and the audio setting live in
 * AppDataStore, which the code also reads directly; the getters here read and write it.
 */
public class HiRoadApplication extends Application {

    /**
     * A leak watcher's surface: screens hand it themselves when they are destroyed.
     */
    public interface RefWatcher {
        void watch(Object watchedReference);
    }

    private DbManager dbManager;
    private b_2 ossClient;
    private CommunitySDK communitySDK;
    private int screenWidth;
    private RecyclerView sourceRecyclerView;

    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this);
        Dexter.initialize(this);
        communitySDK = CommunityFactory.getCommSDK(this);
        dbManager = new DbManager(this, "hiroad.db");
        ossClient = new b_2();
        screenWidth = getResources().getDisplayMetrics().widthPixels;
    }

    public User getUserInfo() {
        return AppDataStore.getInstance().getUser();
    }

    public void setUser(User user) {
        AppDataStore.getInstance().setUser(user);
    }

    /**
     * Makes the member the community user, as a login does: named by its alias, a guest (flag 0)
     * by a fixed prefix plus its member id.
     */
    public void setCommUser(User member) {
        // The community user's id is the member id as a string.
        CommUser mUser = new CommUser(String.valueOf(member.getMemberId()));
        mUser.iconUrl = UrlUtils.join(AppConstants.FILE_HOST, member.getIcon());
        mUser.source = Source.SELF_ACCOUNT;
        mUser.gender = CommUser.Gender.FEMALE;
        mUser.name = member.getFlag() != 0 ? member.getAlias() : "\u8bbf\u5ba2" + member.getMemberId();
        AppDataStore.getInstance().setCommUser(mUser);
    }

    /**
     * A user is logged in when one is set and is no guest (a guest's flag is 0).
     */
    public boolean isLogin() {
        User user = getUserInfo();
        return user != null && user.getFlag() != 0;
    }

    public DbManager getDbManager() {
        return dbManager;
    }

    public b_2 getOssClient() {
        return ossClient;
    }

    public CommunitySDK getCommunitySDK() {
        return communitySDK;
    }

    /**
     * Always null: a leak watcher is a debugging tool that the app doesn't ship, and the callers
     * skip watching when there is none.
     */
    public RefWatcher getRefWatcher() {
        return null;
    }

    public LocationEvent getLocationEvent() {
        return AppDataStore.getInstance().getLocation();
    }

    public void setLocationEvent(LocationEvent locationEvent) {
        AppDataStore.getInstance().setLocation(locationEvent);
    }

    public PrepareProdSearchInfo getPrepareProdSearchInfo() {
        return AppDataStore.getInstance().getPrepareSearch();
    }

    public void setPrepareProdSearchInfo(PrepareProdSearchInfo info) {
        AppDataStore.getInstance().setPrepareSearch(info);
    }

    public void setScenicImpressions(List<ScenicImpression> impressions) {
        AppDataStore.getInstance().setImpressions(impressions);
    }

    public List<ScenicRecommond> getScenicRecommonds() {
        return AppDataStore.getInstance().getRecommendations();
    }

    public void setScenicRecommonds(List<ScenicRecommond> recommonds) {
        AppDataStore.getInstance().setRecommendations(recommonds);
    }

    /**
     * The list that a detail pager was opened from, for its shared element transitions.
     */
    public RecyclerView getSourceRecyclerView() {
        return sourceRecyclerView;
    }

    public void setRouteNodeListView(RecyclerView recyclerView) {
        sourceRecyclerView = recyclerView;
    }

    /**
     * 0 plays a scenic spot's audio by itself, 1 doesn't.
     */
    public int getMusicSetting(Context context) {
        return AppDataStore.getInstance().getAudioAutoPlay(context);
    }

    public void setAudioAutoPlay(int autoPlay) {
        AppDataStore.getInstance().setAudioAutoPlay(autoPlay);
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
