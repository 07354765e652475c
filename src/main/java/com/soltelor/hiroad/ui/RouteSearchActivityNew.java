/*
 * Lets the user pick a city, route type and cycle on three horizontal image wheels, then opens the
 * search result screen with the three picked items. Once the city wheel is first laid out, its
 * height is recorded and wheel image downloading starts on a background thread through
 * WheelImageLoader. Wheel adapters are built only when a ResumeEvent arrives on the main thread;
 * they use the recorded height and the application's prepared search info. Until then the go and
 * try buttons do nothing. Picking on the lucky pan dialog requests wheel data for the first entry
 * of each list.
 */
package com.soltelor.hiroad.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.soltelor.hiroad.adapter.LuckyPanAdapter;
import com.soltelor.hiroad.adapter.wheel.CycleWheelAdapter;
import com.soltelor.hiroad.adapter.wheel.CityWheelAdapter;
import com.soltelor.hiroad.adapter.wheel.RouteTypeWheelAdapter;
import com.soltelor.hiroad.dialog.LuckyPanDialog;
import com.soltelor.hiroad.dialog.LuckyPanDialogManager;
import com.soltelor.hiroad.event.ResumeEvent;
import com.soltelor.hiroad.model.HiRoadLuckyPanItem;
import com.soltelor.hiroad.model.prepareprodsearch.CityWheelInfo;
import com.soltelor.hiroad.model.prepareprodsearch.CycleWheelInfo;
import com.soltelor.hiroad.model.prepareprodsearch.RouteTypeWheelInfo;
import com.soltelor.hiroad.ui.presenter.WheelImageLoader;
import com.soltelor.hiroad.widget.wheelpicker.core.WheelPicker;
import com.soltelor.hiroad.widget.wheelpicker.core.WheelPickerAdapter;
import com.soltelor.hiroad.widget.wheelpicker.model.WheelItem;
import com.soltelor.hiroad.widget.wheelpicker.view.ImageWheelCurvedPicker;
import com.soltelor.hiroad.zhuqingting.R;
import com.hiroad.common.DisplayUtils;
import com.hiroad.ioc.annotation.ContentView;
import com.hiroad.ioc.annotation.ViewInject;
import com.hiroad.ioc.annotation.event.OnClick;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@ContentView(R.layout.activity_route_search_layout_new)
public class RouteSearchActivityNew extends BaseActivity implements LuckyPanDialog.LuckyPanClickListener, WheelPicker.OnWheelChangeListener {

    private List<HiRoadLuckyPanItem> luckyPanItems;
    private LuckyPanAdapter luckyPanAdapter;

    @ViewInject(R.id.city_wheel)
    private ImageWheelCurvedPicker cityWheel;

    private WheelPickerAdapter cityWheelAdapter;

    @ViewInject(R.id.routetype_wheel)
    private ImageWheelCurvedPicker routeTypeWheel;

    private WheelPickerAdapter routeTypeWheelAdapter;

    @ViewInject(R.id.cycletype_wheel)
    private ImageWheelCurvedPicker cycleTypeWheel;

    private WheelPickerAdapter cycleWheelAdapter;

    @ViewInject(R.id.title_layout)
    private View titleLayout;

    @ViewInject(R.id.wheel_layout)
    private View wheelLayout;

    @ViewInject(R.id.go_btn)
    private View goView;

    @ViewInject(R.id.try_btn)
    private View tryView;

    /**
     * Stays 0 until the city wheel's first pre-draw; every wheel adapter is sized with it.
     */
    private int wheelHeight;
    /**
     * Both values are read from integer resources in onCreate.
     */
    private int wheelRunTime;
    private int recommonddialogDelay;

    private WheelImageLoader mPresenter;

    private void initViews() {
        if (Build.VERSION.SDK_INT >= 19) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleLayout
                    .getLayoutParams();
            layoutParams.topMargin = DisplayUtils.getStatusBarHeight(this);
            titleLayout.setLayoutParams(layoutParams);
        }
        // 0 = horizontal
        cityWheel.setOrientation(0);
        routeTypeWheel.setOrientation(0);
        cycleTypeWheel.setOrientation(0);
        // Each wheel shows nine items, spaced 30dp apart after conversion to pixels.
        cityWheel.setItemCount(9);
        routeTypeWheel.setItemCount(9);
        cycleTypeWheel.setItemCount(9);
        cityWheel.setItemSpace(DisplayUtils.dip2px(this, 30.0F));
        routeTypeWheel.setItemSpace(DisplayUtils.dip2px(this, 30.0F));
        cycleTypeWheel.setItemSpace(DisplayUtils.dip2px(this, 30.0F));

