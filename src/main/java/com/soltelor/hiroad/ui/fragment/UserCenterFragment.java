/*
 * Shows the user's profile page: an avatar, a plate-style name, three counters and three tabbed
 * lists (cars, medals, saved routes) under a sticky header with a sliding tab indicator. onCreate
 * merges the locally stored car and medal models with the user's unlocked-item JSON and keeps the
 * result on the application's shared user object, and onCreateView builds the views once and
 * reuses them. The current tab's data is requested through the presenter from lazyLoad, from
 * ShowEvent and from tab clicks. The results arrive as event-bus responses on the main thread,
 * which write counts and lists back onto the shared user object and rebind the adapters. Three
 * isQuerying flags track outstanding requests so the loading view closes only after every one has
 * returned, and currentSelection (0 cars, 1 medals, 2 saved routes) drives visibility, the
 * indicator animation and touch hand-off.
 */
package com.soltelor.hiroad.ui.fragment;

import android.content.Intent;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.soltelor.hiroad.adapter.medal.CarListAdapter;
import com.soltelor.hiroad.adapter.medal.MedalAdapter;
import com.soltelor.hiroad.adapter.medal.RouteCollectAdapter;
import com.soltelor.hiroad.application.HiRoadApplication;
import com.soltelor.hiroad.crypto.AppConstants;
import com.soltelor.hiroad.crypto.AppDataStore;
import com.soltelor.hiroad.dialog.CommonDialogManager;
import com.soltelor.hiroad.dialog.LoadingDialogManager;
import com.soltelor.hiroad.dialog.PictureSelectDialogManager;
import com.soltelor.hiroad.event.CarModelEvent;
import com.soltelor.hiroad.event.ReloadEvent;
import com.soltelor.hiroad.event.ShowEvent;
import com.soltelor.hiroad.login.ToastUtil;
import com.soltelor.hiroad.model.Route;
import com.soltelor.hiroad.model.user.CarModel;
import com.soltelor.hiroad.model.user.MedalModel;
import com.soltelor.hiroad.response.CancelCollectedResponse;
import com.soltelor.hiroad.response.UpdateLogoResponse;
import com.soltelor.hiroad.response.UserCarResponse;
import com.soltelor.hiroad.response.UserCollectResponse;
import com.soltelor.hiroad.response.UserMedalResponse;
import com.soltelor.hiroad.ui.LoginActivity;
import com.soltelor.hiroad.ui.SettingActivity;
import com.soltelor.hiroad.ui.presenter.UserProfilePresenter;
import com.soltelor.hiroad.widget.StickyLayout;
import com.soltelor.hiroad.widget.decoration.VerticalEdgeDecoration;
import com.soltelor.hiroad.widget.wraprecyclerview.WrapRecyclerView;
import com.soltelor.hiroad.zhuqingting.R;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.hiroad.common.UrlUtils;
import com.hiroad.common.DisplayUtils;
import com.hiroad.db.exception.DbException;
import com.hiroad.ioc.FragmentViewUtil;
import com.hiroad.ioc.annotation.ContentView;
import com.hiroad.ioc.annotation.ViewInject;
import com.hiroad.ioc.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.comm.core.utils.CommonUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The layout named here is inflated and its annotated fields are bound by FragmentViewUtil.inject
 * in onCreateView; the class is both the click listener for the page and its dialogs and the
 * StickyLayout give-up callback.
 */
