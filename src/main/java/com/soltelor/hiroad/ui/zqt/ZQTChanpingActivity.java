/*
 * Shows the ValuableScenic passed in the "valuableScenic" extra as a vertical list through
 * ScenicDetailAdapter, with a back button that finishes. onCreate calls initViews before
 * getintentData because the latter sets the adapter on the list that initViews creates.
 */
package com.soltelor.hiroad.ui.zqt;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.soltelor.hiroad.model.routedetail.ValuableScenic;
import com.soltelor.hiroad.ui.zqt.adapter.ScenicDetailAdapter;
import com.soltelor.hiroad.widget.layoutmanager.MyLayoutManager;
import com.soltelor.hiroad.zhuqingting.R;

public class ZQTChanpingActivity extends AppCompatActivity implements View.OnClickListener {
    private RecyclerView list;
    private ScenicDetailAdapter adapter;
    private ValuableScenic valuableScenic;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zqt_chanping_layout);
        initViews();
        getintentData();
    }

    /**
     * If the extra is missing, null is passed to the adapter.
     */
    private void getintentData(){
        valuableScenic = (ValuableScenic)getIntent().getSerializableExtra("valuableScenic");
        adapter = new ScenicDetailAdapter(this,valuableScenic);
        list.setAdapter(adapter);
    }

    private void initViews() {
        findViewById(R.id.back_btn).setOnClickListener(this);

        list = (RecyclerView)findViewById(R.id.list);
        MyLayoutManager myLayoutManager = new MyLayoutManager(this);
        myLayoutManager.setOrientation(RecyclerView.VERTICAL);
        list.setLayoutManager(myLayoutManager);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
        }
    }
}
