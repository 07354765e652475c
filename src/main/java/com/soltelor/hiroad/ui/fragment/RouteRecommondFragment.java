/*
 * Shows a paged list of recommended routes under a looping banner header. lazyLoad asks for page 1
 * while no routes are held, and scrolling down to the last fully visible item adds a footer and
 * asks for the next page. onRefresh asks for page 1 again. SearchApi.appRecommend sends the
 * request, and the result comes back on the main thread as a RouteRecommendResponse through
 * EventBus; the fragment registers for it in onCreate and unregisters in onDestroy. The handler
 * builds the ParallaxRecyclerAdapter on the first success, replaces the rows for page 1 and
 * appends them for later pages, and sets up or refreshes the banner header.
 */
package com.soltelor.hiroad.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.soltelor.hiroad.adapter.BannerAdapter2;
import com.soltelor.hiroad.adapter.holder.RouteViewHolder;
import com.soltelor.hiroad.api.SearchApi;
import com.soltelor.hiroad.crypto.AppConstants;
import com.soltelor.hiroad.model.Route;
import com.soltelor.hiroad.model.RouteBanner;
import com.soltelor.hiroad.response.RouteRecommendResponse;
import com.soltelor.hiroad.ui.RouteDetailActivity;
import com.soltelor.hiroad.widget.flowview.CircleFlowIndicator;
import com.soltelor.hiroad.widget.flowview.ViewFlow;
import com.soltelor.hiroad.widget.parallaxrecyclerview.ParallaxRecyclerAdapter;
import com.soltelor.hiroad.zhuqingting.R;
import com.hiroad.common.UrlUtils;
import com.hiroad.ioc.FragmentViewUtil;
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

@ContentView(R.layout.fragment_route_recommend_list_layout)
public  class RouteRecommondFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{
	private View rootView ;
	private View headView ;
	/**
	 * Null until the first successful response creates it in onEventMainThread.
	 */
	private ParallaxRecyclerAdapter routeListAdapter = null;
	@ViewInject(R.id.tourisroute_list)
    private RecyclerView tourisrouteList;

    private ViewFlow topBanner;
    private CircleFlowIndicator bannerIndicator;
    /**
     * Banner size built in onCreate: full screen width, and a height of width * 705 / 750 using
     * integer division.
     */
    private FrameLayout.LayoutParams topBannerParam;
    private BannerAdapter2 bannerAdapter;
    private TextView routeCycleDayView;
    private LinearLayoutManager layoutManagerFixed;

	private boolean isSendingData = false ;
	/**
	 * True from the moment a next-page request starts until any response arrives, so repeated
	 * scroll events do not request the same page twice.
	 */
	private boolean isLoadingMore = false;
	/**
	 * The list given to the adapter when it is created; lazyLoad tests its size to decide whether
	 * the first request is still needed.
	 */
	private List<Route> routes = new LinkedList<>();
	private Request routeRecommondSearchRequest ;
	/**
	 * The last page that came back with routes, 0 before any; the next-page request always asks
	 * for this value plus one.
	 */
	private int currentRequestPage = 0;
	private int maxRequestPage = 10 ;

	/**
	 * Inflates the banner header without attaching it to anything. The header is attached to the
	 * list only when the first banner data arrives.
	 */
	private void initViews(){

        headView = LayoutInflater.from(activity).inflate(R.layout.fragment_route_recommond_topbanner_layout,null,false);
        topBanner = (ViewFlow)headView.findViewById(R.id.route_banner);
        bannerIndicator = (CircleFlowIndicator)headView.findViewById(R.id.route_indic);
        routeCycleDayView = (TextView)headView.findViewById(R.id.route_cycle_day);

        topBanner.setLayoutParams(topBannerParam);
        topBanner.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {
            @Override
            public void onSwitched(View view, int position) {
                RouteBanner mBanner = bannerAdapter.getBanner(position);
                // A null or empty cycle string is replaced by "0" before it is formatted into
                // route_cycle_day, so the label never shows an empty number.
                String routeCycle = TextUtils.isEmpty(mBanner.getBannerRecommendCycle())?"0":mBanner.getBannerRecommendCycle();
                routeCycleDayView.setText(String.format(getResources().getString(R.string.route_cycle_day),routeCycle));
            }
        });

        topBanner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                RouteBanner mBanner = bannerAdapter.getBanner(position);
                String routeCycle = TextUtils.isEmpty(mBanner.getBannerRecommendCycle())?"0":mBanner.getBannerRecommendCycle();
                routeCycleDayView.setText(String.format(getResources().getString(R.string.route_cycle_day),routeCycle));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        //流式控件与滚动控件绑定
        topBanner.setViewGroup(tourisrouteList);