@ContentView(R.layout.fragment_userinfo_layout)
public class UserCenterFragment extends BaseFragment implements View.OnClickListener, StickyLayout.OnGiveUpTouchEventListener {
    @ViewInject(R.id.sticky_layout)
    private StickyLayout stickyLayout;
    @ViewInject(R.id.sticky_header)
    private View stickyHeader;// 吸顶
    @ViewInject(R.id.user_ico)
    private SimpleDraweeView userIco;// 用户头像
    // 设置弹框的显示控制参数
    private boolean isSendingData = false;
    private boolean showLoadingDialog = true;
    @ViewInject(R.id.user_name)
    private TextView userName;// 用户昵称
    @ViewInject(R.id.car_list)
    private WrapRecyclerView carList;// 车库列表
    @ViewInject(R.id.medal_list)
    private WrapRecyclerView medalList;// 勋章列表
    @ViewInject(R.id.collect_list)
    private WrapRecyclerView collectList;// 收藏列表
    @ViewInject(R.id.collect_note)
    private TextView collectNote;// 无收藏提示信息
    @ViewInject(R.id.user_car_num)
    private TextView userCarNumView;// 用户品牌车款信息
    @ViewInject(R.id.user_medal_num)
    private TextView userMedalNumView;// 用户勋章汇总信息
    @ViewInject(R.id.user_collect_num)
    private TextView userCollectNumView;// 用户收藏信息
    @ViewInject(R.id.navigation_img)
    private ImageView navigationImg;
    @ViewInject(R.id.collect_part_layout)
    private FrameLayout collectPartLayout;
    private View rootView;
    /**
     * Set in onStop and cleared by lazyLoad, which then replays the indicator slide from the first
     * tab to the current one.
     */
    private boolean hasStoped = false;
    private int offset = 0;// 动画图片偏移量
    /**
     * -1 means the indicator is not set up yet; initImageView moves it to 0. Afterwards 0 is cars,
     * 1 medals and 2 saved routes.
     */
    private int currentSelection = -1;// 当前页卡编号
    private int bmpW;// 动画图片宽度
    private Animation animation;
    /**
     * Both operands are still 0 when this initializer runs, so this starts at 0; initImageView
     * sets the real value.
     */
    private int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
    private int two;// 页卡1 -> 页卡3 偏移量
    private UserProfilePresenter mPresenter;
    private int screenWidth;
    private HiRoadApplication hiRoadApplication;
    /**
     * The three lists stay null until the matching query succeeds or ShowEvent copies them from
     * the user object; null means "show the loading view" or "query on tab switch".
     */
    private List<CarModel> userCars;
    private List<MedalModel> userMedals;
    private List<Route> userCollects;
    /**
     * Each flag is raised by its query method and cleared by the matching response handler; the
     * loading view is dismissed only when all three are false.
     */
    private boolean isQueryingUserCar = false;
    private boolean isQueryingUserMedal = false;
    private boolean isQueryingUserCollect = false;
    private GenericDraweeHierarchyBuilder builder;

    /**
     * Inflated in onCreateView before initViews, which attaches them as list footers.
     */
    private View carListFootView, medalListFootView;// 车库和勋章列表的底部视图
    private CarListAdapter carListAdapter;
    private MedalAdapter medalListAdapter;
    private RouteCollectAdapter collectListAdapter;

    // 初始化头标
    private void initImageView() {
        // Runs once, because currentSelection leaves -1 here. Example: screen 1080, tab 360, image
        // 120 gives offset (360-120)/2 = 120 to centre the image in the first tab, one =
        // (1080-360)/2 = 360 and two = 720.
        if (currentSelection == -1) {
            currentSelection = 0;
            bmpW = (int) getResources().getDimension(R.dimen.navigation_img_width);
            int displayWidth = hiRoadApplication.getScreenWidth();
            int imageWidth = getResources().getDimensionPixelSize(R.dimen.navigation_img_width);
            int tabWidth = getResources().getDimensionPixelSize(R.dimen.user_into_tab_width);
            offset = (tabWidth - imageWidth) / 2;
            one = (displayWidth - tabWidth) / 2;
            two = (displayWidth - tabWidth);
            Matrix matrix = new Matrix();
            matrix.postTranslate(offset, 0);
            navigationImg.setImageMatrix(matrix);// 设置动画初始位置
        }
    }

