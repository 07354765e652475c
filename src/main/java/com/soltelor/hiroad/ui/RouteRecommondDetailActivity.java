/*
 * Shows a swipeable pager of scenic recommendation detail pages and keeps the status bar
 * see-through over them. On a fresh start the list comes from the application object and the first
 * page from the launch extras; after recreation both come from the saved bundle. Each page change
 * stores the position and posts an IndexEvent on EventBus. The back key and the close button hand
 * closing over to the adapter's current details fragment. transformPage shrinks and fades pages,
 * using two view tags per page to choose full or reduced alpha, and RefreshEvent fades the close
 * button back in.
 */
package com.soltelor.hiroad.ui;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.soltelor.hiroad.adapter.RouteDetailRecommondFragmentAdapter;
import com.soltelor.hiroad.application.HiRoadApplication;
import com.soltelor.hiroad.event.IndexEvent;
import com.soltelor.hiroad.event.RefreshEvent;
import com.soltelor.hiroad.login.MusicPlayer;
import com.soltelor.hiroad.model.routedetail.ScenicRecommond;
import com.soltelor.hiroad.zhuqingting.R;
import com.hiroad.common.ActivityStack;
import com.hiroad.common.DisplayUtils;
import com.hiroad.ioc.ViewUtils;
import com.hiroad.ioc.annotation.ContentView;
import com.hiroad.ioc.annotation.ViewInject;
import com.hiroad.ioc.annotation.event.OnClick;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@ContentView(R.layout.activity_route_recommond_detail_layout)
public class RouteRecommondDetailActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, ViewPager.PageTransformer {
    /**
     * Both keys are used in the saved-state bundle; EXTRA_OLD_ITEM_POSITION is also read from the
     * launch intent extras.
     */
    public final String EXTRA_CURRENT_ITEM_POSITION = "extra_current_item_position";
    public final String EXTRA_OLD_ITEM_POSITION = "extra_old_item_position";

    @ViewInject(R.id.routenode_viewpager)
    private ViewPager routeNodeDetailViewPager;

    /**
     * Updated by onPageSelected and written out in onSaveInstanceState, so it tracks the last page
     * the user settled on.
     */
    private int mCurrentPosition;

    /**
     * Page the pager first opened on; it is passed to the adapter and restored unchanged after
     * recreation.
     */
    private int mOriginalPosition;

    @ViewInject(R.id.title_layout)
    private View titleLayout;

    @ViewInject(R.id.cancel_btn)
    private ImageView closeBtn;

    private List<ScenicRecommond> scenicRecommonds;

    private RouteDetailRecommondFragmentAdapter detailFragmentAdapter;

    private Bundle transitionBundle;

    private HiRoadApplication hiRoadApplication;

    private Animator enterAnimator;
    private Animator finishAnimator;

    /**
     * Floors for the page transformer: a page never shrinks below 96% and never fades below 0.9
     * alpha while visible.
     */
    private final float MIN_SCALE = 0.96f;
    private final float MIN_ALPHA = 0.9f;

