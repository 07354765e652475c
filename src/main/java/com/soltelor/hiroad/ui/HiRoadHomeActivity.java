/*
 * Drives the home screen: a sliding side menu with the user's avatar, name and menu entries, plus
 * a pull-to-refresh route list topped by an auto-playing banner header. onCreate sets up the
 * status bar, finds views through initViews, registers for EventBus, starts the login presenter
 * and sizes the banner from the screen width before calling initListeners, which reads those
 * values. Route pages are requested with presenter.loadPage and come back as
 * RouteSubjectListResponse events on the main thread. That handler updates the shared loading,
 * loadingMore and currentPage state. All clicks, from the title bar, side menu and logout dialog,
 * go through one onClick switch.
 */
package com.soltelor.hiroad.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soltelor.hiroad.adapter.BannerAdapter;
import com.soltelor.hiroad.adapter.MenuAdapter;
import com.soltelor.hiroad.adapter.RouteSubjectAdapter;
import com.soltelor.hiroad.application.HiRoadApplication;
import com.soltelor.hiroad.crypto.AppConstants;
import com.soltelor.hiroad.crypto.AppDataStore;
import com.soltelor.hiroad.api.UserDbUtils;
import com.soltelor.hiroad.dialog.CommonDialogManager;
import com.soltelor.hiroad.event.LocationEvent;
import com.soltelor.hiroad.event.ShowEvent;
import com.soltelor.hiroad.login.ToastUtil;
import com.soltelor.hiroad.model.RouteBanner;
import com.soltelor.hiroad.model.RouteSubject;
import com.soltelor.hiroad.response.RouteSubjectListResponse;
import com.soltelor.hiroad.response.UpdateLogoResponse;
import com.soltelor.hiroad.ui.presenter.UmengLoginController;
import com.soltelor.hiroad.widget.CustomSwipeToRefresh;
import com.soltelor.hiroad.widget.content.SlideMenu;
import com.soltelor.hiroad.widget.flowview.CircleFlowIndicator;
import com.soltelor.hiroad.widget.flowview.ViewFlow;
import com.soltelor.hiroad.widget.wraprecyclerview.WrapLoadingRecyclerView;
import com.soltelor.hiroad.zhuqingting.R;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.hiroad.common.UrlUtils;
import com.hiroad.ioc.annotation.event.OnClick;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.comm.core.utils.CommonUtils;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/** 首页 */
public class HiRoadHomeActivity extends Activity implements View.OnClickListener, CustomSwipeToRefresh.OnRefreshListener {

    private SimpleDraweeView userIcon;
    /**
     * Built once in onCreate and reused by updateUserInfo, which builds a fresh hierarchy from it
     * on each call with the placeholder that matches the login state.
     */
    private GenericDraweeHierarchyBuilder hierarchyBuilder;
    private TextView userNameText;
    private View userInfoLayout;//个人信息
    private View settingLayout;//设置
    private View loginOutLayout;//注销按钮
    private View titleLayout;
    private ImageView titleLeftButton, titleRightButton, searchButton;//开启左侧菜单图标,打开社区图标，搜路线按钮

    private SlideMenu slideMenu;
    private RecyclerView sideMenuList;//侧滑菜单

    //路线list相关
    private LinearLayoutManager layoutManager;
    private CustomSwipeToRefresh swipeRefreshLayout;
    private WrapLoadingRecyclerView routeList;//路线列表控件
    //轮播相关
    private View headerView;
    private ViewFlow bannerFlow;
    private TextView collectCountText, locationText;
    private ImageView collectImage;
    private CircleFlowIndicator bannerIndicator;
    private BannerAdapter bannerAdapter;
    private RouteSubjectAdapter routeSubjectAdapter;
    //banner相关布局参数
    private RelativeLayout.LayoutParams bannerLayoutParams;
    /**
     * bannerHeight keeps a 375:310 width-to-height ratio; it is set in onCreate before
     * initBannerViews reads it.
     */
    private int screenWidth, bannerHeight;  //屏幕宽度、轮播图高度

    /**
     * Upper bound on the page number that scroll-triggered loading may request; onScrolled stops
     * asking once currentPage passes 10.
     */
    private int pageSizeLimit = 10;
    /**
     * Next page to request on scroll. It starts at 2 because the first subjects come from the
     * prepared search info in loadBanners. onRefresh resets it to 1, and each non-empty response
     * moves it up by one.
     */
    private int currentPage = 2;