    /**
     * 初始化页面
     */
    private void initViews() {
        // Lets the sticky layout ask giveUpTouchEvent whether the current list is at its top
        // before it takes a drag.
        stickyLayout.setOnGiveUpTouchEventListener(this);
        // 初始化车库相关UI
        LinearLayoutManager carLayoutManager = new LinearLayoutManager(activity);
        carLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        carList.setLayoutManager(carLayoutManager);
        // Only the car and medal lists get a footer; the saved-route list has none.
        carList.addFootView(carListFootView);
        carList.addItemDecoration(new VerticalEdgeDecoration(DisplayUtils.dip2px(getContext(), 10)));
        // 初始化勋章相关UI
        LinearLayoutManager medalLayoutManager = new LinearLayoutManager(activity);
        medalLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        medalList.setLayoutManager(medalLayoutManager);
        medalList.addFootView(medalListFootView);
        // 初始化收藏列表相关UI
        LinearLayoutManager collectLayoutManager = new LinearLayoutManager(activity);
        medalLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        collectList.setLayoutManager(collectLayoutManager);
        collectList.addItemDecoration(new VerticalEdgeDecoration(DisplayUtils.dip2px(getContext(), 10)));

        // Needs hiRoadApplication, which onCreate sets, to read the screen width.
        initImageView();
        // 初始化用户基本信息
        if (hiRoadApplication.getUserInfo() != null) {
            refreshUserBasicInfo();
        }
    }

    /**
     * The flag is raised before the request so the response handler can tell whether other
     * requests are still pending. Needs a non-null user object, whose member id and flag are sent
     * as strings.
     */
    private void queryUserCar(boolean showLoadingView) {
        isQueryingUserCar = true;
        if (showLoadingView) {
            showLoadingView();
        }
        mPresenter.followMember(String.valueOf(hiRoadApplication.getUserInfo().getMemberId()), String.valueOf(hiRoadApplication.getUserInfo().getFlag()));
    }

    /**
     * Unlike the car query, only the member id is sent here.
     */
    private void queryUserCollect(boolean showLoadingView) {
        isQueryingUserCollect = true;
        if (showLoadingView) {
            showLoadingView();
        }
        mPresenter.blockMember(String.valueOf(hiRoadApplication.getUserInfo().getMemberId()));
    }

    private void queryUserMedal(boolean showLoadingView) {
        isQueryingUserMedal = true;
        if (showLoadingView) {
            showLoadingView();
        }
        mPresenter.unfollowMember(String.valueOf(hiRoadApplication.getUserInfo().getMemberId()));
    }

    /**
     * Each string resource takes the count as its one format argument; the counts come from the
     * user object, which the response handlers update first.
     */
    private void refreshCountInfo() {
        userCarNumView.setText(String.format(getString(R.string.user_car_num), String.valueOf(hiRoadApplication.getUserInfo().getMemberCarSize())));
        userMedalNumView.setText(String.format(getString(R.string.user_medal_num), String.valueOf(hiRoadApplication.getUserInfo().getMemberMedalSize())));
        userCollectNumView.setText(String.format(getString(R.string.user_collect_num), String.valueOf(hiRoadApplication.getUserInfo().getMemberCollectListSize())));
    }

    // 更新用户基本信息
    private void refreshUserBasicInfo() {
        // A flag of 0 marks a visitor: a visitor placeholder is used here, and elsewhere the name
        // and avatar clicks open LoginActivity. The shared builder is reused, so each call
        // overwrites the previous placeholder before building.
        if (hiRoadApplication.getUserInfo().getFlag() == 0) {
            GenericDraweeHierarchy hierarchy = builder.setPlaceholderImage(getResources().getDrawable(R.drawable.userinfo_top_ico_visit_head)).build();
            RoundingParams roundingParams = new RoundingParams();
            roundingParams.setRoundAsCircle(true);
            hierarchy.setRoundingParams(roundingParams);
            userIco.setHierarchy(hierarchy);
        } else {
            GenericDraweeHierarchy hierarchy = builder.setPlaceholderImage(getResources().getDrawable(R.drawable.userinfo_top_ico_head)).build();
            RoundingParams roundingParams = new RoundingParams();
            roundingParams.setRoundAsCircle(true);
            hierarchy.setRoundingParams(roundingParams);
            userIco.setHierarchy(hierarchy);
        }
        // The icon is a relative path joined onto FILE_HOST; when it is empty the view keeps
        // whatever image it already shows.
        if (!TextUtils.isEmpty(hiRoadApplication.getUserInfo().getIcon())) {
            Log.d(UserCenterFragment.class.getSimpleName(), "头像路径：" + hiRoadApplication.getUserInfo().getIcon());
            Uri uri = Uri.parse(UrlUtils.join(AppConstants.FILE_HOST, hiRoadApplication.getUserInfo().getIcon()));
            userIco.setImageURI(uri);
        }
        if (TextUtils.isEmpty(hiRoadApplication.getUserInfo().getAlias())) {
            userName.setText("注册送车牌");
        } else {
            // Splits the alias at half its length, rounding down, so "ABCDE" is shown as
            // "车牌号：AB·CDE".
            String nameFragFirst = hiRoadApplication.getUserInfo().getAlias().substring(0, hiRoadApplication.getUserInfo().getAlias().length() / 2);
            String nameFragSecond = hiRoadApplication.getUserInfo().getAlias().substring(hiRoadApplication.getUserInfo().getAlias().length() / 2);
            userName.setText("车牌号：" + nameFragFirst + "·" + nameFragSecond);
            userName.setVisibility(View.VISIBLE);
        }
    }

