/*
 * Drives app start-up: onCreate reads the first stored User, sets up a guide pager and a fade
 * animator, asks for fine-location permission and starts a version check through LaunchManager.
 * Results come back as EventBus events on the main thread. LocationEvent and CheckVersionResponse
 * both lead into autoLogin, which logs in only once a location exists and the flash flag is off.
 * Update tags "2" and "3" instead show a two-button dialog whose clicks return to onClick. A
 * LoginResponse stores the member and search data in the application, then opens the home or login
 * screen and finishes this one.
 */
package com.soltelor.hiroad.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soltelor.hiroad.application.HiRoadApplication;
import com.soltelor.hiroad.crypto.AppConstants;
import com.soltelor.hiroad.crypto.AppDataStore;
import com.soltelor.hiroad.api.LoginApi;
import com.soltelor.hiroad.api.UserDbUtils;
import com.soltelor.hiroad.dialog.CommonDialogManager;
import com.soltelor.hiroad.dialog.LoadingDialogManager;
import com.soltelor.hiroad.event.LocationEvent;
import com.soltelor.hiroad.login.CityLocator;
import com.soltelor.hiroad.login.ToastUtil;
import com.soltelor.hiroad.model.VersionInfo;
import com.soltelor.hiroad.model.prepareprodsearch.PrepareProdSearchInfo;
import com.soltelor.hiroad.model.user.User;
import com.soltelor.hiroad.response.CheckVersionResponse;
import com.soltelor.hiroad.response.LoginResponse;
import com.soltelor.hiroad.service.UploadService;
import com.soltelor.hiroad.ui.presenter.LaunchManager;
import com.soltelor.hiroad.ui.zqt.ZQTHomeActivity;
import com.soltelor.hiroad.widget.viewpagerindicator.CirclePageIndicator;
import com.soltelor.hiroad.zhuqingting.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.hiroad.common.ActivityStack;
import com.hiroad.common.ApkInstallUtil;
import com.hiroad.common.DeviceUtils;
import com.hiroad.common.PreferenceUtils;
import com.hiroad.common.StorageUtils;
import com.hiroad.common.UrlUtils;
import com.hiroad.db.exception.DbException;
import com.hiroad.ioc.annotation.ContentView;
import com.hiroad.ioc.annotation.ViewInject;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@ContentView(R.layout.activity_splash)
public class SplashActivity extends Activity implements Animator.AnimatorListener,
		View.OnClickListener {
	/**
	 * First User row read from the database in onCreate. It is null when none is stored or the
	 * read throws, and null sends both autoLogin and the go button down the visitor login path.
	 */
	private User currentUser;
	private HiRoadApplication app;
	/**
	 * Set only from a successful CheckVersionResponse; startUpdate reads its file name, so the
	 * update dialog's buttons depend on that response having arrived.
	 */
	private VersionInfo versionInfo;
	@ViewInject(R.id.splash_bg)
	private SimpleDraweeView splashBg;
	@ViewInject(R.id.ad_bg)
	private SimpleDraweeView adBg;
	@ViewInject(R.id.guide_viewpage)
	private ViewPager guideViewPager;
	@ViewInject(R.id.splash_layout)
	private RelativeLayout splashLayout;
	private FrameLayout guideLayout;
	private CirclePageIndicator pageIndicator;
	private int screenWidth;
	private int screenHeight;
	/**
	 * Guide pages cached by position and filled lazily by the adapter; getCount reports zero while
	 * this is null.
	 */
	private SparseArray<View> guideViews;
	/**
	 * Built in the guide layout's pre-draw listener; onAnimationEnd compares against fadeAnimator
	 * so it reacts to this fade alone.
	 */
	private AnimatorSet animatorSet;
	private ObjectAnimator fadeAnimator;

	/**
	 * Created first in onCreate because the version check, flash-image state and both login
	 * requests all go through it; released in onDestroy.
	 */
	private LaunchManager presenter;

	/**
	 * Bound by startUpdate; on connection the binder is cast to UploadService.UploadBinder and
	 * told to start the download, so the bound service must return that binder type.
	 */
	private ServiceConnection updateServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName arg0, IBinder arg1) {
			UploadService.UploadBinder binder = ((UploadService.UploadBinder) arg1);
			binder.startDownload();
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {

		}
	};
	/**
	 * Receives the fine-location check made in onCreate. On denial an empty LocationEvent is
	 * stored in AppDataStore and the application and posted, so onEventMainThread still retries
	 * autoLogin, and a short toast is shown. On grant, CityLocator starts locating with the
	 * application.
	 */
	com.karumi.dexter.listener.single.EmptyPermissionListener permissionListener = new com.karumi.dexter.listener.single.EmptyPermissionListener() {

		@Override
		public void onPermissionDenied(com.karumi.dexter.listener.PermissionDeniedResponse result) {
			LocationEvent locationEvent = new LocationEvent();
			AppDataStore.getInstance().setLocation(locationEvent);
			app.setLocationEvent(locationEvent);
			EventBus.getDefault().post(locationEvent);
			Toast.makeText(SplashActivity.this, "\u6ca1\u6709\u5b9a\u4f4d\u6743\u9650,\u8bf7\u6253\u5f00\u6743\u9650\u540e\u83b7\u53d6\u66f4\u51c6\u786e\u7684\u8def\u7ebf", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onPermissionGranted(PermissionGrantedResponse result) {
			CityLocator.getInstance().startLocating(app);
		}

	};

	private View createGuideView(int position) {
		View v = LayoutInflater.from(this).inflate(
				R.layout.activity_guide_item_layout, null);
		SimpleDraweeView guideImg = (SimpleDraweeView) v
				.findViewById(R.id.guideImg);
		TextView goBtn = (TextView) v.findViewById(R.id.go_btn);
		if (position == AppConstants.loadingImageIds.length - 1) {
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) goBtn
					.getLayoutParams();
			lp.height = this.screenWidth * 70 / 720;
			lp.width = this.screenWidth * 223 / 720;
			lp.bottomMargin = this.screenHeight * 220 / 1280;
			goBtn.setLayoutParams(lp);
			goBtn.setVisibility(View.VISIBLE);
			goBtn.setOnClickListener(this);
		} else {
			goBtn.setVisibility(View.GONE);
		}
		StringBuffer sb = new StringBuffer();
		sb.append("res://");
		sb.append(getPackageName());
		sb.append("/");
		sb.append(AppConstants.loadingImageIds[position]);
		Uri uri = Uri.parse(sb.toString());
		guideImg.setImageURI(uri);
		return v;
	}

	/**
	 * Needs both a location and the flash flag off, so it is called from several places (location
	 * event, version result, dialog cancel) and the call that finds both conditions met triggers
	 * the login. A stored user logs in by mobile number; otherwise a visitor login is requested.
	 */
	private void autoLogin() {
		if (app.getLocationEvent() != null
				&& !presenter.isFlashEnabled()) {

			if (currentUser != null) {
				// 自动登陆
				presenter
						.loginByMdn(currentUser.getMobilePhone());
			} else {
				// 游客登陆
				presenter.requestLogin();
			}
		}
	}

	/**
	 * Pages over guideViews, creating each page on first request and caching it, so swiping back
	 * reuses the same view; destroyItem detaches the view but leaves it in the cache.
	 */
	public class ViewPagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(guideViews.get(position));

		}

		@Override
		public int getCount() {
			return guideViews != null ? guideViews.size() : 0;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			View v = guideViews.get(position);
			if (v == null) {
				v = createGuideView(position);
				guideViews.put(position, v);
			}

			((ViewGroup) container).addView(v);
			return v;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as the key, so identity comparison is
			// enough.
			return arg0 == arg1;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		presenter = new LaunchManager(this);
		setContentView(R.layout.activity_splash);
		splashBg = (SimpleDraweeView) findViewById(R.id.splash_bg);
		adBg = (SimpleDraweeView) findViewById(R.id.ad_bg);
		guideViewPager = (ViewPager) findViewById(R.id.guide_viewpage);
		splashLayout = (RelativeLayout) findViewById(R.id.splash_layout);
		guideLayout = (FrameLayout) findViewById(R.id.guide_layout);
		pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		guideViewPager.setAdapter(new ViewPagerAdapter());
		pageIndicator.setViewPager(guideViewPager);
		MobclickAgent.openActivityDurationTrack(false);

		// Registration comes before the permission check and version request below, so the events
		// they lead to have a subscriber.
		EventBus.getDefault().register(this);
		this.app = (HiRoadApplication) getApplication();
		// A database error is only logged; currentUser stays null and the visitor path is used.
		try {
			currentUser = this.app.getDbManager().findFirst(
					User.class);
		} catch (DbException e) {
			Log.e(SplashActivity.class.getSimpleName(), e.toString());
		}
		screenWidth = app.getScreenWidth();
		screenHeight = app.getScreenHeight(this);
		// Runs once after guideLayout is laid out, removing itself first: it makes the layout
		// transparent and prepares a 1.2-second alpha fade from 0 to 1 reporting to this activity.
		// Returning true lets the frame draw.
		this.guideLayout.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {

					@Override
					public boolean onPreDraw() {
						guideLayout.getViewTreeObserver()
								.removeOnPreDrawListener(this);
						guideLayout.setAlpha(0f);
						animatorSet = new AnimatorSet();
						fadeAnimator = ObjectAnimator.ofFloat(guideLayout,
								"alpha", new float[] { 0, 1 });
						fadeAnimator.setDuration(1200);
						fadeAnimator.addListener(SplashActivity.this);
						animatorSet.playTogether(fadeAnimator);
						return true;
					}
				});
		// Fresco's aspect ratio is width over height, so a 720-wide ad view becomes about
		// 720/0.717 = 1004 high.
		this.adBg.setAspectRatio(0.717F);
		StringBuffer sb = new StringBuffer();
		sb.append("res://");
		sb.append(getPackageName());
		sb.append("/");
		sb.append(R.drawable.splash_ad);
		Uri uri = Uri.parse(sb.toString());
		this.adBg.setImageURI(uri);
		com.karumi.dexter.Dexter.checkPermission(permissionListener,
				"android.permission.ACCESS_FINE_LOCATION");
		// The outcome is handled by onEventMainThread(CheckVersionResponse).
		this.presenter.checkAppVersion();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		this.presenter.release();
		setContentView(R.layout.empty_view);
		System.gc();
		if (app.getRefWatcher() != null) {
			app.getRefWatcher().watch(this);
		}
	}

	@Override
	public void onAnimationCancel(Animator arg0) {

	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// Only the guide fade counts: it hides the splash layout and writes a preference keyed
		// "guide" plus the version name, so the flag is kept per app version.
		if (animation == this.fadeAnimator) {
			this.splashLayout.setVisibility(View.GONE);
			PreferenceUtils.put(this, "guide"
					+ ActivityStack.getVersionName(this), 1);
		}
	}

	@Override
	public void onAnimationRepeat(Animator arg0) {

	}

	@Override
	public void onAnimationStart(Animator arg0) {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.go_btn:
			// A stored user logs in through LoginApi.login2 with the device uuid, os "0", the
			// mobile number when present and the city code, which falls back to "010" when the
			// location has none; a visitor goes through the presenter instead. Both paths show the
			// loading dialog first.
			if (currentUser != null) {
				LoadingDialogManager.getInstance().show(this);
				Map<String, String> params = new HashMap<String, String>();
				LocationEvent locationEvent = app.getLocationEvent();
				String cityCode = TextUtils.isEmpty(locationEvent
						.getCityCode()) ? "010" : locationEvent.getCityCode();
				if (!TextUtils.isEmpty(currentUser.getMobilePhone())) {
					params.put("mdn", currentUser.getMobilePhone());
				}
				params.put("uuid", DeviceUtils.getUuid(this));
				params.put("os", 0 + "");
				params.put("location", cityCode);
				LoginApi.login2(this, params);
			} else {
				LoadingDialogManager.getInstance().show(this);
				this.presenter.requestLogin();
			}
			break;
		case R.id.dialog_left_btn:
			// The tag holds the mode passed to showTwoButtonDialog. Mode 1 comes from update tag
			// "2": cancel turns the flash flag off and continues to autoLogin. Mode 2 comes from
			// tag "3": cancel finishes this screen.
			int btnId = (Integer) view.getTag(R.id.dialog_btn_tag);
			if (btnId == 1) {
				this.presenter.setFlashEnabled(false);
				CommonDialogManager.getInstance().dismiss();
				autoLogin();
			}else if(btnId == 2){
				CommonDialogManager.getInstance().dismiss();
				finish();
			}
			break;
		case R.id.dialog_right_btn:
			btnId = (Integer) view.getTag(R.id.dialog_btn_tag);
			// The right button starts the update in either dialog mode, behind the loading dialog.
			CommonDialogManager.getInstance().dismiss();
			LoadingDialogManager.getInstance().show(this);
			startUpdate();
			break;
		default:
			break;
		}
	}

	private void startUpdate() {
		String dirPath = UrlUtils.join(
				"/ZQT/Update/",
				versionInfo.getAppFileName());
		File appFile = new File(UrlUtils.join(StorageUtils.getRootDir(), dirPath));
		if (appFile.exists()) {
			if(ApkInstallUtil.isValidApk(this, appFile.getAbsolutePath())){
				ApkInstallUtil.install(this, appFile);
			}else{
				Intent intent = new Intent();
				intent.setAction("hiroad_update");
				intent.setPackage(getPackageName());
				intent.putExtra("versionInfo", versionInfo);
				this.bindService(intent, updateServiceConnection,
						Context.BIND_AUTO_CREATE);
			}
		} else {
			Intent intent = new Intent();
			intent.setAction("hiroad_update");
			intent.setPackage(getPackageName());
			intent.putExtra("versionInfo", versionInfo);
			this.bindService(intent, updateServiceConnection,
					Context.BIND_AUTO_CREATE);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(LocationEvent locationEvent) {
		autoLogin();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(CheckVersionResponse versionResponse) {

		if (versionResponse.getErrorCode() == 0) {
			versionInfo = versionResponse.getVersionControl();
			// 闪屏广告
			if (!TextUtils.isEmpty(versionInfo.getFlashImg1())) {
				PreferenceUtils.put(this, "FLASH_IMG_URL",
						this.versionInfo.getFlashImg1());
				if (TextUtils
						.isEmpty(this.presenter.getFlashImagePath(versionInfo
								.getFlashImg1()))) {
					this.presenter
							.downloadFlashImage(versionInfo.getFlashImg1());
				}
			}
			if(versionInfo.getVisiterLimit()>0){
				AppDataStore.getInstance().setCacheLimit(versionInfo.getVisiterLimit());
			}
			if (versionInfo != null) {
				switch (versionInfo.getUpdateTag()) {
				case "1":
					this.presenter.setFlashEnabled(false);
					if (app.getLocationEvent() != null) {
						autoLogin();
					}
					break;
				case "2":
					CommonDialogManager.getInstance().showTwoButtonDialog(this,
							this, versionInfo.getReason(), "\u53d6\u6d88", "\u4e0b\u8f7d", 1);
					break;
				case "3":
					CommonDialogManager.getInstance().showTwoButtonDialog(this,
							this, versionInfo.getReason(), "\u53d6\u6d88", "\u4e0b\u8f7d", 2);
					break;
				}
			}
		}else if(versionResponse.getErrorCode() == 8002){
			ToastUtil.makeWhiteToast(SplashActivity.this, versionResponse.getErrorMsg(), Toast.LENGTH_SHORT).show();
		} else {
			this.presenter.setFlashEnabled(false);
			autoLogin();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(LoginResponse loginResponse) {
		// Closes the loading dialog that onClick showed, whatever the outcome.
		LoadingDialogManager.getInstance().dismissDialog();
		// On success the selected car model is copied onto the member, the member is stored in the
		// application and the database, and the response's lists are gathered into a
		// PrepareProdSearchInfo held by the application.
		if (loginResponse.getErrorCode() == 0) {
			if (loginResponse.getCurrrentCar() != null)
				loginResponse.getMember().setSelect_car_model_id(
						loginResponse.getCurrrentCar().getCarModelId());
			app.setUser(loginResponse.getMember());
			app.setCommUser(loginResponse.getMember());

			UserDbUtils.saveOrUpdateUser(
					this.app.getDbManager(), app.getUserInfo());

			if (loginResponse.getCurrrentCar() != null)
				loginResponse.getMember().setSelect_car_model_id(
						loginResponse.getCurrrentCar().getCarModelId());

			PrepareProdSearchInfo searchInfo = new PrepareProdSearchInfo();
			searchInfo.setBroadcast(loginResponse.getBroadcast());
			searchInfo.setCityListInfo(loginResponse.getCityListInfo());
			searchInfo.setCycleListInfo(loginResponse.getCycleListInfo());
			searchInfo.setRouteTypeListInfo(loginResponse
					.getRouteTypeListInfo());
			searchInfo.setTr(loginResponse.getTr());
			searchInfo.setRecommendTouristRouteList(loginResponse
					.getRecommendTouristRouteList());
			searchInfo.setRouteBannerList(loginResponse.getRouteBannerList());
			searchInfo
					.setRouteSubjects(loginResponse.getRouteSubjectlist());
			searchInfo
					.setArealistInfo(loginResponse.getArealistInfo());
			app.setPrepareProdSearchInfo(searchInfo);
		}

		// 根据登陆状态跳转
		Intent intent = null;
		// Runs whether or not login succeeded. A user held by the application goes home, unless
		// the response carries a car plate list, which goes to LoginActivity with STATE 2; with no
		// user, LoginActivity opens with STATE 1. This screen then finishes.
		if (app.getUserInfo() != null) {
			if (TextUtils.isEmpty(loginResponse.getCarPlateResList())) {
				intent = new Intent(SplashActivity.this, ZQTHomeActivity.class);
			} else {
				intent = new Intent(SplashActivity.this, LoginActivity.class);
				intent.putExtra("STATE", 2);
				intent.putExtra("carPlateResList",
						loginResponse.getCarPlateResList());
			}
		} else {
			intent = new Intent(SplashActivity.this, LoginActivity.class);
			intent.putExtra("STATE", 1);
		}
		startActivity(intent);
		finish();
	}
}
