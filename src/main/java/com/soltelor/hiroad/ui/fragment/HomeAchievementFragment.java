/*
 * Shows the user's medals and cars as two RecyclerView pages in a ViewPager, with two tab views
 * and an animated indicator image under them, inside a pull-to-refresh layout. Lists start from
 * the cached user info; a null list means "not loaded", and switching tabs, resuming or refreshing
 * then asks SubscriptionController for it. Answers arrive as EventBus events on the main thread,
 * where they are checked, written back to the user info and pushed into the adapters. The EventBus
 * registration made in onCreate is undone in onDestroy, and currentPosition (0 = medals, 1 = cars)
 * decides which list every request targets.
 */
package com.soltelor.hiroad.ui.fragment;

import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.soltelor.hiroad.adapter.medal.AchievementAdapter;
import com.soltelor.hiroad.adapter.medal.CarListAdapter;
import com.soltelor.hiroad.callback.CarUploadCallback;
import com.soltelor.hiroad.dialog.LoadingDialogManager;
import com.soltelor.hiroad.event.CarModelEvent;
import com.soltelor.hiroad.event.ShowEvent;
import com.soltelor.hiroad.model.user.CarModel;
import com.soltelor.hiroad.model.user.MedalModel;
import com.soltelor.hiroad.response.UserCarResponse;
import com.soltelor.hiroad.response.UserMedalResponse;
import com.soltelor.hiroad.ui.presenter.SubscriptionController;
import com.soltelor.hiroad.widget.decoration.VerticalEdgeDecoration;
import com.soltelor.hiroad.widget.layoutmanager.DetailRecommondLayoutManager;
import com.soltelor.hiroad.zhuqingting.R;
import com.hiroad.common.DisplayUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeAchievementFragment extends BaseFragment implements ViewPager.OnPageChangeListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, CarUploadCallback {

    private SubscriptionController mPresenter;

    private View medalTab;
    private View carTab;

    private View mRootView;

    private SwipeRefreshLayout swipeRefreshLayout;

    private ImageView directiveImg;
    private ViewPager viewPager;
    private List<View> viewPageViews = new ArrayList<>(0);
    private int currentPosition = 0;
    private AchievementAdapter achievementAdapter;
    private CarListAdapter carListAdapter;

    private RecyclerView carListView;
    private RecyclerView achievementListView;

    private int offset;
    private int tabWidth;
    private Animation animation;

    private List<MedalModel> userMedals;
    private List<CarModel> userCars;

    /**
     * Centres the indicator under the first tab and records one tab width as the slide distance.
     * For example, a 120 px tab group and a 40 px image give an offset of (120 - 40) / 2 = 40 px.
     */
    private void initDirectiveImg() {
        int imgWidth = (int) getResources().getDimension(R.dimen.navigation_img_width);
        int groupWidth = (int) getResources().getDimension(R.dimen.user_into_tab_width);
        offset = (groupWidth - imgWidth) / 2;
        tabWidth = groupWidth;
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        directiveImg.setImageMatrix(matrix);
    }

    /**
     * Both query methods show the shared loading dialog only when asked to; the response handlers
     * dismiss it. Pull-to-refresh and page swipes pass false because they have their own feedback.
     */
    private void queryUserCars(boolean showLodingDialog) {
        if (showLodingDialog) {
            LoadingDialogManager.getInstance().show(getContext());
        }
        // 请求网络
        mPresenter.queryUserCars(String.valueOf(hiRoadApplication.getUserInfo().getMemberId()),
                String.valueOf(hiRoadApplication.getUserInfo().getFlag()));
    }

    private void queryUserMedals(boolean showLodingDialog) {
        if (showLodingDialog) {
            LoadingDialogManager.getInstance().show(getContext());
        }
        // 请求网络
        mPresenter.queryUserMedals(String.valueOf(hiRoadApplication.getUserInfo().getMemberId()),
                String.valueOf(hiRoadApplication.getUserInfo().getFlag()));
    }

    /**
     * A new adapter is built for the cars, whereas the medal adapter below is reused through
     * setMedals.
     */
    private void refreshUserCarInfo() {
        carListAdapter = new CarListAdapter(getContext(),this, userCars);
        carListView.setAdapter(carListAdapter);
    }

    private void refreshUserMedalInfo() {
        achievementAdapter.setMedals(userMedals);
    }

    /**
     * Slides the indicator a full tab width between the two tab slots; any position other than 0
     * is treated as the car tab.
     */
    private void setSelectedForDirectiveImg(int position) {
        if (position == 0) {
            //从右切换到左
            animation = new TranslateAnimation(tabWidth, 0, 0, 0);
        } else {
            //从左切换到右
            animation = new TranslateAnimation(0, tabWidth, 0, 0);
        }
        animation.setFillAfter(true);/* True:图片停在动画结束位置 */
        animation.setDuration(300);
        directiveImg.startAnimation(animation);
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onClick(View view) {
        // Each branch acts only when the tab actually changes, and fetches from the network only
        // when that tab's list is still null.
        switch (view.getId()) {
            case R.id.medal_tab:
                if (currentPosition != 0) {
                    currentPosition = 0;
                    setSelectedForDirectiveImg(currentPosition);
                    viewPager.setCurrentItem(currentPosition);
                    if (userMedals == null) {
                        queryUserMedals(true);
                    }
                }
                break;
            case R.id.car_tab:
                if (currentPosition != 1) {
                    currentPosition = 1;
                    setSelectedForDirectiveImg(currentPosition);
                    viewPager.setCurrentItem(currentPosition);
                    if (userCars == null) {
                        queryUserCars(true);
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must be attached here, before any query method can run.
        mPresenter=new SubscriptionController();
        mPresenter.attach(getContext());
        layoutInflater = LayoutInflater.from(getContext());
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is built once and then reused, so later calls return the same view tree
        // with its adapters and listeners intact. The root layout itself must be the
        // SwipeRefreshLayout for the cast to work.
        if (mRootView == null) {
            mRootView = getLayoutInflater(savedInstanceState).inflate(R.layout.fragment_home_achievement_layout, null);
            swipeRefreshLayout = (SwipeRefreshLayout) mRootView;
            swipeRefreshLayout.setColorSchemeResources(R.color.primary);
            medalTab = mRootView.findViewById(R.id.medal_tab);
            carTab = mRootView.findViewById(R.id.car_tab);
            directiveImg = (ImageView) mRootView.findViewById(R.id.directive_img);
            viewPager = (ViewPager) mRootView.findViewById(R.id.list_container);
            medalTab.setOnClickListener(this);
            carTab.setOnClickListener(this);
            swipeRefreshLayout.setOnRefreshListener(this);
            // Cached lists from the user info seed the adapters; if they are null, the first
            // resume or tab switch triggers a fetch.
            userCars = hiRoadApplication.getUserInfo().getCars();
            userMedals = hiRoadApplication.getUserInfo().getMedalModels();
            achievementListView = new RecyclerView(getContext());
            carListView = new RecyclerView(getContext());
            achievementListView.setBackgroundColor(getResources().getColor(R.color.white));
            carListView.setBackgroundColor(getResources().getColor(R.color.app_bg));
            int mPadding = DisplayUtils.dip2px(getContext(), 10);
            carListView.addItemDecoration(new VerticalEdgeDecoration(mPadding, false));
            DetailRecommondLayoutManager linearLayoutManager = new DetailRecommondLayoutManager(getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            achievementListView.setLayoutManager(linearLayoutManager);
            achievementAdapter = new AchievementAdapter(getContext(), userMedals);
            achievementListView.setAdapter(achievementAdapter);

            DetailRecommondLayoutManager linearLayoutManager2 = new DetailRecommondLayoutManager(getContext());
            linearLayoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
            carListView.setLayoutManager(linearLayoutManager2);
            carListAdapter = new CarListAdapter(getContext(),this, userCars);
            carListView.setAdapter(carListAdapter);
            // Insertion order fixes page index 0 as medals and 1 as cars, matching currentPosition
            // and the tab handlers.
            viewPageViews.add(achievementListView);
            viewPageViews.add(carListView);
            viewPager.setAdapter(new AchievementPagerAdapter());
            viewPager.addOnPageChangeListener(this);
            initDirectiveImg();
        }
        return mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (hiRoadApplication.getRefWatcher() != null) {
            hiRoadApplication.getRefWatcher().watch(this);
        }
    }

    /**
     * Follows a car upload started through updateUserCarToServer, letting the adapter commit the
     * selection it was holding.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CarModelEvent event) {
        LoadingDialogManager.getInstance().dismissDialog();
        carListAdapter.confirmSelection();
    }

    /**
     * Drops both cached lists and empties both adapters, so stale data from a previous user state
     * is never shown. Only the visible tab is fetched now; the other is fetched lazily when
     * selected, because its list is now null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShowEvent event) {
        Log.d(HomeAchievementFragment.class.getSimpleName(), "RefreshUserInfoEvent");
        userCars = null;
        userMedals = null;
        achievementAdapter.setMedals(userMedals);
        carListAdapter = new CarListAdapter(getContext(), this, userCars);
        carListView.setAdapter(carListAdapter);
        if (currentPosition == 0) {
            queryUserMedals(true);
        } else {
            queryUserCars(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserCarResponse userCarResponse) {
        Log.d(HomeAchievementFragment.class.getSimpleName(), "userCarResponse");
        // The spinner and dialog are cleared before validation, so a failed or foreign response
        // still ends the loading state.
        swipeRefreshLayout.setRefreshing(false);
        LoadingDialogManager.getInstance().dismissDialog();
        // The response is accepted only if it has no error and belongs to the member currently
        // logged in; otherwise the cached cars are left as they were.
        if (userCarResponse.getErrorCode() == 0 &&
                userCarResponse.getMemberInfo().getMemberId() == hiRoadApplication.getUserInfo().getMemberId()) {
            //验证请求数据
            userCars = userCarResponse.getMemberCarList();
            int memberCarSize = userCarResponse.getMemberInfo().getMemberCarSize();
            int memberMedalSize = userCarResponse.getMemberInfo().getMemberMedalSize();
            int memberCollectListSize = userCarResponse.getMemberInfo().getMemberCollectListSize();
            // The response also carries the member's car, medal and collection counts, which are
            // copied into the shared user info.
            hiRoadApplication.getUserInfo().setMemberCarSize(memberCarSize);
            hiRoadApplication.getUserInfo().setMemberMedalSize(memberMedalSize);
            hiRoadApplication.getUserInfo().setMemberCollectListSize(memberCollectListSize);
            hiRoadApplication.getUserInfo().setCars(userCars);
            refreshUserCarInfo();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserMedalResponse userMedalResponse) {
        Log.d(HomeAchievementFragment.class.getSimpleName(), "UserMedalResponse");
        // Same flow as the car handler, but it also stores the total medal count and updates the
        // existing adapter instead of replacing it.
        swipeRefreshLayout.setRefreshing(false);
        LoadingDialogManager.getInstance().dismissDialog();
        if (userMedalResponse.getErrorCode() == 0 &&
                userMedalResponse.getMemberInfo().getMemberId() == hiRoadApplication.getUserInfo().getMemberId()) {
            //验证请求数据
            userMedals = userMedalResponse.getMemberMedalList();
            int memberCarSize = userMedalResponse.getMemberInfo().getMemberCarSize();
            int memberMedalSize = userMedalResponse.getMemberInfo().getMemberMedalSize();
            int memberCollectListSize = userMedalResponse.getMemberInfo().getMemberCollectListSize();
            hiRoadApplication.getUserInfo().setMemberCarSize(memberCarSize);
            hiRoadApplication.getUserInfo().setMemberMedalSize(memberMedalSize);
            hiRoadApplication.getUserInfo().setMemberCollectListSize(memberCollectListSize);
            hiRoadApplication.getUserInfo().setTotalMedalSize(userMedalResponse.getTotalSize());
            hiRoadApplication.getUserInfo().setMedalModels(userMedals);
            refreshUserMedalInfo();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        // Any refresh spinner belonging to the previous page is stopped. The list is loaded
        // quietly, without the dialog, only when it has not been fetched yet.
        swipeRefreshLayout.setRefreshing(false);
        setSelectedForDirectiveImg(position);
        currentPosition = position;
        if (currentPosition == 0 && userMedals == null) {
            queryUserMedals(false);
        } else if (currentPosition == 1 && userCars == null) {
            queryUserCars(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AchievementScreen");
    }

    @Override
    public void onRefresh() {
        // The spinner keeps spinning until the matching response handler calls
        // setRefreshing(false).
        if (currentPosition == 0) {
            queryUserMedals(false);
        } else {
            queryUserCars(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AchievementScreen");
        // Puts the indicator image back at its initial offset and clears any translation before
        // the visible tab's data is checked.
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        directiveImg.setImageMatrix(matrix);
        directiveImg.setTranslationX(0);
        if (currentPosition == 0) {
            if (userMedals == null) {
                queryUserMedals(true);
            }

        } else {
            if (userCars == null) {
                queryUserCars(true);
            }
        }


    }

    /**
     * Serves the two prebuilt list views directly, so instantiateItem returns the view itself and
     * isViewFromObject compares by identity.
     */
    class AchievementPagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(viewPageViews.get(position));
        }

        @Override
        public int getCount() {
            return viewPageViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            container.addView(viewPageViews.get(position));
            return viewPageViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == (arg1);

        }

    }

    @Override
    public void updateUserCarToServer(String firstCarModelId) {
        mPresenter.requestMemberCar(firstCarModelId);
    }
}