    private void refreshUserCarInfo() {
        // A new adapter is built on every refresh from the list the caller has just stored on the
        // user object.
        carListAdapter = new CarListAdapter(activity, null, hiRoadApplication.getUserInfo().getCars());
        carList.setAdapter(carListAdapter);
    }

    private void refreshUserMedalInfo() {
        medalListAdapter = new MedalAdapter(activity, hiRoadApplication.getUserInfo().getMedalModels());
        medalList.setAdapter(medalListAdapter);
    }

    private void refreshUserCollectInfo() {
        // Null and empty both show the empty note. The whole section is shown only when the
        // saved-route tab is active, so a background refresh does not expose it over another tab.
        if (hiRoadApplication.getUserInfo().getCollectModels() == null || hiRoadApplication.getUserInfo().getCollectModels().size() == 0) {
            collectNote.setVisibility(View.VISIBLE);
            collectList.setVisibility(View.GONE);
            collectPartLayout.setVisibility(currentSelection == 2 ? View.VISIBLE : View.GONE);
        } else {
            collectListAdapter = new RouteCollectAdapter(hiRoadApplication.getUserInfo().getCollectModels(), activity);
            collectList.setAdapter(collectListAdapter);
            collectNote.setVisibility(View.GONE);
            collectList.setVisibility(View.VISIBLE);
            collectPartLayout.setVisibility(currentSelection == 2 ? View.VISIBLE : View.GONE);
        }
    }

    private void refreshUserListInfo() {
        refreshUserCarInfo();
        refreshUserMedalInfo();
        refreshUserCollectInfo();
    }