    /**
     * loading is set by pull-to-refresh and loadingMore by scroll loading; either one blocks the
     * other from starting, and both are cleared only by the route list response handler.
     */
    private boolean loading = false, loadingMore = false;
    private HiRoadApplication app;

    /**
     * A negative value means back has not been pressed yet, so the first press always shows the
     * exit hint.
     */
    private long lastBackPressTime = -1;
    private UmengLoginController presenter;

    /**
     * The slide menu inflates the content and right-side layouts and attaches itself. The lookups
     * below run after that, so they can reach views from the layouts it inflated.
     */
    private void initViews() {
        slideMenu = new SlideMenu(this);
        slideMenu.setSwipeDirectionDisable(1);
        slideMenu.setScaleValue(0.9f);
        slideMenu.initViews(R.layout.activity_hiroad_home_below_layout, R.layout.activity_hiroad_home_right_layout);
        slideMenu.attachToActivity(this);

        userInfoLayout = findViewById(R.id.user_info_layout);
        userIcon = (SimpleDraweeView) findViewById(R.id.user_ico);
        userNameText = (TextView) findViewById(R.id.user_name);
        sideMenuList = (RecyclerView) findViewById(R.id.side_menu_list);
        loginOutLayout = findViewById(R.id.login_out_layout); // 注销布局
        settingLayout = findViewById(R.id.setting_layout);
        titleLayout = findViewById(R.id.title_layout);

        searchButton = (ImageView) findViewById(R.id.sousou_btn);
        titleLeftButton = (ImageView) findViewById(R.id.title_left_btn);
        titleRightButton = (ImageView) findViewById(R.id.title_right_btn);
        swipeRefreshLayout = (CustomSwipeToRefresh) findViewById(R.id.swipe_layout);
        routeList = (WrapLoadingRecyclerView) findViewById(R.id.route_list);
    }

    // 开启或关闭透明状态栏
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        // Only the FLAG_TRANSLUCENT_STATUS bit changes: OR sets it, AND with its complement clears
        // it, and the other window flags are kept.
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    private void initListeners() {
        // The activity is the single click listener, so every view registered here ends up in the
        // onClick switch.
        userInfoLayout.setOnClickListener(this); // 点击个人信息布局，进入个人详情
        loginOutLayout.setOnClickListener(this); // 点击注销按钮
        settingLayout.setOnClickListener(this);
        titleLeftButton.setOnClickListener(this);
        titleRightButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.accent);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setEnabled(true);

        // The header is inflated without a parent and must exist before initBannerViews, which
        // looks up the banner views inside it.
        headerView = View.inflate(this, R.layout.fragment_home_top_layout_new, null);
        initBannerViews();
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        routeList.addHeaderView(headerView);

