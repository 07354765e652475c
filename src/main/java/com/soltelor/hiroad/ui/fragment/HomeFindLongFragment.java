/*
 * Shows a paged, pull-to-refresh list of routes filtered by a city and an area picked in two
 * spinners. Searches go through RouteSearchPresenter, and results come back later as
 * LongRouteSearchResponse events on the main thread through EventBus. In the event handler, page 1
 * replaces the list and later pages are appended. The fields shortRequestPage, isRefreshing and
 * isLoadingMore are shared by the scroll listener, the spinner listeners, onRefresh, onResume and
 * the event handler. currentLocation and currentArea are read from the spinner selections just
 * before each search.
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

import com.soltelor.hiroad.crypto.AppDataStore;
import com.soltelor.hiroad.dialog.LoadingDialogManager;
import com.soltelor.hiroad.model.AreaItem;
import com.soltelor.hiroad.model.prepareprodsearch.CityWheelInfo;
import com.soltelor.hiroad.request.LongRouteSearchResponse;
import com.soltelor.hiroad.ui.presenter.RouteSearchPresenter;
import com.soltelor.hiroad.ui.zqt.adapter.RouteAdapter;
import com.soltelor.hiroad.widget.NiceSpinner;
import com.soltelor.hiroad.widget.decoration.VerticalEdgeDecoration;
import com.soltelor.hiroad.widget.layoutmanager.MyLayoutManager;
import com.soltelor.hiroad.zhuqingting.R;
import com.hiroad.common.DisplayUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFindLongFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView routeList;

    private LayoutInflater inflater;
    private RouteAdapter routeAdapter;

    private NiceSpinner locationSpinner;
    private NiceSpinner areaSpinner;

    /**
     * Next page to request. Spinner clicks, refresh and resume reset it to 1. Only a response with
     * a non-empty route list increments it, so after an empty or failed page the next scroll asks
     * for the same page again.
     */
    private int shortRequestPage = 1;

    /**
     * Both flags are cleared together when any response arrives. Scroll loading and onRefresh
     * check both before starting a request; the spinner listeners do not check them.
     */
    private boolean isRefreshing = false;
    private boolean isLoadingMore = false;
    /**
     * Scroll loading stops once shortRequestPage goes above this value, so page 50 is the last one
     * fetched by scrolling.
     */
    private int MAX_PAGES = 50;

    private RouteSearchPresenter mPresenter;
    private View mRootView;

    private String currentLocation;
    private String currentArea;

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                activity.finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; onEventMainThread below receives the search
        // results.
        EventBus.getDefault().register(this);
        inflater = LayoutInflater.from(getContext());
        mPresenter = new RouteSearchPresenter();
        mPresenter.attach(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built only once and reused if the fragment's view is created again, so the
        // listeners, the spinner selections and the loaded routes carry over.
        if (mRootView == null) {
            mRootView = getLayoutInflater(savedInstanceState).inflate(R.layout.fragment_home_find_long_layout, null);

            locationSpinner = (NiceSpinner) mRootView.findViewById(R.id.location_select);
            areaSpinner = (NiceSpinner) mRootView.findViewById(R.id.area_select);

            // The spinners show copies of AppDataStore's lists. Later code looks up their selected
            // indices in hiRoadApplication.getPrepareProdSearchInfo(), so both sources must list
            // the same items in the same order.
            locationSpinner.attachDataSource(new ArrayList<CityWheelInfo>(AppDataStore.getInstance().getPrepareSearch().getCityListInfo()));
            areaSpinner.attachDataSource(new ArrayList<AreaItem>(AppDataStore.getInstance().getPrepareSearch().getArealistInfo()));

            routeList = (RecyclerView) mRootView.findViewById(R.id.route_list);
            swipeRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.swipe_layout);
            mRootView.findViewById(R.id.back_btn).setOnClickListener(this);

            swipeRefreshLayout.setColorSchemeResources(R.color.primary);

            final MyLayoutManager layoutManager = new MyLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

            routeList.setLayoutManager(layoutManager);
            routeList.setHasFixedSize(false);
            routeList.addItemDecoration(new VerticalEdgeDecoration(DisplayUtils.dip2px(getContext(), 10.0F), true));
            // Starts with no routes; fillData or the first response fills it.
            routeAdapter = new RouteAdapter(getContext(), null);
            routeList.setAdapter(routeAdapter);

            // 滑动到底部时加载下一页
            routeList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int firstVisibleItemPos = layoutManager.findFirstVisibleItemPosition();
                    int lastVisibleItemPos = layoutManager.findLastVisibleItemPosition();
                    int totalItemCount = layoutManager.getItemCount();

                    // Pull-to-refresh is enabled only while the first item is visible, so swiping
                    // partway down the list does not start a refresh.
                    swipeRefreshLayout.setEnabled(firstVisibleItemPos == 0);

                    // With 20 items, a last visible position of 19 meets 19 >= 19, and a downward
                    // scroll (dy > 0) starts a load. Upward scrolls and callbacks with dy 0 do not
                    // start one.
                    if (totalItemCount > 0 && lastVisibleItemPos >= totalItemCount - 1 && dy > 0) {
                        if (!isLoadingMore
                                && !isRefreshing
                                && shortRequestPage <= MAX_PAGES) {
                            isLoadingMore = true;

                            currentLocation = ((CityWheelInfo)hiRoadApplication.getPrepareProdSearchInfo().getCityListInfo()
                                    .get(locationSpinner.getSelectedIndex())).getCity();

                            currentArea = ((AreaItem)hiRoadApplication.getPrepareProdSearchInfo().getArealistInfo()
                                    .get(areaSpinner.getSelectedIndex())).getAreaCode();

                            // The counter is not advanced here; it moves only when results arrive.
                            searchLongApp(true, shortRequestPage);
                        }
                    }
                }
            });

            swipeRefreshLayout.setOnRefreshListener(this);

            locationSpinner.addOnItemClickListener(locationItemClickListener);

            areaSpinner.addOnItemClickListener(areaItemClickListener);

            fillData();
        }
        return mRootView;
    }

    // Spinner 子项目
    AdapterView.OnItemClickListener locationItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A new city selection drops the shown routes and calls cancelAreaSearch, then starts
            // page 1. The city comes from the clicked position and the area from the other
            // spinner's current selection.
            routeAdapter.clearRoutes();
            mPresenter.cancelAreaSearch();
            LoadingDialogManager.getInstance().show(getContext());

            isRefreshing = true;
            shortRequestPage = 1;
            currentLocation = ((CityWheelInfo)hiRoadApplication.getPrepareProdSearchInfo().getCityListInfo()
                    .get(position)).getCity();

            currentArea = ((AreaItem)hiRoadApplication.getPrepareProdSearchInfo().getArealistInfo()
                    .get(areaSpinner.getSelectedIndex())).getAreaCode();

            searchLongApp(true, shortRequestPage);
        }
    };

    AdapterView.OnItemClickListener areaItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Mirror of the city listener: the area comes from the clicked position and the city
            // from the location spinner's selection.
            routeAdapter.clearRoutes();
            mPresenter.cancelAreaSearch();
            LoadingDialogManager.getInstance().show(getContext());

            isRefreshing = true;
            shortRequestPage = 1;
            currentLocation = ((CityWheelInfo)hiRoadApplication.getPrepareProdSearchInfo().getCityListInfo()
                    .get(locationSpinner.getSelectedIndex())).getCity();

            currentArea = ((AreaItem)hiRoadApplication.getPrepareProdSearchInfo().getArealistInfo()
                    .get(position)).getAreaCode();

            searchLongApp(true, shortRequestPage);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Presenter cleanup runs after unregistering, so no further events reach this fragment.
        mPresenter.clear();
        if(hiRoadApplication.getRefWatcher()!=null) {
            hiRoadApplication.getRefWatcher().watch(this);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LongRouteSearchResponse longRouteSearchResponse) {
        // Every response, success or failure, clears the loading dialog, the swipe indicator and
        // both flags, so a later scroll or refresh can run again.
        LoadingDialogManager.getInstance().dismissDialog();
        swipeRefreshLayout.setRefreshing(false);
        isRefreshing = false;
        isLoadingMore = false;

        // The page number is read back from the request parameters rather than from
        // shortRequestPage, so the handler replaces the list on page 1 and appends otherwise. A
        // missing or non-numeric value throws NumberFormatException.
        int requestPage = Integer.valueOf((String)longRouteSearchResponse.getRequestParams().get("requestPage"));
        if (longRouteSearchResponse.getErrorCode() == 0) {

            if (longRouteSearchResponse.getTouristRouteInfo() != null && longRouteSearchResponse.getTouristRouteInfo().size() != 0) {
                if (requestPage == 1) {
                    routeAdapter.setRoutes(longRouteSearchResponse.getTouristRouteInfo());
                } else {
                    routeAdapter.addRoutes(longRouteSearchResponse.getTouristRouteInfo());
                }
                // For example, a page-1 response with routes moves the counter from 1 to 2, and
                // the next scroll to the bottom asks for page 2.
                shortRequestPage++;
            } else {
                // Also shown when a later page comes back empty, which happens when scrolling past
                // the last results.
                Toast.makeText(getContext(), "没有找到相关路线", Toast.LENGTH_SHORT).show();
            }


        } else {
            Toast.makeText(getContext(), longRouteSearchResponse.getErrorMsg(), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FindLongScreen");
    }

    @Override
    public void onRefresh() {
        // A refresh gesture made while a request is running is ignored, and the indicator is
        // stopped at once.
        if (!isLoadingMore && !isRefreshing) {
            isRefreshing = true;
            mPresenter.cancelAreaSearch();
            shortRequestPage = 1;
            currentLocation = ((CityWheelInfo)hiRoadApplication.getPrepareProdSearchInfo().getCityListInfo()
                    .get(locationSpinner.getSelectedIndex())).getCity();

            currentArea = ((AreaItem)hiRoadApplication.getPrepareProdSearchInfo().getArealistInfo()
                    .get(areaSpinner.getSelectedIndex())).getAreaCode();

            // Unlike the spinner listeners, no loading dialog is shown here; the event handler
            // stops the swipe indicator when the result arrives.
            searchLongApp(false, shortRequestPage);
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("FindLongScreen");
        // A new first-page search runs on resume only when the list is empty, for example when
        // fillData found nothing or the last search returned no routes.
        if(routeAdapter.getItemCount()==0){
            isRefreshing = true;
            mPresenter.cancelAreaSearch();
            shortRequestPage = 1;
            currentLocation = ((CityWheelInfo)hiRoadApplication.getPrepareProdSearchInfo().getCityListInfo()
                    .get(locationSpinner.getSelectedIndex())).getCity();

            currentArea = ((AreaItem)hiRoadApplication.getPrepareProdSearchInfo().getArealistInfo()
                    .get(areaSpinner.getSelectedIndex())).getAreaCode();

            searchLongApp(true, shortRequestPage);
        }
    }

    /**
     * Uses the recommended routes already held in the application's search info, so no request is
     * needed. When that list is non-empty, onResume skips its first search.
     */
    private void fillData() {
        // 先去内存中获取
        if (hiRoadApplication.getPrepareProdSearchInfo().getRecommendTouristRouteList() != null) {
            routeAdapter.setRoutes(hiRoadApplication.getPrepareProdSearchInfo().getRecommendTouristRouteList());
        }
    }

    /**
     * The result is not returned; it arrives through onEventMainThread. The boolean argument is
     * not forwarded to the presenter.
     */
    private void searchLongApp(boolean isLoadMore, int requestPage) {
        mPresenter.searchAreaRoutes(currentLocation, currentArea, requestPage);
    }
}