        // the wheel height is known only once it is laid out
        cityWheel.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself on the first call, so the height is read and the
                // download thread started only once; returning true lets that frame draw.
                cityWheel.getViewTreeObserver().removeOnPreDrawListener(this);
                wheelHeight = cityWheel.getHeight();
                // The image size is set before the download thread starts so the loader works with
                // it.
                mPresenter.setImageSize(200);
                new Thread(compareWheelImgsR).start();
                return true;
            }
        });
    }

    Runnable compareWheelImgsR = new Runnable() {
        @Override
        public void run() {
            mPresenter.downloadWheelImages();
        }
    };

    /**
     * Each call builds new adapters over the application's current lists and replaces the old
     * ones; if it runs before layout, the adapters get height 0.
     */
    private void refreshWheels() {
        cityWheelAdapter = new CityWheelAdapter(this,
                hiRoadApplication.getPrepareProdSearchInfo().getCityListInfo(), wheelHeight);
        routeTypeWheelAdapter = new RouteTypeWheelAdapter(this,
                hiRoadApplication.getPrepareProdSearchInfo().getRouteTypeListInfo(), wheelHeight);
        cycleWheelAdapter = new CycleWheelAdapter(this,
                hiRoadApplication.getPrepareProdSearchInfo().getCycleListInfo(), wheelHeight);
        cityWheel.setAdapter(cityWheelAdapter);
        routeTypeWheel.setAdapter(routeTypeWheelAdapter);
        cycleTypeWheel.setAdapter(cycleWheelAdapter);

    }



    private void virtualAppSearch() {
        // Element 0 of each list is used, so an empty list throws IndexOutOfBoundsException, and
        // the casts need the lists to hold these info types.
        String routeTypeItemCode = ((RouteTypeWheelInfo) hiRoadApplication.getPrepareProdSearchInfo().getRouteTypeListInfo().get(0)).getRouteType();
        String cityName = ((CityWheelInfo) hiRoadApplication.getPrepareProdSearchInfo().getCityListInfo().get(0)).getCity();
        String dayName = ((CycleWheelInfo) hiRoadApplication.getPrepareProdSearchInfo().getCycleListInfo().get(0)).getDay();
        mPresenter.requestWheelData(routeTypeItemCode, cityName, dayName);
    }

    @Override
    public void onWheelScrollStateChanged(WheelPicker wheel, int state) {

    }

    @Override
    public void onWheelScrolling(WheelPicker wheel, float scrollAngle, float scrollDistance) {

    }

    @Override
    public void onWheelSelected(WheelPicker wheel,
                                int position,
                                WheelItem selectedItem) {
    }

    @OnClick({R.id.title_left_btn, R.id.go_btn, R.id.try_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.go_btn:
                // The adapters stay null until the first ResumeEvent, so taps before it are
                // ignored.
                if (cityWheelAdapter == null || routeTypeWheelAdapter == null || cycleWheelAdapter == null)
                    return;
                // Each wheel's current item carries its info object; all three are passed to the
                // result screen under "cityInfo", "cycleInfo" and "routeTypeInfo".
                CityWheelInfo cityWheelInfo = (CityWheelInfo) cityWheel.getCurrentSelected().getExtraInfo();
                CycleWheelInfo cycleWheelInfo = (CycleWheelInfo) cycleTypeWheel.getCurrentSelected().getExtraInfo();
                RouteTypeWheelInfo routeTypeWheelInfo = (RouteTypeWheelInfo) routeTypeWheel.getCurrentSelected().getExtraInfo();
                Log.d(RouteSearchActivityNew.class.getSimpleName(), "选取的滚轮选项是：" + cityWheelInfo.getCityName() + cycleWheelInfo.getDayName() + routeTypeWheelInfo.getRouteName());
                Intent intent = new Intent(this, RouteSearchResultActivity.class);
                intent.putExtra("cityInfo", cityWheelInfo);
                intent.putExtra("cycleInfo", cycleWheelInfo);
                intent.putExtra("routeTypeInfo", routeTypeWheelInfo);
                startActivity(intent);
                // The result screen slides in from the bottom, and this screen gets no exit
                // animation.
                overridePendingTransition(R.anim.slide_in_bottom, 0);
                break;
            case R.id.try_btn:
                // The dialog's clicks come back to onLuckyPanClick, so this screen is passed as
                // both context and listener.
                if (cityWheelAdapter == null || routeTypeWheelAdapter == null || cycleWheelAdapter == null)
                    return;

                LuckyPanDialogManager.getInstance().show(this, luckyPanAdapter, this);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering before initViews means a ResumeEvent can already reach refreshWheels, which
        // needs hiRoadApplication.
        EventBus.getDefault().register(this);
        // The presenter must exist before initViews, because the pre-draw callback and the
        // download runnable use it.
        mPresenter = new WheelImageLoader(this);
        wheelRunTime = getResources().getInteger(R.integer.wheel_run_time);
        recommonddialogDelay = getResources().getInteger(R.integer.recommend_dialog_delay);
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (hiRoadApplication.getRefWatcher() != null) {
            hiRoadApplication.getRefWatcher().watch(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ResumeEvent event) {
        // Rebuilds the wheels with current data and enables the go and try buttons.
        refreshWheels();
    }

    @Override
    public void onLuckyPanClick() {
        // Runs a search with the first city, route type and cycle entries.
        virtualAppSearch();
    }
}