        routeList.setLayoutManager(layoutManager);
        // With no item animator, appended pages and adapter swaps show without item animations.
        routeList.setItemAnimator(null);
        routeList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstVisiablePosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                int lastVisiablePosition = layoutManager.findLastVisibleItemPosition();
                int totalCount = layoutManager.getItemCount();
                // Pull-to-refresh is enabled only while position 0 is fully visible, so a downward
                // drag lower in the list scrolls instead of refreshing.
                swipeRefreshLayout.setEnabled(firstVisiablePosition == 0); // 如果列表滑动到顶部
                // Load more only when the last item is visible, the user is scrolling down (dy >
                // 0), no request is running and the page limit is not passed. For example, with 20
                // items and last visible position 19, scrolling down calls loadPage(currentPage),
                // 2 on the first time.
                if (totalCount > 0 && lastVisiablePosition >= (totalCount - 1) && dy > 0
                        && !loadingMore && !loading && currentPage <= pageSizeLimit) {
                    loadingMore = true;
                    //触发加载更多
                    presenter.loadPage(currentPage);
                }
            }
        });

        // Without prepared search info no banner or route adapter is set here, and the list stays
        // empty until a page-1 response arrives from a refresh.
        if (app.getPrepareProdSearchInfo() != null) {
            loadBanners();
        }

        /* 侧滑菜单相关 */
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        sideMenuList.setLayoutManager(layoutManager);
        MenuAdapter menuAdapter = new MenuAdapter(this, Arrays.asList(AppConstants.homeMenus));
        // Menu item clicks come back to onClick under the menu_item case, which reads the item
        // code from the view's tag.
        menuAdapter.setOnItemClickListener(this);
        sideMenuList.setAdapter(menuAdapter);

        updateUserInfo();
    }

    // 更新用户信息（头像、昵称）
    private void updateUserInfo() {
        // Guests get the visitor placeholder and logged-in users the head placeholder; both
        // branches round the avatar into a circle.
        if (!app.isLogin()) {
            GenericDraweeHierarchy hierarchy = hierarchyBuilder
                    .setPlaceholderImage(getResources().getDrawable(R.drawable.userinfo_top_ico_visit_head))
                    .build();
            RoundingParams roundingParams = new RoundingParams();
            roundingParams.setRoundAsCircle(true);
            hierarchy.setRoundingParams(roundingParams);
            userIcon.setHierarchy(hierarchy);
        } else {
            GenericDraweeHierarchy hierarchy = hierarchyBuilder
                    .setPlaceholderImage(getResources().getDrawable(R.drawable.userinfo_top_ico_head))
                    .build();
            RoundingParams roundingParams = new RoundingParams();
            roundingParams.setRoundAsCircle(true);
            hierarchy.setRoundingParams(roundingParams);
            userIcon.setHierarchy(hierarchy);
        }

        // The icon URL is loaded in both login states; it is built by joining the file host with
        // the stored icon path.
        final String iconUrl = UrlUtils.join(AppConstants.FILE_HOST, app.getUserInfo().getIcon());
        Uri userIconPath = Uri.parse(iconUrl);
        userIcon.setImageURI(userIconPath);

        if (app.isLogin()) { // 登陆状态
            // Puts a middle dot at the alias midpoint using integer halving: "abcd" becomes
            // "ab·cd" and "abc" becomes "a·bc".
            int length = app.getUserInfo().getAlias().length();
            String showUserName = app.getUserInfo().getAlias().substring(0, length / 2)
                    + "·" + app.getUserInfo().getAlias().substring(length / 2);
            userNameText.setText(getString(R.string.home_user_name, showUserName));
        } else {
            // Guest users see a sign-up prompt instead of a name.
            userNameText.setText("注册送车牌");
        }
    }

    private void initBannerViews() {
        bannerFlow = (ViewFlow) headerView.findViewById(R.id.route_banner);
        collectCountText = (TextView) headerView.findViewById(R.id.collect_count);
        collectImage = (ImageView) headerView.findViewById(R.id.collect_img);
        locationText = (TextView) headerView.findViewById(R.id.location_info);
        bannerIndicator = (CircleFlowIndicator) headerView.findViewById(R.id.route_indic);
        //调整轮播的布局参数
        bannerLayoutParams = (RelativeLayout.LayoutParams) bannerFlow.getLayoutParams();
        // The banner spans the full screen width and takes the height derived in onCreate, so
        // initListeners must run after both values are set.
        bannerLayoutParams.width = screenWidth;
        bannerLayoutParams.height = bannerHeight;
        bannerFlow.setLayoutParams(bannerLayoutParams);

        slideMenu.addIgnoredView(headerView);
    }

    private void loadBanners() {
        List<RouteBanner> routeBannerList = app.getPrepareProdSearchInfo().getRouteBannerList();
        // Runs at most once, because bannerAdapter stays non-null afterwards, and only with a
        // non-empty banner list; any later call does nothing.
        if (bannerAdapter == null && routeBannerList != null && routeBannerList.size() > 0) {
            bannerFlow.setViewGroup(routeList);
            bannerAdapter = new BannerAdapter(this);
            bannerAdapter.setBanners(app.getPrepareProdSearchInfo().getRouteBannerList());
            bannerFlow.setAdapter(bannerAdapter);
            // The side buffer equals the number of real banner images.
            bannerFlow.setSideBuffer(app.getPrepareProdSearchInfo().getRouteBannerList().size()); // 实际图片张数

            bannerFlow.setFlowIndicator(bannerIndicator);
            bannerFlow.setTimeSpan(2400);
            bannerFlow.setSelection(1000); // 设置初始位置

            bannerIndicator.requestLayout();
            bannerFlow.startAutoFlowTimer(); // 启动自动播

            // The route adapter is created inside the banner branch, so the initial subjects show
            // only when banners exist. The last argument is 16% of the width, for example 172 for
            // a 1080-pixel screen after the int cast.
            routeSubjectAdapter = new RouteSubjectAdapter(this, app.getPrepareProdSearchInfo().getRouteSubjects());
            routeList.setAdapter(routeSubjectAdapter, true, (int) (screenWidth * 0.16));
        }
    }

    @Override
    public void onBackPressed() {
        long nowTime = System.currentTimeMillis();
        // A second press within 400 ms exits. For example, presses at t and t+300 exit, but a
        // second press at t+500 shows the hint again and restarts the window.
        if (lastBackPressTime < 0 || (nowTime - lastBackPressTime) > 400) {
            Toast.makeText(HiRoadHomeActivity.this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
            this.lastBackPressTime = nowTime;
        } else {
            System.exit(0);
        }
    }

    @Override
    @OnClick({2131558867, 2131558729, 2131558579, 2131558538, 2131558737, 2131558740, 2131558739})
    public void onClick(View v) {
        // Cases cover the title buttons, the side menu rows, the user and settings rows and the
        // two buttons of the logout dialog; unmatched ids do nothing.
        switch (v.getId()) {
            case R.id.title_left_btn:
                if (slideMenu.isOpened()) {
                    slideMenu.closeMenu();
                } else {
                    slideMenu.openMenu(0);
                }
                break;

            case R.id.title_right_btn:
                startActivity(new Intent(HiRoadHomeActivity.this, CommunityHomeActivity.class));
                break;

            case R.id.sousou_btn: // 进入路线搜索页面
                startActivity(new Intent(this, RouteSearchActivityNew.class));
                break;

            case R.id.user_info_layout:// 进入用户信息页面
                if (app.isLogin()) {
                    Intent intent = new Intent(HiRoadHomeActivity.this, HiRoadUserInfoActivity.class);
                    intent.putExtra("user", AppDataStore.getInstance().getCommUser());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(HiRoadHomeActivity.this, LoginActivity.class);
                    // next_activity is 1 when opening login from the user entry and -1 after
                    // logout.
                    intent.putExtra("next_activity", 1);
                    startActivity(intent);
                }
                break;

            case R.id.login_out_layout:// 注销帐号布局
                // The activity is passed as the dialog's click listener, so its buttons return
                // here as dialog_left_btn and dialog_right_btn.
                CommonDialogManager.getInstance().showTwoButtonDialog(
                        HiRoadHomeActivity.this, HiRoadHomeActivity.this,
                        getString(R.string.hint_sign_out),
                        "取消",
                        "确定"
                );
                break;

            case R.id.setting_layout:
                startActivity(new Intent(HiRoadHomeActivity.this, SettingActivity.class));
                break;

            case R.id.menu_item: // 侧滑菜单点击事件
                // Codes 0 and 1 open the personal center or community. Codes 2 to 4 open
                // UserExtraInfoActivity with the code as "position". Any other code is ignored.
                int itemCode = (int) v.getTag(R.id.usercenter_carlist_click);
                if (itemCode == 0) { // 个人中心
                    if (app.isLogin()) {
                        Intent intent = new Intent(HiRoadHomeActivity.this, HiRoadUserInfoActivity.class);
                        intent.putExtra("user", AppDataStore.getInstance().getCommUser());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(HiRoadHomeActivity.this, LoginActivity.class);
                        intent.putExtra("next_activity", 1);
                        startActivity(intent);
                    }
                } else if (itemCode == 1) { // 社区
                    startActivity(new Intent(HiRoadHomeActivity.this, CommunityHomeActivity.class));
                } else if (itemCode == 2 || itemCode == 3 || itemCode == 4) {
                    Intent intent = new Intent(HiRoadHomeActivity.this, UserExtraInfoActivity.class);
                    intent.putExtra("position", itemCode);
                    startActivity(intent);
                }
            break;

            case R.id.dialog_left_btn: // 退出登录——取消
                CommonDialogManager.getInstance().dismiss();
                break;

            case R.id.dialog_right_btn: // 退出登录——确定
                // Logout dismisses the dialog, deletes the stored user, clears the in-memory user
                // and opens login, then finishes so back does not return to this screen.
                CommonDialogManager.getInstance().dismiss();
                UserDbUtils.deleteUser(app.getDbManager(), app.getUserInfo());
                app.setUser(null);
                Intent intent = new Intent(HiRoadHomeActivity.this, LoginActivity.class);
                intent.putExtra("next_activity", -1);
                startActivity(intent);
                finish();
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created first because initListeners, through updateUserInfo, builds avatar hierarchies
        // from it.
        hierarchyBuilder = new GenericDraweeHierarchyBuilder(getResources());

        // The translucent flag is applied only on KitKat and later; the tint manager then colors
        // the status bar with a transparent resource.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        // 使用颜色资源
        tintManager.setStatusBarTintResource(R.color.transparent);
        // The application object must be set before initListeners, which reads login state, user
        // info and prepared search data from it.
        app = (HiRoadApplication) getApplicationContext();

        setContentView(R.layout.activity_hiroad_home_above_layout);
        initViews();
        //注册EventBus
        EventBus.getDefault().register(this);

        // Registration with EventBus comes first, so responses the presenter posts can reach the
        // handlers below.
        presenter = new UmengLoginController(this);
        presenter.refreshUmengLogin();

        screenWidth = app.getScreenWidth();
        // For example, a 1080-pixel width gives 1080 * 310 / 375 = 892 after integer division.
        bannerHeight = screenWidth * 310 / 375;

        initListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //取消EventBus注册
        EventBus.getDefault().unregister(this);
        // The reference watcher is optional; when the application provides one, the destroyed
        // activity is handed to it.
        if (app.getRefWatcher() != null) {
            app.getRefWatcher().watch(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LocationEvent event) {
        // An empty or null city name shows the failure text; otherwise province and city fill the
        // success format string.
        if (TextUtils.isEmpty(event.getCityName())) {
            locationText.setText(R.string.location_fail);
        } else {
            locationText.setText(String.format(getString(R.string.location_success),
                    event.getProvinceName(), event.getCityName()));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShowEvent event) {
        // Sent when user state may have changed; redraws avatar and name and refreshes the login.
        updateUserInfo();
        presenter.refreshUmengLogin();
    }

    /* 刷新路线 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RouteSubjectListResponse response) {
        if (response.getErrorCode() == 0) {
            // The page number is read back from the request parameters as a string, so the handler
            // can tell a refresh (page 1) from a later page.
            int reqPage = Integer.valueOf((String) response.getRequestParams().get("requestPage"));
            List<RouteSubject> subjectList = response.getRouteSubjectlistInfo();
            if (subjectList != null && subjectList.size() != 0) {
                // Page 1 replaces the adapter so refreshed data drops older pages; other pages are
                // appended to the existing adapter.
                if (reqPage == 1) {
                    routeSubjectAdapter = new RouteSubjectAdapter(this, subjectList);
                    routeList.setAdapter(routeSubjectAdapter, true, (int) (screenWidth * 0.16));
                } else {
                    routeSubjectAdapter.addSubjects(subjectList);
                }
                // currentPage moves up only for a non-empty page, so an empty result leaves it in
                // place and the next scroll asks for the same page again.
                currentPage++;
            }
        } else {
            Toast.makeText(HiRoadHomeActivity.this, response.getErrorMsg(),
                    Toast.LENGTH_SHORT).show();
        }
        // The spinner, footer and both flags are reset on success, error and empty pages alike, so
        // a new request can always start afterwards.
        swipeRefreshLayout.setRefreshing(false);
        routeList.removeFootLoadingView();
        loading = false;
        loadingMore = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateLogoResponse response) {
        if (response.getErrorCode() == 0) {
            String returnMemberId = response.getMemberId();
            // The update is applied only when the returned member id, compared as strings, matches
            // the current user's id.
            if (String.valueOf(app.getUserInfo().getMemberId()).equals(returnMemberId)) {
                ToastUtil.makeToast(HiRoadHomeActivity.this, "头像更新成功", Toast.LENGTH_SHORT).show();
                String returnPath = response.getIconpath();
                app.getUserInfo().setIcon(returnPath);
                updateUserInfo();
                // The community profile's icon URL is updated and the avatar uploaded only when
                // CommonUtils reports a login there.
                if (CommonUtils.isLogin(this)) {
                    AppDataStore.getInstance().getCommUser().iconUrl
                            = UrlUtils.join(AppConstants.FILE_HOST, app.getUserInfo().getIcon());
                    presenter.uploadAvatar(UrlUtils.join(AppConstants.FILE_HOST, app.getUserInfo().getIcon()));
                }
            }
        } else {
            ToastUtil.makeToast(HiRoadHomeActivity.this, "头像更新失败",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.d(HiRoadHomeActivity.class.getSimpleName(), "onNewIntent()方法");
        super.onNewIntent(intent);
        // When the existing instance is reused for a new intent, the login is refreshed again.
        presenter.refreshUmengLogin();
    }

    @Override
    public void onPause() {
        super.onPause();
        // These calls pair with the HomeScreen page start and resume in onResume for analytics
        // tracking.
        MobclickAgent.onPageEnd("HomeScreen");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onRefresh() {
        // A refresh during any running load is refused, and the spinner is stopped right away
        // because no response will come to reset it.
        if (!loading && !loadingMore) {
            loading = true;
            // Resetting to page 1 makes the response handler replace the adapter instead of
            // appending.
            currentPage = 1;
            presenter.loadPage(currentPage);
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("HomeScreen");
        MobclickAgent.onResume(this);
    }
}
