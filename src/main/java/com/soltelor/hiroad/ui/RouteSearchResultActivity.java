/*
 * Shows a paged list of routes that match a city, a trip length and a route type passed in the
 * launching intent, with a summary of those filters in the search bar. onCreate reads the filters,
 * builds the list, and asks for page 1 through appSearch. Each response comes back as an
 * AppSearchResponse on the EventBus, and onEventMainThread either replaces or extends the
 * adapter's list. currentRequestPage is shared by the three paths that request pages: first load,
 * pull-to-refresh and scrolling to the end. It only advances when a page comes back with routes.
 */
package com.soltelor.hiroad.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.soltelor.hiroad.adapter.RouteListAdapter3;
import com.soltelor.hiroad.api.SearchApi;
import com.soltelor.hiroad.dialog.LoadingDialogManager;
import com.soltelor.hiroad.model.Route;
import com.soltelor.hiroad.model.prepareprodsearch.CityWheelInfo;
import com.soltelor.hiroad.model.prepareprodsearch.CycleWheelInfo;
import com.soltelor.hiroad.model.prepareprodsearch.RouteTypeWheelInfo;
import com.soltelor.hiroad.response.AppSearchResponse;
import com.soltelor.hiroad.login.ToastUtil;
import com.soltelor.hiroad.widget.HiRoadSearchLayout;
import com.soltelor.hiroad.widget.wraprecyclerview.WrapLoadingRecyclerView;
import com.soltelor.hiroad.zhuqingting.R;
import com.hiroad.common.DisplayUtils;
import com.hiroad.ioc.annotation.ContentView;
import com.hiroad.ioc.annotation.ViewInject;
import com.hiroad.ioc.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@ContentView(R.layout.activity_route_search_list)
public class RouteSearchResultActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private String keyWords = "";
    private View emptyHeadView;
    @ViewInject(R.id.search_input)
    private TextView searchInput;
    private String city;
    private String day;
    private String routeType;
    private String cityName;
    private String dayName;
    private String routeTypeName;
    private CityWheelInfo cityInfo;
    private CycleWheelInfo cycleInfo;
    private RouteTypeWheelInfo routeTypeInfo;
    private LayoutInflater inflater;
    private SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.touristroad_list)
    private WrapLoadingRecyclerView touristRouteListView;
    private RouteListAdapter3 routeSearchListAdapter;
    private List<Route> touristRoutes = new LinkedList<>();
    private int currentRequestPage = 1;
    /**
     * Upper bound on the page number that scrolling may request, so at most 20 pages of 10 routes
     * are loaded by scrolling.
     */
    private int MaxRequestPage = 20;
    /**
     * The request in flight, kept so that a newer search can cancel it.
     */
    private Request searchRequest;
    /**
     * Set when a next-page request starts and cleared by every response, so that repeated scroll
     * callbacks at the end of the list do not send duplicate requests.
     */
    private boolean isLoadingMore = false;
    @ViewInject(R.id.search_layout)
    private HiRoadSearchLayout searchLayout;

    /**
     * 搜索线路
     */
    private void appSearch(int pageIndex, int pageCapacity, final boolean showProgressDialog) {
        // Cancelling the previous request leaves only the latest search pending, so an older page
        // cannot overwrite newer results.
        if (searchRequest != null)
            searchRequest.cancel();
        HashMap<String, String> params = new HashMap<String, String>();
        if (hiRoadApplication.getUserInfo() != null)
            params.put("memberId", String.valueOf(hiRoadApplication.getUserInfo().getMemberId()));
        // The response echoes these params, and onEventMainThread reads requestPage back from them
        // to decide whether to replace or append the results.
        params.put("requestPage", String.valueOf(pageIndex));
        params.put("capacityPage", String.valueOf(pageCapacity));
        params.put("routeType", routeType);
        params.put("location", city);
        params.put("cycle", day);
        params.put("keyWords", keyWords);
        params.put("mainType", "1");
        params.put("isRandom", "1");
        // No result is returned here; SearchApi delivers the outcome later as an AppSearchResponse
        // event, which also dismisses this dialog.
        if (showProgressDialog)
            LoadingDialogManager.getInstance().show(RouteSearchResultActivity.this);
        searchRequest = SearchApi.appSearch3(this, params);
    }

    /**
     * Each of the three filter objects may be missing from the intent. A missing object, or an
     * empty field inside one, becomes "", so the request params and the summary never hold null.
     */
    private void getIntentData() {
        cityInfo = (CityWheelInfo) getIntent().getSerializableExtra("cityInfo");
        cycleInfo = (CycleWheelInfo) getIntent().getSerializableExtra("cycleInfo");
        routeTypeInfo = (RouteTypeWheelInfo) getIntent().getSerializableExtra("routeTypeInfo");
        if (cityInfo == null) {
            city = "";
            cityName = "";
        } else {
            city = TextUtils.isEmpty(cityInfo.getCity()) ? "" : cityInfo.getCity();
            cityName = TextUtils.isEmpty(cityInfo.getCityName()) ? "" : cityInfo.getCityName();
        }
        if (cycleInfo == null) {
            day = "";
            dayName = "";
        } else {
            day = TextUtils.isEmpty(cycleInfo.getDay()) ? "" : cycleInfo.getDay();
            dayName = TextUtils.isEmpty(cycleInfo.getDayName()) ? "" : cycleInfo.getDayName();
        }
        if (routeTypeInfo == null) {
            routeType = "";
            routeTypeName = "";
        } else {
            routeType = TextUtils.isEmpty(routeTypeInfo.getRouteType()) ? "" : routeTypeInfo.getRouteType();
            routeTypeName = TextUtils.isEmpty(routeTypeInfo.getRouteName()) ? "" : routeTypeInfo.getRouteName();
        }

        // Builds a summary such as cityName "X", dayName "3" and no route type: "X·" then "X·3
        // Day·", and the trailing "·" is cut, leaving "X·3 Day".
        StringBuffer sb = new StringBuffer();
        if (!TextUtils.isEmpty(cityName)) {
            sb.append(cityName).append("·");
        }

        if (!TextUtils.isEmpty(dayName)) {
            sb.append(dayName).append(" Day").append("·");
        }

        if (!TextUtils.isEmpty(routeTypeName)) {
            sb.append(routeTypeName).append("·");
        }
        String temp = sb.toString();
        // The length check keeps an empty summary, with no filters at all, from being cut.
        if (temp.length() > 0 && temp.lastIndexOf("·") == temp.length() - 1)
            temp = temp.substring(0, temp.length() - 1);
        searchInput.setText(temp);
    }

    private void initViews() {
        // On KitKat and later the search bar is pushed below the status bar by its height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) searchLayout.getLayoutParams();
            layoutParams.topMargin = DisplayUtils.getStatusBarHeight(this);
            searchLayout.setLayoutParams(layoutParams);
        }

        emptyHeadView = View.inflate(this, R.layout.empty_head, null);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.accent);
        swipeRefreshLayout.setOnRefreshListener(this);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        touristRouteListView.addHeaderView(emptyHeadView);
        touristRouteListView.setLayoutManager(layoutManager);
        touristRouteListView.setItemAnimator(new DefaultItemAnimator());
        routeSearchListAdapter = new RouteListAdapter3(RouteSearchResultActivity.this, touristRoutes);
        touristRouteListView.setAdapter(routeSearchListAdapter);
        touristRouteListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItemPositions = layoutManager.findLastCompletelyVisibleItemPosition();
                int firstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                int itemCount = layoutManager.getItemCount();
                // Pull-to-refresh is only possible while the item at position 0 is fully visible,
                // so a downward drag in the middle of the list scrolls instead of refreshing.
                swipeRefreshLayout.setEnabled(firstCompletelyVisibleItemPosition == 0);
                // Load the next page once the list is scrolled down to its last item
                if (itemCount > 0 && lastVisibleItemPositions >= itemCount - 1 && dy > 0 && !isLoadingMore) {
                    // currentRequestPage already names the next unloaded page, because each
                    // non-empty response increments it.
                    if (currentRequestPage <= MaxRequestPage) {
                        touristRouteListView.addFootLoadingView();
                        appSearch(currentRequestPage, 10, false);
                        // The flag is set after the request is sent; the response handler clears
                        // it whether the call succeeded or failed.
                        isLoadingMore = true;
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = LayoutInflater.from(RouteSearchResultActivity.this);
        // Registration happens before the first appSearch so that the response event has a
        // subscriber.
        EventBus.getDefault().register(this);
        // The filters must be read before the first search, because appSearch sends city, day and
        // routeType as params.
        getIntentData();
        initViews();
        appSearch(currentRequestPage, 10, true);
    }

    @OnClick(R.id.fanhui_btn)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fanhui_btn:
                finish();
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Replaces the layout and drops the view and list references once the screen is destroyed;
        // when a RefWatcher is present, the destroyed activity is then handed to it to watch.
        setContentView(R.layout.empty_view);
        routeSearchListAdapter = null;
        touristRoutes = null;
        touristRouteListView = null;
        swipeRefreshLayout = null;
        searchLayout = null;
        System.gc();
        if (hiRoadApplication.getRefWatcher() != null) {
            hiRoadApplication.getRefWatcher().watch(this);
        }
    }

    /**
     * 搜索结果请求回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AppSearchResponse response) {
        // The dialog, refresh spinner, footer and loading flag are reset before the error code is
        // checked, so a failed page also ends the loading state. The page number stays the same,
        // and the next scroll asks for it again.
        LoadingDialogManager.getInstance().dismissDialog();
        swipeRefreshLayout.setRefreshing(false);
        touristRouteListView.removeFootLoadingView();
        isLoadingMore = false;
        if (response.getErrorCode() == 0) {
            // The page number comes from the request that produced this response, not from
            // currentRequestPage.
            int requestPage = Integer.valueOf((String) response.getRequestParams().get("requestPage"));
            if (response.getTouristRouteInfo() == null || response.getTouristRouteInfo().size() == 0) {
                // An empty page 1 means the filters match nothing, while an empty later page means
                // the list is exhausted. In both cases the page counter stays unchanged.
                if (requestPage == 1) {
                    ToastUtil.makeToast(this, "没有找到相关路线", 400).show();
                } else {
                    ToastUtil.makeToast(this, "没有更多路线了", 400).show();
                }
            } else {
                // Page 1, from first load or pull-to-refresh, replaces the list; later pages are
                // appended. For example, a refresh resets the counter to 1, page 1 replaces the
                // list, and the counter becomes 2.
                if (requestPage == 1) {
                    routeSearchListAdapter.setRoutes(response.getTouristRouteInfo());
                } else {
                    routeSearchListAdapter.addRoutes(response.getTouristRouteInfo());
                }
                currentRequestPage++;
            }
        }
    }

    /**
     * 搜索下拉刷新
     */
    @Override
    public void onRefresh() {
        // Resetting the counter to 1 makes the response replace the list instead of appending to
        // it.
        LoadingDialogManager.getInstance().dismissDialog();
        currentRequestPage = 1;
        appSearch(currentRequestPage, 10, false);
    }

    @Override
    public void finish() {
        super.finish();
        // No enter animation for the screen below; this one slides out downward.
        overridePendingTransition(0, R.anim.slide_out_bottom);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page tracking starts here and is closed in onPause.
        MobclickAgent.onPageStart("RouteSearchScreen");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RouteSearchScreen");
        MobclickAgent.onPause(this);
    }
}
