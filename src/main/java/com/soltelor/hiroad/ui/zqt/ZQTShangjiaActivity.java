/*
 * Shows the BRouteDetailModel passed in the "detail" extra: its name, description, plan image and
 * list image. Image paths are joined with AppConstants.FILE_HOST and loaded into SimpleDraweeView
 * views by URI. The screen finishes at once when the extra is missing, and its only button goes
 * back.
 */
package com.soltelor.hiroad.ui.zqt;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.soltelor.hiroad.crypto.AppConstants;
import com.soltelor.hiroad.model.BRouteDetailModel;
import com.soltelor.hiroad.zhuqingting.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.hiroad.common.UrlUtils;

public class ZQTShangjiaActivity extends AppCompatActivity implements View.OnClickListener {
    private SimpleDraweeView logo;
    private SimpleDraweeView image;
    private TextView titleView;
    private TextView desView;
    private BRouteDetailModel roadDetailInfo;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zqt_shangjia_layout);
        getIntentData();
        // Returning here keeps initViews from reading a null model.
        if (roadDetailInfo == null) {
            finish();
            return;
        }
        initViews();
    }

    private void getIntentData(){
        roadDetailInfo = (BRouteDetailModel)getIntent().getSerializableExtra("detail");
    }

    private void initViews() {
        findViewById(R.id.back_btn).setOnClickListener(this);

        titleView = (TextView)findViewById(R.id.title);
        desView = (TextView)findViewById(R.id.des);
        image = (SimpleDraweeView)findViewById(R.id.image);
        logo = (SimpleDraweeView)findViewById(R.id.logo);

        titleView.setText(roadDetailInfo.getRecommondName());
        desView.setText(roadDetailInfo.getRouteDesc());

        // Both images are relative paths from the model, made absolute by joining them with
        // FILE_HOST before parsing them as URIs.
        Uri uri = Uri.parse(UrlUtils.join(AppConstants.FILE_HOST,roadDetailInfo.getRoutePlanImage()));
        image.setImageURI(uri);
        uri = Uri.parse(UrlUtils.join(AppConstants.FILE_HOST,roadDetailInfo.getListImage()));
        logo.setImageURI(uri);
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