    @Override
    protected void lazyLoad() {
        // The indicator slides from 0 because the replayed animation starts from the first tab's
        // position.
        if (hasStoped) {
            hasStoped = false;
            if (currentSelection == 1) {
                animation = new TranslateAnimation(0, one, 0, 0);
                animation.setFillAfter(true);
                animation.setDuration(300);
                navigationImg.startAnimation(animation);
            } else if (currentSelection == 2) {
                animation = new TranslateAnimation(0, two, 0, 0);
                animation.setFillAfter(true);
                animation.setDuration(300);
                navigationImg.startAnimation(animation);
            }
        }
        // The loading view is shown only when that tab's list has never loaded; once loaded, the
        // list is refreshed silently. Visitors (flag 0) never query saved routes from here.
        if (hiRoadApplication.getUserInfo() != null) {
            switch (currentSelection) {
                case 0:
                    queryUserCar(!(userCars != null));
                    break;
                case 1:
                    queryUserMedal(!(userMedals != null));
                    break;
                case 2:
                    if (hiRoadApplication.getUserInfo().getFlag() != 0)
                        queryUserCollect(!(userCollects != null));
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hierarchy builder needs resources, so it is made here rather than at field
        // initialization.
        builder = new GenericDraweeHierarchyBuilder(getResources());
        screenWidth = DisplayUtils.getScreenWidth(activity);
        // Registered here and unregistered in onDestroy, so the response handlers run for the
        // fragment's whole lifetime, even while its view is rebuilt.
        EventBus.getDefault().register(this);
        // Must be set before onCreateView, since initViews and every query read it.
        hiRoadApplication = (HiRoadApplication) activity.getApplication();
        if (hiRoadApplication.getUserInfo() != null) {
            try {
                String carStr = hiRoadApplication.getUserInfo().getUnLockCars();
                String medalStr = hiRoadApplication.getUserInfo().getUnLockMedals();
                // new JSONObject("") throws JSONException, which is caught below and leaves the
                // object null, so missing JSON skips the merge for that type.
                if (TextUtils.isEmpty(carStr)) {
                    carStr = "";
                }
                if (TextUtils.isEmpty(medalStr)) {
                    medalStr = "";
                }
                JSONObject carJsonObject = null;
                JSONObject medalJsonObject = null;
                try {
                    carJsonObject = new JSONObject(carStr);
                } catch (JSONException e) {
                    Log.e(UserCenterFragment.class.getSimpleName(), e.toString());
                }
                try {
                    medalJsonObject = new JSONObject(medalStr);
                } catch (JSONException e) {
                    Log.e(UserCenterFragment.class.getSimpleName(), e.toString());
                }
                // Both lists come from the local database; if either lookup throws DbException,
                // the user object is left untouched.
                List<CarModel> carModels = hiRoadApplication.getDbManager().findAll(CarModel.class);
                List<MedalModel> medalModels = hiRoadApplication.getDbManager().findAll(MedalModel.class);
                // The merge runs only when unlock JSON is present and non-empty; otherwise the raw
                // database list is stored as it is.
                if (carModels != null && carJsonObject != null && carJsonObject.length() > 0) {
                    for (CarModel carModel : carModels) {
                        int carModelId = carModel.getCarModelId();
                        // Marks the car matching the user's selected model id with "1".
                        if (carModelId == hiRoadApplication.getUserInfo().getSelect_car_model_id()) {
                            carModel.setIsUsingExt("1");
                        }
                        // The JSON is keyed by model id as a string; a present key sets the pace
                        // from its value parsed as a float, while a missing or unreadable entry
                        // sets member car id 0.
                        if (carJsonObject.has(String.valueOf(carModelId))) {
                            try {
                                carModel.setPaceExt(Float.valueOf(carJsonObject.getString(String.valueOf(carModelId))));
                            } catch (JSONException e) {
                                Log.e(UserCenterFragment.class.getSimpleName(), e.toString());
                                carModel.setMemberCarIdExt(0);
                            }
                        } else {
                            carModel.setMemberCarIdExt(0);
                        }
                    }
                    // Sorting uses the model classes' own compareTo, applied after the extra
                    // fields are set.
                    Collections.sort(carModels);
                }
                if (medalModels != null && medalJsonObject != null && medalJsonObject.length() > 0) {
                    for (MedalModel medalModel : medalModels) {
                        int medalModelId = medalModel.getModelId();
                        if (medalJsonObject.has(String.valueOf(medalModelId))) {
                            try {
                                // Medal values are read as ints; a missing or unreadable entry
                                // gives 0.
                                medalModel.setMemberMedalIdExt(medalJsonObject.getInt(String.valueOf(medalModelId)));
                            } catch (JSONException e) {
                                Log.e(UserCenterFragment.class.getSimpleName(), e.toString());
                                medalModel.setMemberMedalIdExt(0);
                            }
                        } else {
                            medalModel.setMemberMedalIdExt(0);
                        }
                    }
                    Collections.sort(medalModels);
                }

                // These lists are what refreshUserCarInfo and refreshUserMedalInfo later read.
                hiRoadApplication.getUserInfo().setCars(carModels);
                hiRoadApplication.getUserInfo().setMedalModels(medalModels);
            } catch (DbException e) {
                Log.e(UserCenterFragment.class.getSimpleName(), e.toString());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view tree is built once and cached, so later calls return the same root with its
        // presenter, adapters and footers intact. The presenter is attached here and detached in
        // onDetach.
        if (rootView == null) {
            mPresenter = new UserProfilePresenter();
            mPresenter.attach(getContext());
            rootView = FragmentViewUtil.inject(this, inflater, container);
            // Footers must exist before initViews adds them to the lists.
            carListFootView = View.inflate(activity, R.layout.user_carlist_foot_view, null);
            medalListFootView = View.inflate(activity, R.layout.user_medallist_foot_view, null);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The reference watcher is optional, so it is checked for null first.
        if (hiRoadApplication.getRefWatcher() != null)
            hiRoadApplication.getRefWatcher().watch(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mPresenter != null) {
            mPresenter.detach();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CarModelEvent carModelEvent) {
        // Relies on carListAdapter already existing, which only happens after refreshUserCarInfo
        // has run.
        LoadingDialogManager.getInstance().dismissDialog();
        carListAdapter.confirmSelection();
    }

    /**
     * Updates only the three counters; the lists are not reloaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReloadEvent mReloadEvent) {
        // 显示刷新
        refreshCountInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShowEvent mShowEvent) {
        // Copies the cached lists from the user object first, so the loading view appears only
        // when that tab has no cached data. Unlike lazyLoad, the saved-route tab is queried
        // whatever the user's flag.
        if (hiRoadApplication.getUserInfo() != null) {
            refreshUserBasicInfo();
            userCars = hiRoadApplication.getUserInfo().getCars();
            userMedals = hiRoadApplication.getUserInfo().getMedalModels();
            userCollects = hiRoadApplication.getUserInfo().getCollectModels();
            switch (currentSelection) {
                case 0:
                    queryUserCar(userCars != null ? false : true);
                    break;
                case 1:
                    queryUserMedal(userMedals != null ? false : true);
                    break;
                case 2:
                    queryUserCollect(userCollects != null ? false : true);
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final UpdateLogoResponse resp) {
        // Acts only on a response for the current member, compared as strings; a failure shows a
        // toast whatever the member id.
        if (resp.getErrorCode() == 0) {
            if (String.valueOf(hiRoadApplication.getUserInfo().getMemberId()).equals(resp.getMemberId())) {
                ToastUtil.makeToast(activity, "头像更新成功", Toast.LENGTH_SHORT).show();
                hiRoadApplication.getUserInfo().setIcon(resp.getIconpath());
                refreshUserBasicInfo();
                // After the header shows the new icon, the same full URL is pushed to the
                // community profile.
                updateUserProfile();
            }
        } else {
            ToastUtil.makeToast(activity, "头像更新失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final UserCarResponse resp) {
        // The dismissal check runs before the error code is checked, so a failed reply still
        // closes the loading view. For example, with car and medal requests both in flight, the
        // car reply leaves it open and the medal reply closes it.
        isQueryingUserCar = false;
        if (!isQueryingUserMedal && !isQueryingUserCar && !isQueryingUserCollect) {
            dismissLoadingView();
        }
        if (resp.getErrorCode() == 0) {
            // Each response carries all three counts, so any tab's reply refreshes every counter.
            userCars = resp.getMemberCarList();
            int userCarNum = resp.getMemberInfo().getMemberCarSize();
            int userMedalNum = resp.getMemberInfo().getMemberMedalSize();
            int userCollectNum = resp.getMemberInfo().getMemberCollectListSize();
            hiRoadApplication.getUserInfo().setSelect_car_model_id(resp.getMemberInfo().getSelect_car_model_id());
            hiRoadApplication.getUserInfo().setMemberMedalSize(userMedalNum);
            hiRoadApplication.getUserInfo().setMemberCarSize(userCarNum);
            hiRoadApplication.getUserInfo().setMemberCollectListSize(userCollectNum);
            hiRoadApplication.getUserInfo().setCars(userCars);
            refreshCountInfo();
            refreshUserCarInfo();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final UserCollectResponse resp) {
        isQueryingUserCollect = false;
        if (!isQueryingUserMedal && !isQueryingUserCar && !isQueryingUserCollect) {
            dismissLoadingView();
        }
        if (resp.getErrorCode() == 0) {
            // Member info can be absent here; the counters are then left as they were while the
            // list is still updated.
            if (resp.getMemberInfo() != null) {
                int userCarNum = resp.getMemberInfo().getMemberCarSize();
                int userMedalNum = resp.getMemberInfo().getMemberMedalSize();
                int userCollectNum = resp.getMemberInfo().getMemberCollectListSize();
                hiRoadApplication.getUserInfo().setMemberCarSize(userCarNum);
                hiRoadApplication.getUserInfo().setMemberMedalSize(userMedalNum);
                hiRoadApplication.getUserInfo().setMemberCollectListSize(userCollectNum);
                refreshCountInfo();
            }
            userCollects = resp.getMemberRouteList();
            hiRoadApplication.getUserInfo().setCollectModels(userCollects);
            refreshUserCollectInfo();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final UserMedalResponse resp) {
        // Follows the same pattern as the car handler, but stores the medal list and rebinds only
        // the medal adapter.
        isQueryingUserMedal = false;
        if (!isQueryingUserMedal && !isQueryingUserCar && !isQueryingUserCollect) {
            dismissLoadingView();
        }
        if (resp.getErrorCode() == 0) {
            userMedals = resp.getMemberMedalList();
            int userCarNum = resp.getMemberInfo().getMemberCarSize();
            int userMedalNum = resp.getMemberInfo().getMemberMedalSize();
            int userCollectNum = resp.getMemberInfo().getMemberCollectListSize();
            hiRoadApplication.getUserInfo().setMemberCarSize(userCarNum);
            hiRoadApplication.getUserInfo().setMemberMedalSize(userMedalNum);
            hiRoadApplication.getUserInfo().setMemberCollectListSize(userCollectNum);
            hiRoadApplication.getUserInfo().setMedalModels(userMedals);
            refreshCountInfo();
            refreshUserMedalInfo();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page timing started in onResume.
        MobclickAgent.onPageEnd("UserCenterScreen");
    }

    @Override
    public void onResume() {
        super.onResume();
        // 页面resume时就统计上
        MobclickAgent.onPageStart("UserCenterScreen");
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Consumed by lazyLoad to replay the indicator position.
        hasStoped = true;
    }

    private void updateUserProfile() {
        // Runs only when the community SDK reports a login; it sets that SDK's cached user icon
        // and uploads the same URL through the presenter.
        if (CommonUtils.isLogin(getContext())) {
            AppDataStore.getInstance().getCommUser().iconUrl = UrlUtils.join(AppConstants.FILE_HOST, hiRoadApplication.getUserInfo().getIcon());
            mPresenter.uploadPortrait(UrlUtils.join(AppConstants.FILE_HOST, hiRoadApplication.getUserInfo().getIcon()));
        }
    }

    @OnClick({2131558681, 2131558904, 2131558907, 2131558910, 2131558680, 2131558684, 2131558685, 2131558684})
    @Override
    public void onClick(View v) {
        // Tapping the name only opens LoginActivity for visitors; for signed-in users it does
        // nothing.
        if (v.getId() == R.id.user_name) {
            if (hiRoadApplication.getUserInfo().getFlag() == 0)
                startActivity(new Intent(getContext(), LoginActivity.class));
        } else if (v.getId() == R.id.user_car_num && currentSelection != 0) {
            Map<String, String> map = new HashMap<>();
            map.put("type", "车库");
            MobclickAgent.onEvent(activity, "user_tab_event", map);
            medalList.setVisibility(View.GONE);
            collectPartLayout.setVisibility(View.GONE);
            carList.setVisibility(View.VISIBLE);
            // The slide starts from where the current tab's fill-after animation left the
            // indicator (one or two) and ends at 0.
            if (currentSelection == 1) {
                animation = new TranslateAnimation(one, 0, 0, 0);
            } else {
                animation = new TranslateAnimation(two, 0, 0, 0);
            }
            animation.setFillAfter(true);
            animation.setDuration(300);
            navigationImg.startAnimation(animation);
            currentSelection = 0;
            // Queries only if no request is in flight and the list was never loaded, and without
            // the loading view.
            if (!isQueryingUserCar && userCars == null) {
                queryUserCar(false);
            }
        } else if (v.getId() == R.id.user_medal_num && currentSelection != 1) {
            Map<String, String> map = new HashMap<>();
            map.put("type", "勋章");
            MobclickAgent.onEvent(activity, "user_tab_event", map);
            carList.setVisibility(View.GONE);
            collectPartLayout.setVisibility(View.GONE);
            medalList.setVisibility(View.VISIBLE);
            // Starts from 0 when leaving the car tab, otherwise from two, and always ends at one.
            if (currentSelection == 0)
                animation = new TranslateAnimation(0, one, 0, 0);
            else
                animation = new TranslateAnimation(two, one, 0, 0);
            animation.setFillAfter(true);
            animation.setDuration(300);
            navigationImg.startAnimation(animation);
            currentSelection = 1;
            if (!isQueryingUserMedal && userMedals == null) {
                queryUserMedal(false);
            }
        } else if (v.getId() == R.id.user_collect_num && currentSelection != 2) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("type", "收藏");
            MobclickAgent.onEvent(activity, "user_tab_event", map);
            carList.setVisibility(View.GONE);
            medalList.setVisibility(View.GONE);
            if (currentSelection == 0) {
                animation = new TranslateAnimation(0, two, 0, 0);
            } else {
                animation = new TranslateAnimation(one, two, 0, 0);
            }
            animation.setFillAfter(true);
            animation.setDuration(300);
            navigationImg.startAnimation(animation);
            currentSelection = 2;
            // Visitors get a dialog offering registration instead of the list; its button comes
            // back here as dialog_center_btn.
            if (hiRoadApplication.getUserInfo().getFlag() != 0) {
                // Visibility is set from the cached list at once; refreshUserCollectInfo corrects
                // it when the query returns.
                if (userCollects == null || userCollects.size() == 0) {
                    collectList.setVisibility(View.GONE);
                    collectNote.setVisibility(View.VISIBLE);
                } else {
                    collectList.setVisibility(View.VISIBLE);
                    collectNote.setVisibility(View.GONE);
                }
                collectPartLayout.setVisibility(View.VISIBLE);
                if (!isQueryingUserCollect && userCollects == null) {
                    queryUserCollect(false);
                }
            } else {
                collectPartLayout.setVisibility(View.GONE);
                CommonDialogManager.getInstance().showCenterDialog(activity, this, activity.getString(R.string.hint_user_collect_nologin), "立即注册", 1);
            }
        } else {
            switch (v.getId()) {
                case R.id.user_ico:
                    if (hiRoadApplication.getUserInfo() != null && hiRoadApplication.getUserInfo().getFlag() != 0) {
                        // The picture dialog gets this fragment as its listener, so its buttons
                        // arrive in the cases below.
                        PictureSelectDialogManager.getInstance().show(activity, this);
                    } else {
                        startActivity(new Intent(getContext(), LoginActivity.class));
                    }
                    break;
                case R.id.shezhi:
                    Intent intent = new Intent(activity, SettingActivity.class);
                    activity.startActivity(intent);
                    break;
                case R.id.from_camera:// 拍照
                    PictureSelectDialogManager.getInstance().dismissDialog();
                    Toast.makeText(activity, "拍照！", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.from_photo:// 从相册选取
                    PictureSelectDialogManager.getInstance().dismissDialog();
                    Toast.makeText(activity, "从相册选取！", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.cancel_btn:// 取消
                    PictureSelectDialogManager.getInstance().dismissDialog();
                    break;
                case R.id.dialog_center_btn:// 跳转登录
                    CommonDialogManager.getInstance().dismiss();
                    startActivity(new Intent(activity, LoginActivity.class));
                    break;
            }
        }
    }

    @Override
    public boolean giveUpTouchEvent(MotionEvent event) {
        // Returns false while the current list's first visible child is scrolled above the top, so
        // the list keeps the drag. An empty list (no child) or a list at its top returns true and
        // lets the sticky layout take it. Any selection other than 0 or 1 uses the saved-route
        // list.
        if (currentSelection == 0) {
            if (carList.getLayoutManager().getChildAt(0) != null && carList.getLayoutManager().getChildAt(0).getTop() < 0) {
                return false;
            }
        } else if (currentSelection == 1) {
            if (medalList.getLayoutManager().getChildAt(0) != null && medalList.getLayoutManager().getChildAt(0).getTop() < 0) {
                return false;
            }
        } else {
            if (collectList.getLayoutManager().getChildAt(0) != null && collectList.getLayoutManager().getChildAt(0).getTop() < 0) {
                return false;
            }
        }
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CancelCollectedResponse response) {
        // Only success gets a toast; the saved-route list and counters are not refreshed here.
        if (response.getErrorCode() == 0) {
            ToastUtil.makeToast(activity, "取消收藏成功", Toast.LENGTH_SHORT).show();
        }
    }

}
