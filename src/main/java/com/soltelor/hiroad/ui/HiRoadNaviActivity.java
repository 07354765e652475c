/*
 * Opens a navigation view for a start point given as latitude and longitude string extras, then
 * plans a drive route once the device's own location arrives. After a location permission grant,
 * CityLocator starts locating, and the LocationEvent it posts on the EventBus supplies the other
 * route point and triggers naviManager.calculateDriveRoute. Without both extras the screen closes
 * at once.
 */
package com.soltelor.hiroad.ui;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.model.NaviLatLng;
import com.soltelor.hiroad.application.HiRoadApplication;
import com.soltelor.hiroad.event.LocationEvent;
import com.soltelor.hiroad.login.CityLocator;
import com.soltelor.hiroad.zhuqingting.R;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.Dexter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

public class HiRoadNaviActivity extends BasicNaviActivity {

    private HiRoadApplication application;

    /**
     * Kept as strings from the intent; onCreate needs both to be non-empty before it parses them.
     */
    private String latitude;
    private String longitude;

    private void getIntentLocation() {
        latitude = getIntent().getStringExtra("latitude");
        longitude = getIntent().getStringExtra("longitude");
    }

    com.karumi.dexter.listener.single.EmptyPermissionListener locationPermissionListener = new com.karumi.dexter.listener.single.EmptyPermissionListener() {
        @Override
        public void onPermissionDenied(com.karumi.dexter.listener.PermissionDeniedResponse deniedResult) {
            Toast.makeText(HiRoadNaviActivity.this, "没有定位权限,请打开权限后获取更准确的路线", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onPermissionGranted(PermissionGrantedResponse grantedResult) {
            Log.e(HiRoadNaviActivity.class.getSimpleName(), "可以定位,开始定位");
            CityLocator.getInstance().startLocating(application);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntentLocation();
        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {

            startPoint = new NaviLatLng(Double.valueOf(latitude), Double.valueOf(longitude));
            EventBus.getDefault()
                    .register(this);
            setContentView(R.layout.activity_hiroad_navi_layout);
            // Assigned before the permission check, since the granted callback passes it to
            // CityLocator.
            application = (HiRoadApplication) getApplicationContext();
            naviView = (AMapNaviView) findViewById(R.id.navi_view);
            // The map view receives the same lifecycle call and saved state as the activity.
            naviView.onCreate(savedInstanceState);
            naviView.setAMapNaviViewListener(this);
            Dexter.checkPermission(locationPermissionListener, Manifest.permission.ACCESS_FINE_LOCATION);
        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault()
                .unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LocationEvent event) {

        // An empty city code counts as a failed fix, so no route is planned.
        if (TextUtils.isEmpty(event.getCityCode())) {
            Toast.makeText(this, "定位失败", Toast.LENGTH_SHORT).show();
        } else {
            Log.e(HiRoadNaviActivity.class.getSimpleName(), "开始规划");
            // Each successful event appends one more point to startPoints and to endPoints before
            // the route is calculated.
            startPoints.add(startPoint);
            endPoints.add(new NaviLatLng(event.getLatitude(), event.getLongitude()));
            naviManager.calculateDriveRoute(endPoints, startPoints, routePoints, 0);
        }
    }

}
