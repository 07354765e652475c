/*
 * Shows a web page inside the app: onCreate reads the URL, title and optional share info from the
 * launching intent, then initWidgets sets up the WebView and loads the page. Later links stay in
 * the same WebView, a shared loading dialog follows load progress, and back walks web history
 * before closing. The share button shows only when share info was passed, and onDestroy dismisses
 * the loading dialog.
 */
package com.soltelor.hiroad.ui;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltelor.hiroad.dialog.LoadingDialogManager;
import com.soltelor.hiroad.dialog.ShareDialogManager2;
import com.soltelor.hiroad.model.HiRoadShareInfo;
import com.soltelor.hiroad.zhuqingting.R;
import com.hiroad.common.DisplayUtils;
import com.hiroad.ioc.annotation.ContentView;
import com.hiroad.ioc.annotation.ViewInject;
import com.hiroad.ioc.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

/**
 * 通用浏览器界面
 */
@ContentView(R.layout.activity_browser_layout)
public class BrowserActivity extends BaseActivity {

	@ViewInject(R.id.title_layout)
	private View titleLayout;

	@ViewInject(R.id.comm_webview)
	private WebView mWebView;

	@ViewInject(com.hiroad.R.id.title)
	private TextView titleView;

	@ViewInject(R.id.title_right_btn)
	private View titleRightView;
	
	/**
	 * Null when the intent has no "share_info" extra; this decides whether the share button is
	 * shown.
	 */
	private HiRoadShareInfo shareInfo;

	private String mUrl;

	private String title;

	private void checkUrl() {
		if (mUrl.startsWith("www")) {
			mUrl = "http://" + mUrl;
		}
	}

	private void initWidgets() {
		// From API 19 the title bar is pushed down by the status bar height.
		if (Build.VERSION.SDK_INT >= 19) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
			params.topMargin = DisplayUtils.getStatusBarHeight(this);
			titleLayout.setLayoutParams(params);
		}
		
		if (shareInfo != null) {
			titleRightView.setVisibility(View.VISIBLE);
		} else {
			titleRightView.setVisibility(View.GONE);
		}

		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setLoadsImagesAutomatically(true); // 自动加载图片
		mWebView.setHorizontalScrollBarEnabled(false);// 取消横向滚动条
		mWebView.setVerticalScrollBarEnabled(false); // 取消纵向滚动条
		// Returning true after loading the URL here keeps each followed link in this WebView. Zoom
		// controls are switched on only at the first such navigation, not for the initial page.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			// 应用程序接管加载页面
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				mWebView.getSettings().setBuiltInZoomControls(true); // 支持缩放
				view.loadUrl(url);
				return true;
			}

		});
		// 加载进度：加载中显示等待框，加载完成后关闭
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// show runs on every progress update and the dialog is dismissed only at 100, so
				// it stays up while the page loads; nothing happens once the activity is
				// finishing.
				if (!BrowserActivity.this.isFinishing()) {
					LoadingDialogManager.getInstance().show(BrowserActivity.this);
					if (newProgress == 100) {
						LoadingDialogManager.getInstance().dismissDialog();
					}
				}
			}
		});

		Log.d(BrowserActivity.class.getSimpleName(), mUrl);
		mWebView.loadUrl(mUrl);
	}

	@Override
	public void onBackPressed() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			finish();
		}
	}

	@OnClick({ R.id.back_btn, R.id.refresh_btn, R.id.title_right_btn })
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_btn:
				finish();
				break;
	
			case R.id.refresh_btn:
				mWebView.reload();
				break;
				
			case R.id.title_right_btn:	
				// shareInfo is non-null here because this button is visible only when share info
				// was passed.
				ShareDialogManager2.getInstance().show(this, shareInfo, 1);
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Extras are read before super.onCreate; an empty URL finishes the activity, but execution
		// still reaches the early return below.
		mUrl = getIntent().getStringExtra("url");
		if (TextUtils.isEmpty(mUrl)) {
			finish();
		}
		
		title = getIntent().getStringExtra("title");
		title = TextUtils.isEmpty(title) ? "" : title;
		
		shareInfo = (HiRoadShareInfo)getIntent().getSerializableExtra("share_info");

		super.onCreate(savedInstanceState);

		// 没有地址时界面已在关闭，不再加载
		if (TextUtils.isEmpty(mUrl)) {
			return;
		}

		checkUrl();

		titleView.setText(title);

		initWidgets();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	};

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		LoadingDialogManager.getInstance().dismissDialog();
		super.onDestroy();
	}

}