        layoutManagerFixed = new LinearLayoutManager(activity);
        layoutManagerFixed.setOrientation(LinearLayoutManager.VERTICAL);
        tourisrouteList.setLayoutManager(layoutManagerFixed);
        tourisrouteList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Counts only fully visible rows; findLastCompletelyVisibleItemPosition gives -1
                // when none is fully visible, which never meets the load condition.
                int lastPosition = layoutManagerFixed.findLastCompletelyVisibleItemPosition();
                layoutManagerFixed.findFirstCompletelyVisibleItemPosition();
                int itemCount = layoutManagerFixed.getItemCount();
                // load the next page once the last item is reached while scrolling down
                if((itemCount>0) && (lastPosition >= itemCount-1) && dy>0 && (!isLoadingMore)){
                    // Example: with 11 items, last fully visible position 10, dy 5 and no load
                    // running, the footer is added and page currentRequestPage + 1 is requested.
                    // isLoadingMore then stays true until onEventMainThread clears it.
                    routeListAdapter.addFooter();
                    routeRecommondSearch(currentRequestPage + 1, false);
                    isLoadingMore = true;
                }
            }
        });

	}

    /**
     * The previous request object is cancelled before a new one is started, and the new one is
     * kept so the next call can cancel it. Each request asks for 5 routes per page, and memberId
     * is sent only when user info is present.
     */
    private void routeRecommondSearch(int requestPage,boolean showLoading){
        isSendingData = true;
        if(showLoading){showLoadingView();}
        if(routeRecommondSearchRequest != null){
        	routeRecommondSearchRequest.cancel();
        }
        HashMap<String,String> param = new HashMap<String,String>();
        param.put("requestPage", String.valueOf(requestPage));
        param.put("capacityPage", "5");
        if(hiRoadApplication.getUserInfo()!=null) {
            param.put("memberId", String.valueOf(hiRoadApplication.getUserInfo().getMemberId()));
        }
        routeRecommondSearchRequest = SearchApi.appRecommend(activity,param);
    }

	@Override
	protected void lazyLoad() {
		Log.d(RouteRecommondFragment.class.getSimpleName(),"lazyLoad()");
		// The first request is sent only while no routes are held, so returning to this page does
		// not reload the list.
		if(routes.size() == 0){
			Log.d(RouteRecommondFragment.class.getSimpleName(),"lazyLoad()------routeRecommondSearch()");
            routeRecommondSearch(currentRequestPage + 1, true);
        }
	}

	@OnClick(R.id.tourisrouteitem_layout) public void onClick(View v) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Needs hiRoadApplication to be set before this line. Example: a 1080 px wide screen gives
        // a banner 1080 x 1015, since 1080 * 705 / 750 is 1015.2 and integer division drops the
        // fraction.
        topBannerParam = new FrameLayout.LayoutParams(hiRoadApplication.getScreenWidth(),hiRoadApplication.getScreenWidth()*705/750);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view tree is built and initViews runs once per instance; later calls reuse rootView.
        if(rootView == null) {
            rootView = FragmentViewUtil.inject(this, inflater, container);
            initViews();
        }
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
        EventBus.getDefault().unregister(this);
	}

    /**
     * Every response, including an error, dismisses the loading view, removes the footer and
     * clears both flags. A failed next-page load can therefore be retried by scrolling again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RouteRecommendResponse routeRecommendResponse) {
    	dismissLoadingView();
        if(routeListAdapter!=null){
            routeListAdapter.removeFooters();
        }
        isSendingData = false;
        isLoadingMore = false;
        // Only error code 0 changes the list or the banner; any other code leaves them as they
        // are.
        if(routeRecommendResponse.getErrorCode() == 0) {
        	//初始化Adapter配置
            if(routeListAdapter==null) {
                routeListAdapter = new ParallaxRecyclerAdapter<Route >(activity,routes);
                routeListAdapter.setWrappedAdapter(new ParallaxRecyclerAdapter.WrappedAdapter() {
                    @Override
                    public int getCount() {
                        return routes==null ? 0 : routes.size();
                    }

                    @Override
                    public RecyclerView.ViewHolder createViewHolder(ViewGroup viewGroup, int position) {
                        View v = LayoutInflater.from(activity).inflate(R.layout.fragment_route_recommond_listitem, viewGroup, false);
                        RouteViewHolder viewHolder = new RouteViewHolder(v);
                        return viewHolder;
                    }

                    @Override
                    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
                        // Rows are read through the adapter's getItem, so binding follows whatever
                        // setItems or appendItems last stored.
                        Route route = (Route) routeListAdapter.getItem(i);
                        String imagePath = UrlUtils.join(AppConstants.FILE_HOST, route.getListImage());
                        Uri uri = Uri.parse(imagePath);
                        ((RouteViewHolder) viewHolder).routeImage.setImageURI(uri);
                        ((RouteViewHolder) viewHolder).routeName.setText(route.getRouteName());
                        ((RouteViewHolder) viewHolder).routeCycleDay.setText(String.format(activity.getString(R.string.route_cycle_day), route.getRouteCycle()));

                    }
                });
                // A tap opens RouteDetailActivity with the route id as a string, plus the name,
                // the description and the list image path.
                routeListAdapter.setOnItemClickListener(new ParallaxRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int i) {
                        Route route = (Route) routeListAdapter.getItem(i);
                        Intent intent = new Intent(activity, RouteDetailActivity.class);
                        intent.putExtra("routeId", String.valueOf(route.getRouteId()));
                        intent.putExtra("routeName", route.getRouteName());
                        intent.putExtra("routeDesc", route.getRouteDesc());
                        intent.putExtra("detailBgUrl", route.getListImage());
                        startActivity(intent);
                    }
                });
            }
            // The page number is read back from the request parameters carried by the response, as
            // the string routeRecommondSearch put there. This value decides between replacing and
            // appending the rows. A non-numeric value makes Integer.valueOf throw
            // NumberFormatException.
            int requestPage = Integer.valueOf((String)routeRecommendResponse.getRequestParam().get("requestPage"));
            // An empty result leaves currentRequestPage unchanged, so the next scroll to the end
            // requests the same page again. Page 1 shows the "no routes found" toast; later pages
            // show "no more routes".
            if(routeRecommendResponse.getTouristRouteInfo()==null || routeRecommendResponse.getTouristRouteInfo().size()==0 ){
            	if(requestPage == 1) {
            		Toast.makeText(activity, "没有搜索线路！", Toast.LENGTH_SHORT).show();
            	}else{
            		Toast.makeText(activity, "没有更多线路了！", Toast.LENGTH_SHORT).show();
            	}
            }else {
                // Page 1 resets the counter to 1 and replaces the rows; any other page adds one to
                // the counter and appends. After pages 1 and 2 the counter is 2, so the next
                // scroll asks for page 3.
                if(requestPage == 1) {
                	currentRequestPage = 1;
                    routeListAdapter.setItems(routeRecommendResponse.getTouristRouteInfo());
                }else{
                	currentRequestPage ++ ;
                    routeListAdapter.appendItems(routeRecommendResponse.getTouristRouteInfo());
                }
            }
            if(routeRecommendResponse.getRouteBannerInfo() !=null && routeRecommendResponse.getRouteBannerInfo().size()>0 ) {
                // The first banner data creates the adapter and the indicator, sets the side
                // buffer to the banner count and attaches the header to the list. Later data only
                // swaps the banners and the buffer.
                if (bannerAdapter == null) {
                	bannerAdapter = new BannerAdapter2(activity);
                    bannerAdapter.setBanners(routeRecommendResponse.getRouteBannerInfo());
                    topBanner.setAdapter(bannerAdapter);
                    topBanner.setFlowIndicator(bannerIndicator);
                    //设置无限滚动范围
                    topBanner.setSideBuffer(routeRecommendResponse.getRouteBannerInfo().size());
                    topBanner.setSelection(1073741823);
                    topBanner.setViewGroup(tourisrouteList);
                    routeListAdapter.attachHeader(headView, tourisrouteList);
                }else{
                    bannerAdapter.setBanners(routeRecommendResponse.getRouteBannerInfo());
                    topBanner.setSideBuffer(routeRecommendResponse.getRouteBannerInfo().size());
                    //自动刷新头部
                    if(tourisrouteList.findViewHolderForAdapterPosition(0)!=null) {
                        routeListAdapter.refreshHeader(0);
                    }
                }
            }
            // The adapter is set on the list only once, after the first successful response.
            if(tourisrouteList.getAdapter() == null) {
                tourisrouteList.setAdapter(routeListAdapter);
            }
        }

    }



    @Override
    public void onPause() {
        super.onPause();
        // Ends the "RecommondScreen" page timing that onResume starts.
        MobclickAgent.onPageEnd("RecommondScreen");
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh asks for page 1 without the loading view; the page-1 branch of the
        // response handler then replaces the rows and resets the counter.
        routeRecommondSearch(1,false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the "RecommondScreen" page timing in MobclickAgent; onPause ends it.
        MobclickAgent.onPageStart("RecommondScreen");
    }




}
