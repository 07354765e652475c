package com.soltelor.hiroad.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.soltelor.hiroad.adapter.RouteDetailFragmentAdapter;
import com.soltelor.hiroad.application.HiRoadApplication;
import com.soltelor.hiroad.crypto.AppDataStore;
import com.soltelor.hiroad.event.IndexEvent;
import com.soltelor.hiroad.zhuqingting.R;
import com.hiroad.ioc.annotation.ContentView;
import com.hiroad.ioc.annotation.ViewInject;
import com.hiroad.ioc.annotation.event.OnClick;

import org.greenrobot.eventbus.EventBus;

/**
 * Pager of a route's scenic impressions, opened from a node of RouteDetailActivity's list: the
 * extra "extra_old_item_position" is the node tapped, and the list is the one RouteDetailActivity
 * put in AppDataStore before the jump. Each page is a RouteNodeImpressionDetailFragment, which
 * closes this screen; a page change scrolls the node list behind (IndexEvent).
 */
@ContentView(R.layout.activity_route_recommond_detail_layout)
public class RouteNodeDetailActivity extends BaseActivity {
    @ViewInject(R.id.routenode_viewpager)
    private ViewPager routeNodeDetailViewPager;

    private RouteDetailFragmentAdapter detailFragmentAdapter;

    public HiRoadApplication getHiRoadApplication() {
        return hiRoadApplication;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int position = getIntent().getIntExtra("extra_old_item_position", 0);
        detailFragmentAdapter = new RouteDetailFragmentAdapter(getSupportFragmentManager(),
                AppDataStore.getInstance().getImpressions(), position, getIntent().getExtras());
        routeNodeDetailViewPager.setAdapter(detailFragmentAdapter);
        routeNodeDetailViewPager.setCurrentItem(position);
        routeNodeDetailViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                IndexEvent indexEvent = new IndexEvent();
                indexEvent.setIndex(position);
                EventBus.getDefault().post(indexEvent);
            }
        });
    }

    @OnClick(R.id.cancel_btn)
    public void onClick(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        detailFragmentAdapter.getCurrentDetailsFragment().finish();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }
}
