/*
 * Shows the routes linked to the IDs passed in the "relationRouteIds" extra, or closes at once
 * when that extra is missing or empty. Otherwise onCreate registers on EventBus, sets up a
 * vertical RecyclerView backed by RouteListAdapter2, and asks MultiRouteListPresenter to load the
 * list. Swipe-to-refresh repeats the same request. The MultiRouteListResponse handler stops the
 * spinner and gives the adapter the returned routes.
 */
package com.soltelor.hiroad.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.soltelor.hiroad.adapter.RouteListAdapter2;
import com.soltelor.hiroad.login.ToastUtil;
import com.soltelor.hiroad.response.MultiRouteListResponse;
import com.soltelor.hiroad.ui.presenter.MultiRouteListPresenter;
import com.soltelor.hiroad.widget.CustomSwipeToRefresh;
import com.soltelor.hiroad.zhuqingting.R;
import com.hiroad.ioc.annotation.ContentView;
import com.hiroad.ioc.annotation.ViewInject;
import com.hiroad.ioc.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**套餐车游列表Activity
 * */
@ContentView(R.layout.activity_multi_routelist_layout)
public class MultiRouteListActivity extends BaseActivity implements CustomSwipeToRefresh.OnRefreshListener {
    @ViewInject(R.id.swipe_layout)
    private CustomSwipeToRefresh swipeToRefresh;
    @ViewInject(R.id.route_list)
    private RecyclerView routeList;
    @ViewInject(com.hiroad.R.id.title)
    private TextView titleView;

    private RouteListAdapter2 routeListAdapter;
    /**
     * Passed unchanged to the presenter on the first load and on every refresh.
     */
    private String relationRouteIds; //车游相关套餐ID
    private MultiRouteListPresenter presenter;

    private void initViews() {
        swipeToRefresh.setColorSchemeResources(R.color.accent);
        swipeToRefresh.setOnRefreshListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        routeList.setLayoutManager(linearLayoutManager);

        routeListAdapter = new RouteListAdapter2(this);
        routeList.setAdapter(routeListAdapter);

    }

    private void loadDataFromServer() {
        // The spinner is shown before the request; only the response handler clears it.
        swipeToRefresh.setRefreshing(true);
        //发起一个车游相关配套列表请求
        presenter.loadMultiRouteList(relationRouteIds);
    }

    @OnClick({R.id.back_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        relationRouteIds = getIntent().getStringExtra("relationRouteIds");
        // With no IDs, super.onCreate is still called before finish, as Android requires, and the
        // early return skips registration and loading.
        if(TextUtils.isEmpty(relationRouteIds)) {
            super.onCreate(savedInstanceState);
            finish();
            return;
        }

        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);
        presenter = new MultiRouteListPresenter(this);
        initViews();
        loadDataFromServer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
        if (hiRoadApplication.getRefWatcher() != null) {
            hiRoadApplication.getRefWatcher().watch(this);
        }
    }

    //套餐车游列表返回结果
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MultiRouteListResponse response) {
        // Stopped first so that success and error alike end the refresh.
        swipeToRefresh.setRefreshing(false);
        if (response.getErrorCode() == 0) {
            // The adapter receives the list even when it is null or empty; in that case the
            // server's message is shown as a toast.
            routeListAdapter.setRoutes(response.getTouristRouteList());
            if(response.getTouristRouteList() == null || response.getTouristRouteList().size() == 0) {
                ToastUtil.makeToast(this, response.getErrorMsg(), 0).show();
            }
        } else {
            ToastUtil.makeToast(this, response.getErrorMsg(), 0).show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onRefresh() {
        // Sends the same request as the first load but does not call setRefreshing(true).
        presenter.loadMultiRouteList(relationRouteIds);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
