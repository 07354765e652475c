/*
 * Community page with two tabs: the real-time feed list, run by the FeedListFragment base and a
 * RealTimeFeedPresenter, and a child TopicFragment in its own container. Tab clicks swap which of
 * the refresh layout and the topic container is visible, recolor the labels and slide the
 * navigation indicator by the distance initImageView computes, while currentPosition remembers the
 * tab. The fragment is registered with EventBus from onCreate to onDestroy; a
 * CommunityActivityResponse shows its first activity at once in a dialog, or, when the page isn't
 * visible to the user, keeps it for lazyLoad to show one time. onStop sets hasStoped so that
 * lazyLoad can restore the indicator when the page comes back.
 */
package com.soltelor.hiroad.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltelor.hiroad.adapter.holder.FeedHolder;
import com.soltelor.hiroad.dialog.CommunityActivityDialogManager;
import com.soltelor.hiroad.login.LoginHelper;
import com.soltelor.hiroad.model.CommunityActivity;
import com.soltelor.hiroad.response.CommunityActivityResponse;
import com.soltelor.hiroad.ui.LoginActivity;
import com.soltelor.hiroad.ui.PostFeedActivity;
import com.soltelor.hiroad.ui.presenter.RealTimeFeedPresenter;
import com.soltelor.hiroad.ui.view.LikeView;
import com.soltelor.hiroad.zhuqingting.R;
import com.hiroad.common.DisplayUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.login.LoginListener;
import com.umeng.comm.core.utils.DeviceUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 社区页面：实时 feed 列表与话题列表
 */
public class RealTimeFeedFragment extends FeedListFragment<RealTimeFeedPresenter> implements View.OnClickListener,LikeView {

    /** 实时feed和话题切换按钮 */
    private TextView feedListTabBtn, topicListTabBtn;

    /**
     * Replaced with a new TranslateAnimation on each tab switch.
     */
    private Animation animation;

    /**
     * 0 is the feed tab, 1 the topic tab; onClick and lazyLoad read it to pick the indicator's
     * slide.
     */
    private int currentPosition = 0;

    private int offset = 0;

    private int bmpW;

    /**
     * Recomputed in initImageView; it is the distance the indicator travels between the two tabs.
     */
    private int one = offset + bmpW;

    /**
     * An activity that arrived while the page was hidden, held until lazyLoad shows it.
     */
    private CommunityActivity communityActivity;

    private ImageView navigationImg,backView;

    private ImageView   writeView;

    private RelativeLayout headLayout;

    private FrameLayout topicFragmentContainer;

