/*
 * Hosts a full-screen AMap navigation view and acts as both its navigation listener and its view
 * listener. onCreate inflates the layout, hands the saved state to the AMapNaviView, gets the
 * AMapNavi instance from the application context, registers this activity (and naviListener when
 * it is non-null) for navigation events, and sets the emulator speed. onPause, onResume and
 * onDestroy pass the lifecycle on to the view, and onDestroy also stops and destroys the
 * navigation manager. Every listener callback has an empty body, apart from onNaviBackClick, which
 * returns false.
 */
package com.soltelor.hiroad.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.soltelor.hiroad.login.NaviCallback;
import com.soltelor.hiroad.zhuqingting.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础的导航页面
 */
public class BasicNaviActivity extends Activity implements AMapNaviListener, AMapNaviViewListener{
	
	/**
	 * Assigned in onCreate. onPause and onResume use it without a null check, so they rely on
	 * onCreate having run first.
	 */
	AMapNaviView naviView;
	AMapNavi naviManager;
	/**
	 * Fixed coordinates, given as latitude then longitude to the NaviLatLng constructor. They are
	 * copied into startPoints and endPoints in onResume.
	 */
	NaviLatLng startPoint = new NaviLatLng(39.867611, 116.376753);
	NaviLatLng endPoint = new NaviLatLng(39.925041, 116.437901);
	List<NaviLatLng> routePoints;
	/**
	 * Each onResume appends another copy of the fixed point, so after the second resume each list
	 * holds its point twice.
	 */
	List<NaviLatLng> endPoints = new ArrayList<NaviLatLng>();
	List<NaviLatLng> startPoints = new ArrayList<NaviLatLng>();
	
	/**
	 * Read only in onCreate, so it has to be set before onCreate runs to be registered; setting it
	 * later has no effect on registration.
	 */
	NaviCallback naviListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature to be called before setContentView, so these two
		// lines cannot be swapped.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_basic_navi);
		this.naviView = (AMapNaviView) findViewById(R.id.navi_view);
		// The navigation view needs the activity's lifecycle passed to it, starting here with the
		// saved state; onPause, onResume and onDestroy carry on the same forwarding.
		naviView.onCreate(savedInstanceState);
		naviView.setAMapNaviViewListener(this);
		
		// 获取AMapNavi实例
		naviManager = AMapNavi.getInstance(getApplicationContext());
		naviManager.addAMapNaviListener(this);
		// When set, a second listener is added next to this Activity, so both get the same
		// navigation events.
		if (this.naviListener != null) {
			naviManager.addAMapNaviListener(this.naviListener);
		}
		// This speed applies only to emulated navigation runs, not to real GPS guidance.
		naviManager.setEmulatorNaviSpeed(150);
	}
	
	/**
	 * 销毁时释放AMapNaviView并停止导航
	 */
	@Override
	protected void onDestroy() {
		// The view is destroyed before the navigation manager, and both are null-checked because
		// onCreate may not have finished.
		super.onDestroy();
		if (naviView != null) {
			naviView.onDestroy();
		}
		
		if (naviManager != null) {
			// Navigation is stopped before the instance is destroyed. The instance comes from
			// getInstance, so any other component using AMapNavi is affected as well.
			naviManager.stopNavi();
			naviManager.destroy();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		naviView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		naviView.onResume();

		// Runs on every resume, not only the first, which is why the lists grow each time the
		// activity comes back to the foreground.
		endPoints.add(endPoint);
		startPoints.add(startPoint);
	}
	
	//回调接口
	@Override
	public void onArriveDestination() {
		
	}

	@Override
	public void onArrivedWayPoint(int arg0) {
		
	}

	@Override
	public void onCalculateMultipleRoutesSuccess(int[] arg0) {
		
	}

	@Override
	public void onCalculateRouteFailure(int arg0) {
		
	}

	@Override
	public void onCalculateRouteSuccess() {
		
	}

	@Override
	public void onEndEmulatorNavi() {
		
	}

	@Override
	public void onGetNavigationText(int arg0, String arg1) {
		
	}

	@Override
	public void onGpsOpenStatus(boolean arg0) {
		
	}

	@Override
	public void onInitNaviFailure() {
		
	}

	@Override
	public void onInitNaviSuccess() {
		
	}

	@Override
	public void onLocationChange(AMapNaviLocation arg0) {
		
	}

	@Override
	public void onNaviInfoUpdated(AMapNaviInfo arg0) {
		
	}

	@Override
	public void onReCalculateRouteForTrafficJam() {
		
	}

	@Override
	public void onReCalculateRouteForYaw() {
		
	}

	@Override
	public void onTrafficStatusUpdate() {
		
	}

	@Override
	public void onStartNavi(int arg0) {
		
	}

	@Override
	public void onNaviInfoUpdate(NaviInfo arg0) {
		
	}

	@Override
	public void notifyParallelRoad(int arg0) {
		
	}

	@Override
	public boolean onNaviBackClick() {
		return false;
	}

	@Override
	public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo arg0) {
		
	}

	@Override
	public void OnUpdateTrafficFacility(TrafficFacilityInfo arg0) {
		
	}

	@Override
	public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] arg0) {
		
	}

	@Override
	public void showCross(AMapNaviCross arg0) {
		
	}

	@Override
	public void hideCross() {
		
	}

	@Override
	public void showLaneInfo(AMapLaneInfo[] arg0, byte[] arg1, byte[] arg2) {
		
	}

	@Override
	public void hideLaneInfo() {
		
	}

	@Override
	public void updateAimlessModeCongestionInfo(
			AimLessModeCongestionInfo arg0) {
		
	}

	@Override
	public void updateAimlessModeStatistics(AimLessModeStat arg0) {
		
	}

	//回调接口
	@Override
	public void onNaviCancel() {
		
	}

	@Override
	public void onNaviSetting() {
		
	}

	@Override
	public void onNaviTurnClick() {
		
	}

	@Override
	public void onNextRoadClick() {
		
	}

	@Override
	public void onScanViewButtonClick() {
		
	}

	@Override
	public void onLockMap(boolean arg0) {
		
	}

	@Override
	public void onNaviViewLoaded() {
		
	}

	@Override
	public void onNaviMapMode(int arg0) {
		
	}

}
