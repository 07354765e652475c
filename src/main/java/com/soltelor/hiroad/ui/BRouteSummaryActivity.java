/*
 * Shows a summary of the route model passed as the serialized extra "bRouteDetailModel", which
 * BRouteDetailActivityNew sends. The summary view hands its clicks back to this activity, and only
 * its back button is handled, by finishing. Page visits are reported to Umeng analytics on resume
 * and pause.
 */
package com.soltelor.hiroad.ui;

import android.os.Bundle;
import android.view.View;

import com.soltelor.hiroad.model.BRouteDetailModel;
import com.soltelor.hiroad.widget.BRouteSummaryView;
import com.soltelor.hiroad.zhuqingting.R;
import com.hiroad.ioc.annotation.ContentView;
import com.hiroad.ioc.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

@ContentView(R.layout.activity_b_route_summary_layout)
public class BRouteSummaryActivity extends BaseActivity implements View.OnClickListener{

    @ViewInject(R.id.summary_view)
    private BRouteSummaryView summaryView;

    private BRouteDetailModel bRouteDetailModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getIntentData();

        // A missing model finishes the screen.
        if(bRouteDetailModel == null){
            finish();
        }
        
        summaryView.fillSummaryHeadData(bRouteDetailModel);
        
        // The summary view sends its child views' clicks here, where only summary_back_btn has a
        // case.
        summaryView.setOnClickListenerForViews(this);
        
    }

    private void getIntentData() {
        bRouteDetailModel = (BRouteDetailModel)getIntent().getSerializableExtra("bRouteDetailModel");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.summary_back_btn:
                finish();
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page name reported here must match the one passed to onPageStart in onResume, so
        // that Umeng pairs start and end.
        MobclickAgent.onPageEnd("BRouteSummaryActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("BRouteSummaryActivity");
        MobclickAgent.onResume(this);
    }
}