    private TopicFragment topicFragment;
    private Activity      activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        //注册事件处理
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //反注册
        EventBus.getDefault().unregister(this);
        // 释放 feed 回调
        if(hiRoadApplication.getRefWatcher() != null){
            hiRoadApplication.getRefWatcher().watch(this);
        }
    }

    private void initImageView() {
        bmpW = (int) getResources().getDimension(R.dimen.commu_navigation_img_width);// 获取图片宽度
        // Centres the indicator in half the screen: width 1080 and bmpW 60 give offset (540 - 60)
        // / 2 = 240 and one = 240 * 2 + 60 = 540, which is half the screen, so a slide of one puts
        // it at the same spot under the second tab.
        offset = (hiRoadApplication.getScreenWidth()/2 - bmpW) / 2;// 计算偏移量
        one = offset * 2 + bmpW;// 计算偏移量
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);// 将图片移动到初始位置
        // An image matrix only takes effect when the ImageView's scale type is MATRIX.
        navigationImg.setImageMatrix(matrix);// 设置动画初始位置
    }

    @Override
    protected RealTimeFeedPresenter createPresenters() {
        return new RealTimeFeedPresenter(this, this);
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_realtime_feed_layout;
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        feedListTabBtn = (TextView) mRootView.findViewById(R.id.feed_list_btn);
        topicListTabBtn = (TextView) mRootView.findViewById(R.id.topic_list_btn);
        backView       = (ImageView) mRootView.findViewById(R.id.back_btn);
        writeView       = (ImageView) mRootView.findViewById(R.id.write_btn);
        headLayout     = (RelativeLayout) mRootView.findViewById(R.id.head_layout);
        topicFragmentContainer = (FrameLayout) mRootView.findViewById(R.id.topic_fragment_container);
        backView.setOnClickListener(this);
        writeView.setOnClickListener(this);
        feedListTabBtn.setOnClickListener(this);
        topicListTabBtn.setOnClickListener(this);
        navigationImg = (ImageView) mRootView.findViewById(R.id.navigation_img);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) headLayout.getLayoutParams();
        int statusHeight = DisplayUtils.getStatusBarHeight(this.getContext());
        int topBarHeight = DisplayUtils.dip2px(getContext(),56.0F);
        // The header covers the status bar plus a 56dp bar, e.g. 72 px + 168 px = 240 px at
        // density 3.
        layoutParams.height = statusHeight + topBarHeight;
        headLayout.setLayoutParams(layoutParams);
        // Each initWidgets call builds a new TopicFragment and replaces any earlier one in the
        // container.
        topicFragment = new TopicFragment();
        FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.topic_fragment_container,topicFragment);
        // Unlike commit, this doesn't throw if the state was already saved, but the transaction
        // can then be lost on restore.
        transaction.commitAllowingStateLoss();
        // Must run after navigationImg is looked up above, since it sets that view's matrix.
        initImageView();
        // feedAdapter is ready only after super.initWidgets(), so these calls stay at the end.
        feedAdapter.setShareEnabled(true);
        feedAdapter.setLikeListener(this);
    }

    /**
     * Set in onStop and cleared by the first lazyLoad after it.
     */
    private boolean hasStoped = false;

    /**
     * Keeps the stored activity's dialog to one showing per fragment instance; once true, an
     * activity stored later is not shown by lazyLoad.
     */
    private boolean communityActivityHasShown = false;

    @Override
    protected void lazyLoad() {
        if(hasStoped){
            hasStoped = false; // 非第一次返回回来执行
            if(currentPosition == 1){ // 如果原来在推荐话题列表
                // 将导航指示移动到第二个按钮
                animation = new TranslateAnimation(0, one, 0, 0);
                // A TranslateAnimation doesn't move the view itself, so fillAfter is what keeps
                // the indicator at the end point after the 300 ms run.
                animation.setFillAfter(true);
                animation.setDuration(300);
                navigationImg.startAnimation(animation);
            }
        }
        // 实时feed列表为空加载 Feed
        if (getBindDataSource().isEmpty()) {
            // Loads only when the list is empty, so coming back to the page keeps the feeds
            // already shown.
            mPresenter.loadDataFromServer();
        }
        // 如果社区活动不为空，则显示活动
        if(communityActivity != null && !communityActivityHasShown){
            // 弹出社区通知
            CommunityActivityDialogManager.getInstance().show(getContext(),communityActivity);
            // 显示过一次就不显示了
            communityActivityHasShown = true;
        }

    }

    @Override
    public void like(boolean animation) {

    }

    @Override
    public void likeClick(final int position) {
        LoginHelper.login(getContext(), new LoginListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(int i, CommUser commUser) {
                // Only result code 0 goes on to change the like state.
                if(0 == i){
                    FeedItem feedItem = feedAdapter.getFeed(position);
                    // Null when the row isn't laid out; then the tap changes nothing and no
                    // request is sent.
                    FeedHolder holder = (FeedHolder) feedList.findViewHolderForLayoutPosition(position);
                    if(holder!=null) {
                        if (feedItem.isLiked){
                            holder.feedLikeIco.setImageResource(R.drawable.community_dianzan1);
                            // The shown count can't go below zero: 0 gives -1, shown as 0;
                            // feedItem.likeCount itself is left as it was.
                            int count = feedItem.likeCount -1;
                            if(count<0){
                                count = 0;
                            }
                            feedItem.isLiked = false;
                            holder.feedLikeCount.setText(String.valueOf(count));
                            mPresenter.setFeedItem(feedItem);
                            // 之前是喜欢的，那么就需要取消喜欢操作
                            mPresenter.unlikeFeed(feedItem.id);
                        }else{
                            // 4 is shown as 5; zero or a negative count is shown as 1.
                            int likeCount = feedItem.likeCount > 0 ? feedItem.likeCount + 1 : 1;
                            feedItem.isLiked = true;
                            holder.feedLikeIco.setImageResource(R.drawable.community_dianzan2);
                            holder.feedLikeCount.setText(String.valueOf(likeCount));
                            mPresenter.setFeedItem(feedItem);
                            mPresenter.likeFeed(feedItem.id);
                        }
                    }
                }
            }
        });
    }

    /**
     * 加载更多
     */
    @Override
    protected void loadMoreFeed() {
        // Offline, the refresh indicator is stopped and local data is loaded instead; online, the
        // presenter fetches the next page.
        if (!DeviceUtils.isNetworkAvailable(getActivity())) {
            onRefreshEnd();
            mPresenter.loadLocalData();
        } else {
            mPresenter.loadMoreFeeds();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 写feed按钮
        case R.id.write_btn:
            // A flag of 0 opens LoginActivity; any other value opens PostFeedActivity.
            if (hiRoadApplication.getUserInfo().getFlag() != 0) {
                Intent intent = new Intent(getContext(), PostFeedActivity.class);
                getContext().startActivity(intent);
            } else {
                Intent intent = new Intent(getContext(), LoginActivity.class);
                getContext().startActivity(intent);
            }
            break;
        // 实时feed
        case R.id.feed_list_btn:
            // The guard stops a tap on the tab already shown from replaying the slide or the color
            // change.
            if (currentPosition != 0) {
                // 点击第一个按钮时移动到第一个，添加动画进行移动
                currentPosition = 0;
                // Slides from the second tab's offset back to 0, the reverse of the topic tab's
                // animation.
                animation = new TranslateAnimation(one, 0, 0, 0);
                animation.setFillAfter(true);
                animation.setDuration(300);
                navigationImg.startAnimation(animation);
                feedListTabBtn.setTextColor(getResources().getColor(R.color.commu_tab_color1));
                topicListTabBtn.setTextColor(getResources().getColor(R.color.commu_tab_color2));

                // The topic container is hidden and the feed's refresh layout shown, so one list
                // is visible at a time.
                topicFragmentContainer.setVisibility(View.GONE);
                swipeToRefresh.setVisibility(View.VISIBLE);
            }
            break;
        // 推荐话题列表界面
        case R.id.topic_list_btn:
            if (currentPosition != 1) {
                // 点击第二个按钮时移动到第二个，添加动画进行移动
                currentPosition = 1;
                animation = new TranslateAnimation(0, one, 0, 0);
                animation.setFillAfter(true);
                animation.setDuration(300);
                navigationImg.startAnimation(animation);
                topicListTabBtn.setTextColor(getResources().getColor(R.color.commu_tab_color1));
                feedListTabBtn.setTextColor(getResources().getColor(R.color.commu_tab_color2));

                // 隐藏实时信息
                swipeToRefresh.setVisibility(View.GONE);
                // 显示话题
                topicFragmentContainer.setVisibility(View.VISIBLE);
            }
            break;
        default:
            break;
        }
    }

    /**
     * 获取社区通知内容
     * @param response
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommunityActivityResponse response) {
        // Only error code 0 is handled; any other code is only logged with its message.
        if(response.getErrorCode() == 0){ // 正常处理
            List<CommunityActivity> communityActivityList = response.getCommunityActivityList();
            if(communityActivityList != null && communityActivityList.size() > 0){
                // 当前主页面没有显示的话,加入
                if(!getUserVisibleHint()){
                    communityActivity = communityActivityList.get(0);
                }else{ // 主页面显示,弹出
                    CommunityActivityDialogManager.getInstance().show(getContext(),communityActivityList.get(0));
                }
            }
        }else{
            Log.e(RealTimeFeedFragment.class.getSimpleName(), "获取社区最新活动接口返回失败:" + response.getErrorMsg());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RealTimeFeedScreen");
    }

    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onPageStart("RealTimeFeedScreen");
    }

    /**
     * 记录已执行过 onStop，再次显示时据此恢复导航指示的位置
     */
    @Override
    public void onStop() {
        super.onStop();
        hasStoped = true;
    }

    @Override
    public void updateLikeView(String feedId) {

    }
}
