/*
 * Shows a route's poster while the full detail loads by the "routeId" extra through
 * RouteDetailLoader. A successful BRouteDetailResponse fills the top and bottom poster fragments
 * inside the DragLayout and hides the loading view. It also shows the post button for every route
 * except id 344. The post button puts the model in AppDataStore and opens BRouteDetailActivityNew,
 * which reads it from there. Leaving by the title button or the back key clears that stored model,
 * and onResume reuses one when present.
 */
package com.soltelor.hiroad.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.soltelor.hiroad.crypto.AppDataStore;
import com.soltelor.hiroad.dialog.LoadingDialogManager;
import com.soltelor.hiroad.model.BRouteDetailModel;
import com.soltelor.hiroad.response.BRouteDetailResponse;
import com.soltelor.hiroad.ui.fragment.PostBottomFragment;
import com.soltelor.hiroad.ui.fragment.PostTopFragment;
import com.soltelor.hiroad.ui.presenter.RouteDetailLoader;
import com.soltelor.hiroad.widget.BRouteDetailLoadingView;
import com.soltelor.hiroad.widget.verticalslide.DragLayout;
import com.soltelor.hiroad.zhuqingting.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.hiroad.common.DisplayUtils;
import com.hiroad.ioc.annotation.ContentView;
import com.hiroad.ioc.annotation.ViewInject;
import com.hiroad.ioc.annotation.event.OnClick;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

@ContentView(R.layout.activity_b_route_detail_post_layout)
public class BRouteDetailPostActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.title_layout)
    private View titleLayout;

    @ViewInject(R.id.drag_layout)
    private DragLayout dragLayout;

    @ViewInject(R.id.loading_view)
    private BRouteDetailLoadingView loadingView;

    @ViewInject(R.id.post_btn)
    private SimpleDraweeView postBtn;

    /**
     * Comes from the "routeId" extra; an empty or missing value finishes the screen.
     */
    private String routeId;

    private RouteDetailLoader mPresenter;

    /**
     * Stays null until a response or a stored model arrives, so post clicks before then do
     * nothing.
     */
    private BRouteDetailModel roadDetailInfo;

    private PostTopFragment postTopFragment;
    private PostBottomFragment postBottomFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntentData();

        if (TextUtils.isEmpty(routeId)) {
            this.finish();
        }
        initViews();
        EventBus.getDefault().register(this);
        // The loader is keyed by routeId; its response comes back through the BRouteDetailResponse
        // subscriber below.
        mPresenter = new RouteDetailLoader(this, this.routeId);
        mPresenter.loadRouteDetail(false);
    }

    private void getIntentData() {
        routeId = getIntent().getStringExtra("routeId");
    }

    private void initViews() {
        if (Build.VERSION.SDK_INT >= 19) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
            layoutParams.topMargin = DisplayUtils.getStatusBarHeight(this);
            titleLayout.setLayoutParams(layoutParams);
        }

        // The button stays hidden until a detail has loaded.
        postBtn.setVisibility(View.GONE);
        // A recreated activity takes back the fragments restored in its containers.
        postTopFragment = (PostTopFragment) getSupportFragmentManager().findFragmentById(R.id.first);
        postBottomFragment = (PostBottomFragment) getSupportFragmentManager().findFragmentById(R.id.second);
        // Fragments are created only when none were restored into the containers. Both are added
        // in one transaction, so checking the top one is enough.
        if (postTopFragment == null) {
            postBottomFragment = new PostBottomFragment();
            postTopFragment = new PostTopFragment();

            getSupportFragmentManager().beginTransaction().
                    add(R.id.first, postTopFragment).add(R.id.second, postBottomFragment).commit();
        }

    }

    @OnClick(value = {R.id.title_left_btn, R.id.post_btn})
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.title_left_btn:
                this.finish();
                // Clearing the shared model on exit matches the back-key handling, so no route
                // detail is left in AppDataStore.
                AppDataStore.getInstance().setRouteDetail((BRouteDetailModel) null);
                break;

            case R.id.top_post:
                if (this.roadDetailInfo != null) {
                    // The model must be stored before the start, because BRouteDetailActivityNew
                    // reads it in onCreate and finishes without it.
                    AppDataStore.getInstance().setRouteDetail(roadDetailInfo);
                    Intent intent = new Intent(this, BRouteDetailActivityNew.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
                break;

            case R.id.post_btn:
                if (this.roadDetailInfo != null) {
                    AppDataStore.getInstance().setRouteDetail(roadDetailInfo);
                    Intent intent = new Intent(this, BRouteDetailActivityNew.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
                break;
        }

    }

    /**
     * Runs only when the route has a poster. It needs roadDetailInfo and both fragments to be set,
     * and then shows the drag layout with its touch interception turned off.
     */
    private void fillPostLayoutData() {
        if (roadDetailInfo.getRoutePoster() != null) {
            Log.e(BRouteDetailActivity.class.getSimpleName(), "开始填充海报页面数据");
            postTopFragment.fillRouteDetailInfp(roadDetailInfo, this);
            postBottomFragment.fillRouteDetailInfp(roadDetailInfo);
            dragLayout.setVisibility(View.VISIBLE);
            dragLayout.setInterceptTouchEvent(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BRouteDetailResponse event) {
        LoadingDialogManager.getInstance().dismissDialog();

        if (event.getErrorCode() == 0) {
            this.roadDetailInfo = event.getTouristRouteInfo();
            fillPostLayoutData();

            this.loadingView.dismiss();

            // Route id 344 keeps the post button hidden; every other id shows it.
            if(roadDetailInfo.getRouteId() != 344){
                postBtn.setVisibility(View.VISIBLE);

            }

        } else {
            Toast.makeText(this, event.getErrorMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Releases the loader when the activity is destroyed.
        mPresenter.release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event clears the shared model and gets the default handling;
        // other keys and repeats return false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            AppDataStore.getInstance().setRouteDetail((BRouteDetailModel) null);
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // BRouteDetailActivityNew writes reloaded models back to AppDataStore. So on return this
        // picks up the latest model, fills the poster without waiting for the loader, and applies
        // the same id-344 rule.
        if (AppDataStore.getInstance().getRouteDetail() != null) {
            this.roadDetailInfo = AppDataStore.getInstance().getRouteDetail();
            fillPostLayoutData();
            this.loadingView.dismiss();
            if(roadDetailInfo.getRouteId() != 344){
                postBtn.setVisibility(View.VISIBLE);
            }

        }
    }
}
