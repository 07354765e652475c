/*
 * Shows one valuable scenic spot passed in as the serialized extra "valuable_scenic", and finishes
 * if it is absent. initViews inflates a header with the spot's image, title and content and adds
 * it above a WrapRecyclerView. A ScenicAdapter built from the same spot fills the rows. The left
 * title button closes the screen, and page start and end are reported to Umeng analytics on resume
 * and pause.
 */
package com.soltelor.hiroad.ui;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.soltelor.hiroad.adapter.ScenicAdapter;
import com.soltelor.hiroad.crypto.AppConstants;
import com.soltelor.hiroad.model.routedetail.ValuableScenic;
import com.soltelor.hiroad.widget.layoutmanager.DetailRecommondLayoutManager;
import com.soltelor.hiroad.widget.wraprecyclerview.WrapRecyclerView;
import com.soltelor.hiroad.zhuqingting.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.hiroad.common.DisplayUtils;
import com.hiroad.common.UrlUtils;
import com.hiroad.ioc.annotation.ContentView;
import com.hiroad.ioc.annotation.ViewInject;
import com.hiroad.ioc.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

@ContentView(R.layout.activity_b_route_detail_next_layout)
public class BRouteDetailNextActivity extends BaseActivity {

    @ViewInject(R.id.detail_next_list)
    private WrapRecyclerView nextList;

    @ViewInject(R.id.title_layout)
    private View titleView;

    private View headView;
    /**
     * Read once in getData; onCreate finishes before initViews when it is null, so initViews can
     * dereference it.
     */
    private ValuableScenic valuableScenic;

    private SimpleDraweeView headImg;
    private TextView headTitle;
    private TextView headDes;
    private ScenicAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getData();

        if(valuableScenic == null){
            finish();
            return;
        }

        initViews();
    }

    private void getData() {
        valuableScenic = (ValuableScenic) this.getIntent().getSerializableExtra("valuable_scenic");
    }

    private void initViews() {
        // On API 19 and later the title view keeps its XML layout params but gains a top margin
        // equal to the status bar height.
        if (Build.VERSION.SDK_INT >= 19) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) titleView.getLayoutParams();
            layoutParams.topMargin = DisplayUtils.getStatusBarHeight(this);
            titleView.setLayoutParams(layoutParams);
        }

        // The header is inflated without a parent view and reaches the list only through
        // addHeaderView.
        headView = getLayoutInflater().inflate(R.layout.activity_b_route_detail_next_head_layout, null);

        headImg = (SimpleDraweeView) headView.findViewById(R.id.head_img);
        headTitle = (TextView) headView.findViewById(R.id.scenic_title);
        headDes = (TextView) headView.findViewById(R.id.head_des);

        // The spot stores a relative image path, which is joined onto AppConstants.FILE_HOST to
        // form the full image URI.
        Uri uri = Uri.parse(UrlUtils.join(AppConstants.FILE_HOST, valuableScenic.getImgUrl1()));
        headImg.setImageURI(uri);
        headTitle.setText(valuableScenic.getScenicTitle());
        headDes.setText(valuableScenic.getScenicContent());

        DetailRecommondLayoutManager layoutManager = new DetailRecommondLayoutManager(this);
        layoutManager.setOrientation(DetailRecommondLayoutManager.VERTICAL);
        nextList.setLayoutManager(layoutManager);

        nextList.addHeaderView(headView);

        // The adapter gets the whole spot object and builds its rows from it.
        adapter = new ScenicAdapter(this,valuableScenic);
        nextList.setAdapter(adapter);
    }

    /**
     * Only title_left_btn has a case, so a click on the right button does nothing.
     */
    @OnClick(value = {R.id.title_left_btn,R.id.title_right_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_btn:
                this.finish();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The destroyed activity goes to the application's reference watcher only when one is set.
        if (hiRoadApplication.getRefWatcher() != null) {
            hiRoadApplication.getRefWatcher().watch(this);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BRouteNextScreen");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("BRouteNextScreen");
        MobclickAgent.onResume(this);
    }
}
