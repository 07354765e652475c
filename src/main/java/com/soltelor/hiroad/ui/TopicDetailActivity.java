/*
 * Shows the feed of one topic passed as the "topic" parcelable extra. onCreate makes the status
 * bar translucent on API 19+, injects views and finishes at once when no topic is given. Otherwise
 * it titles the screen and places a TopicFeedFragment in the feed container. The write button
 * opens PostFeedActivity with the same topic for logged-in users and LoginActivity otherwise.
 */
package com.soltelor.hiroad.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.soltelor.hiroad.ui.fragment.TopicFeedFragment;
import com.soltelor.hiroad.zhuqingting.R;
import com.hiroad.common.DisplayUtils;
import com.hiroad.ioc.ViewUtils;
import com.hiroad.ioc.annotation.ContentView;
import com.hiroad.ioc.annotation.ViewInject;
import com.hiroad.ioc.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.comm.core.beans.Topic;

@ContentView(R.layout.activity_topic_detail_layout)
public class TopicDetailActivity extends BaseFragmentActivity {
    /**
     * Read from the intent in onCreate; initViews and initFragment both rely on it being non-null.
     */
    private Topic mTopic;

    @ViewInject(R.id.title_layout)
    private RelativeLayout titleLayout;
    @ViewInject(com.hiroad.R.id.title)
    private TextView titleView;

    private TopicFeedFragment topicFeedFragment;

    public void setToggleButtonStatus(boolean res) {

    }

    /**
     * Sets or clears only the translucent-status bit and leaves the other window flags as they
     * were; writing the attributes back makes the window apply the change.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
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

    /**
     * onCreate sets the fragment container id to the feed list container before calling this.
     */
    private void initFragment(Topic mTopic) {
        topicFeedFragment = TopicFeedFragment.newTopicFeedFrmg(mTopic);
        replaceFragment(topicFeedFragment);
    }

    /**
     * 初始化头部view
     */
    private void initHeadViews() {
        // On API 19+ the status bar is translucent, so the title bar is pushed down by the
        // status-bar height to stay below it. The cast requires the title layout's parent to be a
        // LinearLayout.
        if (Build.VERSION.SDK_INT >= 19) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) titleLayout.getLayoutParams();
            lp.topMargin = DisplayUtils.getStatusBarHeight(this);
            titleLayout.setLayoutParams(lp);
        }
    }


    private void initViews() {
        titleView.setText(mTopic.name);
        initHeadViews();
    }

    @OnClick({R.id.back_btn, R.id.write_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.write_btn:
                // hiRoadApplication comes from BaseFragmentActivity. A logged-out user is sent to
                // LoginActivity with next_activity 1 instead of the post screen.
                if (hiRoadApplication.isLogin()) {
                    Intent intent = new Intent(TopicDetailActivity.this, PostFeedActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("topic", mTopic);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("next_activity", 1);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
        }
        // Tint is turned on with a transparent colour, so content laid out under the translucent
        // bar stays visible.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.transparent);
        // Fills the ViewInject fields and binds the OnClick handler; it must run before initViews
        // reads titleView.
        ViewUtils.inject(this);
        // Calls getExtras() directly, so the activity expects to be started with extras; a missing
        // topic finishes it before any view or fragment work.
        mTopic = getIntent().getExtras().getParcelable("topic");
        if (mTopic == null) {
            finish();
            return;
        }
        setFragmentContainerId(R.id.feed_list_container);
        initViews();
        initFragment(mTopic);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hands the finished activity to the leak watcher only when the application has one.
        if (hiRoadApplication.getRefWatcher() != null) {
            hiRoadApplication.getRefWatcher().watch(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with MobclickAgent.onResume so analytics counts time on this screen.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
