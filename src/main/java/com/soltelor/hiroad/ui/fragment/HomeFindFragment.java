/*
 * Lists tourist routes for the city chosen in a spinner. Page 1 is loaded on resume (when the list
 * is empty), on city change and on pull-to-refresh, and further pages load when scrolling reaches
 * the bottom. RouteSearchPresenter sends the requests, and the answer returns as an
 * AppSearchResponse event. The isRefreshing and isLoadingMore flags stop overlapping requests; the
 * response handler clears them, and shortRequestPage always holds the next page to ask for.
 */
package com.soltelor.hiroad.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.soltelor.hiroad.adapter.RouteListAdapter;
import com.soltelor.hiroad.crypto.AppDataStore;
import com.soltelor.hiroad.dialog.LoadingDialogManager;
import com.soltelor.hiroad.model.prepareprodsearch.CityWheelInfo;
import com.soltelor.hiroad.response.AppSearchResponse;
import com.soltelor.hiroad.ui.presenter.RouteSearchPresenter;
import com.soltelor.hiroad.widget.NiceSpinner;
import com.soltelor.hiroad.widget.decoration.VerticalEdgeDecoration;
import com.soltelor.hiroad.widget.layoutmanager.MyLayoutManager;
import com.soltelor.hiroad.zhuqingting.R;
import com.hiroad.common.DisplayUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFindFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private NiceSpinner citySpinner;

    private SwipeRefreshLayout swipeRefreshLayout;

    private RecyclerView routeList;

    private LayoutInflater inflater;

    private String currentCity;

    private View  mRootView;

    /**
     * The next page to request; it advances only after a response that returned routes.
     */
    private int shortRequestPage = 1;

    private boolean isRefreshing = false;
    private boolean isLoadingMore = false;

    private RouteListAdapter routeAdapter;

    private RouteSearchPresenter mPresenter;

    /**
     * Paging stops once shortRequestPage goes past this value, so pages 1 to 50 can be requested.
     */
    private int MAX_PAGES = 50;

    /**
     * Requests shortRequestPage for currentCity; callers must set both fields first. The
     * isLoadMore flag is not passed on, because the response handler tells a reload from an append
     * by the page number alone.
     */
    private void searchLongApp(final boolean isLoadMore) {
        mPresenter.searchRoutes(currentCity, "", shortRequestPage);
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        inflater = LayoutInflater.from(getContext());
        mPresenter=new RouteSearchPresenter();
        mPresenter.attach(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = getLayoutInflater(savedInstanceState).inflate(R.layout.fragment_home_find_layout, null);
            citySpinner = (NiceSpinner) mRootView.findViewById(R.id.city_select);
            List<CityWheelInfo> cityWheelInfoList = new ArrayList<>(AppDataStore.getInstance().getPrepareSearch().getCityListInfo());
            citySpinner.attachDataSource(cityWheelInfoList);
            routeList = (RecyclerView) mRootView.findViewById(R.id.route_list);
            swipeRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.swipe_layout);
            swipeRefreshLayout.setColorSchemeResources(R.color.primary);
            final MyLayoutManager layoutManager = new MyLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            routeList.setLayoutManager(layoutManager);
            int mPadding = DisplayUtils.dip2px(getContext(), 10);
            VerticalEdgeDecoration verticalEdgeDecoration = new VerticalEdgeDecoration(mPadding,true);
            routeList.addItemDecoration(verticalEdgeDecoration);
            routeList.setHasFixedSize(false);

            routeAdapter = new RouteListAdapter(getContext(), null, inflater);

            routeList.setAdapter(routeAdapter);
            routeList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // findLastVisibleItemPosition is what decides the bottom check. For example,
                    // with 20 items, a last visible position of 19 while scrolling down (dy > 0)
                    // triggers the next page.
                    int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    int visibleItemCount = layoutManager.findLastVisibleItemPosition();
                    int totalItemCount = layoutManager.getItemCount();
                    // Pull-to-refresh is allowed only while the first item is visible, so the
                    // swipe gesture does not fight list scrolling.
                    swipeRefreshLayout.setEnabled(firstVisibleItem == 0);
                    if (totalItemCount > 0 && visibleItemCount >= (totalItemCount - 1) && dy > 0) {// 到达底部
                        if (!isLoadingMore && !isRefreshing && shortRequestPage <= MAX_PAGES) {
                            isLoadingMore = true;
                            currentCity = hiRoadApplication.getPrepareProdSearchInfo().getCityListInfo().get(citySpinner.getSelectedIndex()).getCity();
                            searchLongApp(true);
                        }
                    }
                }
            });
            swipeRefreshLayout.setOnRefreshListener(this);
            citySpinner.addOnItemClickListener(cityItemClickListener);
        }
        return mRootView;
    }

    AdapterView.OnItemClickListener cityItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Choosing a city clears the list and cancels any running search before page 1 of the
            // new city is requested. Setting isRefreshing blocks load-more until the response
            // arrives.
            routeAdapter.clearRoutes();
            mPresenter.cancelSearch();
            LoadingDialogManager.getInstance().show(getContext());
            isRefreshing = true;
            shortRequestPage = 1;
            currentCity = hiRoadApplication.getPrepareProdSearchInfo().getCityListInfo().get(i).getCity();
            mPresenter.searchRoutes(currentCity, "", shortRequestPage);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mPresenter.clear();
        if (hiRoadApplication.getRefWatcher() != null) {
            hiRoadApplication.getRefWatcher().watch(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AppSearchResponse appSearchResponse) {
        // Both flags are cleared whatever the result, so a failed request still lets the user
        // refresh or page again.
        LoadingDialogManager.getInstance().dismissDialog();
        swipeRefreshLayout.setRefreshing(false);
        isRefreshing = false;
        isLoadingMore = false;
        // The page number is read back from the request parameters: page 1 replaces the list and
        // later pages append. An empty result shows a notice and leaves the page counter
        // unchanged.
        int requestPage = Integer.valueOf((String) appSearchResponse.getRequestParams().get("requestPage"));
        if (appSearchResponse.getErrorCode() == 0) {
            //验证请求数据
            if (appSearchResponse.getTouristRouteInfo() != null && appSearchResponse.getTouristRouteInfo().size() != 0) {
                if (requestPage == 1) {
                    routeAdapter.setRoutes(appSearchResponse.getTouristRouteInfo());

                } else {
                    routeAdapter.addRoutes(appSearchResponse.getTouristRouteInfo());
                }
                shortRequestPage++;
            } else {
                Toast.makeText(getContext(), "没有找到相关路线", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getContext(), appSearchResponse.getErrorMsg(),Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FindScreen");
    }

    @Override
    public void onRefresh() {
        // Ignored while any request is running; the spinner is stopped at once, because no
        // response will arrive for this gesture.
        if (isLoadingMore || isRefreshing) {
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        isRefreshing = true;
        mPresenter.cancelSearch();
        shortRequestPage = 1;
        currentCity = hiRoadApplication.getPrepareProdSearchInfo().getCityListInfo().get(citySpinner.getSelectedIndex()).getCity();
        searchLongApp(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("FindScreen");
        // Page 1 is fetched only when the list is empty, so returning to the screen keeps the
        // routes and position already loaded.
        if (routeAdapter.getItemCount() == 0) {
            isRefreshing = true;
            mPresenter.cancelAreaSearch();
            shortRequestPage = 1;
            currentCity = hiRoadApplication.getPrepareProdSearchInfo().getCityListInfo().get(citySpinner.getSelectedIndex()).getCity();
            mPresenter.searchRoutes(currentCity, "", shortRequestPage);
        }
    }
}
