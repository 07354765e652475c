/*
 * Hosts two community tabs, a feed list and a topic list, switched by buttons above a sliding
 * indicator image. The feed fragment is added at startup; the topic fragment is built on its first
 * selection, and the current tab index stops a repeated tap from replaying a switch. On creation
 * the activity registers with EventBus and, while the shared AppDataStore is not ready, has a
 * presenter load the activity list. A successful CommunityActivityResponse marks the store ready
 * and shows the first entry in a dialog; onDestroy unregisters.
 */
package com.soltelor.hiroad.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltelor.hiroad.crypto.AppDataStore;
import com.soltelor.hiroad.dialog.CommunityActivityDialogManager;
import com.soltelor.hiroad.model.CommunityActivity;
import com.soltelor.hiroad.response.CommunityActivityResponse;
import com.soltelor.hiroad.ui.fragment.NewRealTimeFeedFragment;
import com.soltelor.hiroad.ui.fragment.TopicFragment;
import com.soltelor.hiroad.ui.presenter.CommunityActivityPresenter;
import com.soltelor.hiroad.zhuqingting.R;
import com.hiroad.ioc.ViewUtils;
import com.hiroad.ioc.annotation.ContentView;
import com.hiroad.ioc.annotation.ViewInject;
import com.hiroad.ioc.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@ContentView(R.layout.activity_community_layout)
public class CommunityHomeActivity extends BaseFragmentActivity {

	@ViewInject(R.id.navigation_img)
	private ImageView navigationImg;

	@ViewInject(R.id.feed_list_btn)
	private TextView feedListTabBtn;

	@ViewInject(R.id.topic_list_btn)
	private TextView topicListTabBtn;
	
	@ViewInject(R.id.title_layout)
	private View titleView;

	private TopicFragment topicFragment;

	private NewRealTimeFeedFragment realTimeFeedFragment;

	// 移动动画
	private Animation animation;

	// 移动条图片的偏移量
	private int offset = 0;

	private int bmpW;

	// 当前选中的标签页位置
	private int currentPosition = 0;

	/**
	 * Evaluated at construction while offset and bmpW are both 0, so it is 0 until initImageView
	 * sets it to the indicator's travel distance between tabs.
	 */
	private int one = offset + bmpW;

	/**
	 * Centers the indicator within the first half of the screen. With a 1080 px screen and a 100
	 * px image, offset = (540 - 100) / 2 = 220 and one = 100 + 2 * 220 = 540, exactly one tab
	 * width.
	 */
	private void initImageView() {
		bmpW = (int) getResources().getDimension(R.dimen.commu_navigation_img_width);
		offset = (hiRoadApplication.getScreenWidth() / 2 - bmpW) / 2;
		one = bmpW + offset * 2;
		Matrix matrix = new Matrix();
		// The image matrix shifts the drawn image right by offset so it starts centered under the
		// first tab.
		matrix.postTranslate(offset, 0);
		navigationImg.setImageMatrix(matrix);
	}

	private void initUIComponents() {
		initImageView();
		realTimeFeedFragment = new NewRealTimeFeedFragment();
		addFragment(R.id.fragment_container, realTimeFeedFragment);
	}

	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	@OnClick({ R.id.back_btn, R.id.write_btn, R.id.feed_list_btn, R.id.topic_list_btn })
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_btn:
				finish();
				break;
	
			case R.id.write_btn:
				if (hiRoadApplication.isLogin()) {
					startActivity(new Intent(this, PostFeedActivity.class));
				} else {
					Intent intent = new Intent(this, LoginActivity.class);
					// Without a login the user is sent to LoginActivity with a "next_activity"
					// extra instead of the post screen.
					intent.putExtra("next_activity", 1);
					startActivity(intent);
				}
				break;
	
			case R.id.feed_list_btn:
				if (currentPosition != 0) {
					currentPosition = 0;
					// Slides the indicator from the second tab's position back to 0; setFillAfter
					// keeps it at the end point, because the animation does not move the view
					// itself.
					animation = new TranslateAnimation(one, 0, 0, 0);
		
					animation.setFillAfter(true);
					animation.setDuration(300);
					navigationImg.startAnimation(animation);
		
					feedListTabBtn.setTextColor(getResources().getColor(R.color.commu_tab_color1));
					topicListTabBtn.setTextColor(getResources().getColor(R.color.commu_tab_color2));
		
					if (realTimeFeedFragment == null) {
						realTimeFeedFragment = new NewRealTimeFeedFragment();
					}
					showFragment(realTimeFeedFragment);
				}
				break;
	
			case R.id.topic_list_btn:
				if (currentPosition != 1) {
					currentPosition = 1;
					animation = new TranslateAnimation(0, one, 0, 0);
		
					animation.setFillAfter(true);
					animation.setDuration(300);
					navigationImg.startAnimation(animation);
		
					topicListTabBtn.setTextColor(getResources().getColor(R.color.commu_tab_color1));
					feedListTabBtn.setTextColor(getResources().getColor(R.color.commu_tab_color2));
		
					if (topicFragment == null) {
						topicFragment = new TopicFragment();
					}
					showFragment(topicFragment);
				}
				break;
				
			default:
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		ViewUtils.inject(this);
		initUIComponents();

		// The list is requested only while the store is not ready, so mPresenter stays null when
		// an earlier load already succeeded.
		if (!AppDataStore.getInstance().isReady()) {
			mPresenter = new CommunityActivityPresenter(this);
			mPresenter.loadActivityList();
		}
	}

	private CommunityActivityPresenter mPresenter;

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	// 最新活动接口
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(CommunityActivityResponse CommunityActivityResponse) {
		if (CommunityActivityResponse.getErrorCode() == 0) {
			AppDataStore.getInstance().setReady(true);
			List<CommunityActivity> list = CommunityActivityResponse.getCommunityActivityList();
			if (list != null && list.size() > 0) {
				CommunityActivityDialogManager.getInstance().show(CommunityHomeActivity.this, list.get(0));
			}
		} else {
			Log.e(CommunityHomeActivity.class.getSimpleName(), "获取社区最新活动接口返回失败:" + CommunityActivityResponse.getErrorMsg());
		}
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
}