    /**
     * On API 19 and up the status bar is translucent, so the title is pushed down by the status
     * bar height; the cast requires the title's parent to be a FrameLayout.
     */
    private void initViews() {
        if (Build.VERSION.SDK_INT >= 19) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) titleLayout
                    .getLayoutParams();
            layoutParams.topMargin = DisplayUtils.getStatusBarHeight(this);
            titleLayout.setLayoutParams(layoutParams);
        }
    }

    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Setting uses OR and clearing uses AND-NOT, so other window flags are left as they were.
        final int bits = 0x04000000; // WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    public void finish() {
        super.finish();
        // Zero for both animations turns off the default close transition.
        overridePendingTransition(0, 0);
    }

    public HiRoadApplication getHiRoadApplication() {
        return hiRoadApplication;
    }

    @OnClick({R.id.cancel_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_btn:
                view.setVisibility(View.GONE);
                // The activity is not finished here; the current details fragment runs its own
                // closing.
                detailFragmentAdapter.getCurrentDetailsFragment().finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
        }

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(android.R.color.transparent);
        this.transitionBundle = savedInstanceState;
        hiRoadApplication = (HiRoadApplication) getApplication();
        // initViews and the pager setup read the injected view fields, so injection has to come
        // first.
        ViewUtils.inject(this);

        initViews();

        EventBus.getDefault().register(this);

        // A fresh launch requires launch extras, because getExtras() is dereferenced directly.
        if (savedInstanceState == null) {
            mCurrentPosition = getIntent().getExtras().getInt(EXTRA_OLD_ITEM_POSITION);
            scenicRecommonds = hiRoadApplication.getScenicRecommonds();
            mOriginalPosition = mCurrentPosition;
        } else {
            mCurrentPosition = savedInstanceState.getInt(EXTRA_CURRENT_ITEM_POSITION);
            mOriginalPosition = savedInstanceState.getInt(EXTRA_OLD_ITEM_POSITION);
            scenicRecommonds = (List<ScenicRecommond>) savedInstanceState.getSerializable("road_node_list");
        }

        // The true argument draws pages in reverse order, and this activity supplies the per-page
        // transform.
        routeNodeDetailViewPager.setPageTransformer(true, this);
        routeNodeDetailViewPager.setOnPageChangeListener(this);
        detailFragmentAdapter = new RouteDetailRecommondFragmentAdapter(getSupportFragmentManager(), scenicRecommonds, mOriginalPosition, getIntent().getExtras());

        routeNodeDetailViewPager.setAdapter(detailFragmentAdapter);
        // Opening at mOriginalPosition means a recreated activity starts again on the first page
        // it opened, while mCurrentPosition still holds the last selected page.
        routeNodeDetailViewPager.setCurrentItem(mOriginalPosition);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The layout is swapped for an empty one and the pager and adapter are released before the
        // RefWatcher, when present, watches this instance.
        setContentView(R.layout.empty_view);
        routeNodeDetailViewPager = null;
        detailFragmentAdapter = null;

        System.gc();
        if (hiRoadApplication.getRefWatcher() != null) {
            hiRoadApplication.getRefWatcher().watch(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshEvent event) {
        closeBtn.animate().alpha(1).setDuration(200).start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down is handled; repeats from a held key return false and go to
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if (finishAnimator != null) {
                finishAnimator.start();
            }
            detailFragmentAdapter.getCurrentDetailsFragment().finish();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        // Subscribers receive the new index through the IndexEvent.
        mCurrentPosition = arg0;
        IndexEvent indexEvent = new IndexEvent();
        indexEvent.setIndex(arg0);
        EventBus.getDefault().post(indexEvent);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RouteNodeRecommondScreen");
        MobclickAgent.onPause(this);

        // Music is paused only when the whole app goes to the background, not when another screen
        // of the app covers this one.
        if (ActivityStack.isAppInBackground(hiRoadApplication))
            MusicPlayer.getInstance().pause(hiRoadApplication);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("RouteNodeRecommondScreen");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putInt(EXTRA_CURRENT_ITEM_POSITION, mCurrentPosition);
        bundle.putInt(EXTRA_OLD_ITEM_POSITION, mOriginalPosition);
        // The list must be a Serializable implementation, or this cast throws ClassCastException.
        bundle.putSerializable("road_node_list", (Serializable) scenicRecommonds);
    }

    @Override
    public void transformPage(View page, float position) {
        // position is 0 for the centred page, -1 one page to the left and 1 one page to the right;
        // scaling pivots on the bottom centre.
        final int pageWidth = page.getWidth();
        final int pageHeight = page.getHeight();
        page.setPivotX(pageWidth / 2);
        page.setPivotY(pageHeight);

        // Pages fully off screen are hidden and their tags reset, so the next swipe starts from a
        // known state.
        if (position <= -1) {
            page.setAlpha(0);
            page.setTag(R.id.impression_fragment_view_left, 1);
            page.setTag(R.id.impression_fragment_view_right, 2);
        } else if (position >= 1) {
            page.setAlpha(0);
            page.setTag(R.id.impression_fragment_view_right, 1);
            page.setTag(R.id.impression_fragment_view_left, 2);

        } else if (position < 1) { // (-1,1)
            // Worked example: a 1000x2000 page at position 0.02 gets scale max(0.96, 0.98) = 0.98,
            // vertMargin 2000*0.02/2 = 20 and horzMargin 1000*0.02/2 = 10; from position 0.04
            // outward the scale stays at 0.96.
            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
            float vertMargin = pageHeight * (1 - scaleFactor) / 2;
            float horzMargin = pageWidth * (1 - scaleFactor) / 2;
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);
            Object tag;
            if (position < 0) { // (-1,0)
                // Near the left edge (≤ -0.98) the left tag becomes 1. Near centre (≥ -0.02) the
                // left tag becomes 2 and the right tag 1, so tag value 1 marks the side that stays
                // fully opaque.
                if (position <= -0.98)
                    page.setTag(R.id.impression_fragment_view_left, 1);
                if (position >= -0.02) {
                    page.setTag(R.id.impression_fragment_view_left, 2);
                    page.setTag(R.id.impression_fragment_view_right, 1);
                }
                tag = page.getTag(R.id.impression_fragment_view_left);
                // With the example numbers the offset is 10 - 20/2 = 0; smaller scales pull the
                // page toward the centre.
                page.setTranslationX(horzMargin - vertMargin / 2);
                if (tag != null && (Integer) tag == 1) {
                    page.setAlpha(1);
                } else {
                    // Alpha maps scale 0.96..1 onto 0.9..1; scale 0.98 gives 0.9 + 0.02/0.04*0.1 =
                    // 0.95.
                    page.setAlpha(MIN_ALPHA +
                            (scaleFactor - MIN_SCALE) /
                                    (1 - MIN_SCALE) * (1 - MIN_ALPHA));
                }

            } else { // [0,1)
                // Mirrors the left-side branch: the right tag becomes 1 near the right edge, and
                // near centre the right tag becomes 2 and the left tag 1.
                if (position >= 0.98)
                    page.setTag(R.id.impression_fragment_view_right, 1);
                if (position <= 0.02) {
                    page.setTag(R.id.impression_fragment_view_right, 2);
                    page.setTag(R.id.impression_fragment_view_left, 1);
                }
                tag = page.getTag(R.id.impression_fragment_view_right);
                page.setTranslationX(-horzMargin + vertMargin / 2);
                if (tag != null && (Integer) tag == 1) {
                    page.setAlpha(1);
                } else {
                    page.setAlpha(MIN_ALPHA +
                            (scaleFactor - MIN_SCALE) /
                                    (1 - MIN_SCALE) * (1 - MIN_ALPHA));
                }
            }
        }
    }


}
