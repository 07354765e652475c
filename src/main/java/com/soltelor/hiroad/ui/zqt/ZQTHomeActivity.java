/*
 * Provides a home screen with four buttons. The AR button asks for camera permission through
 * Dexter and, only when it is granted, starts HiRoadArActivity with the task list from
 * AppConstants.tasks as a serializable extra. The other three buttons open the find, prize and
 * user info screens directly.
 */
package com.soltelor.hiroad.ui.zqt;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import cn.garretix.engine.HiRoadArActivity;

import com.soltelor.hiroad.crypto.AppConstants;
import com.soltelor.hiroad.model.routedetail.TaskModel;
import com.soltelor.hiroad.ui.BaseActivity;
import com.soltelor.hiroad.widget.AminalImageView;
import com.soltelor.hiroad.zhuqingting.R;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.single.EmptyPermissionListener;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class ZQTHomeActivity extends BaseActivity implements  View.OnClickListener{
    /**
     * Built with Arrays.asList, so it is a fixed-size list backed by AppConstants.tasks; that list
     * type is Serializable, which the cast in the permission listener relies on.
     */
    private List<TaskModel> taskModels;
    private AminalImageView arView;


    /**
     * Overridden empty, so calls to invalidate the options menu do nothing on this screen.
     */
    @Override
    public void invalidateOptionsMenu() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zqt_home_layout);
        // The list is built once in onCreate, so later changes to the array's elements show
        // through, but the list's size is fixed.
        taskModels = Arrays.asList(AppConstants.tasks);
        arView = (AminalImageView)findViewById(R.id.ar_button);
        findViewById(R.id.ar_button).setOnClickListener(this);
        findViewById(R.id.find).setOnClickListener(this);
        findViewById(R.id.beibao).setOnClickListener(this);
        findViewById(R.id.userinfo).setOnClickListener(this);
        arView.setImageResource(R.drawable.home_loading);
    }


    /**
     * The AR screen opens only from the grant callback; a denial shows a toast and stays here.
     */
    EmptyPermissionListener cameraPermissionListener = new EmptyPermissionListener() {
        @Override
        public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResult) {
            Intent intent = new Intent(ZQTHomeActivity.this, HiRoadArActivity.class);
            intent.putExtra("taskModels",(Serializable) taskModels);
            startActivity(intent);
        }

        @Override
        public void onPermissionDenied(com.karumi.dexter.listener.PermissionDeniedResponse permissionDeniedResult) {
            Toast.makeText(ZQTHomeActivity.this,"没有相机权限,请打开相机权限后扫描",Toast.LENGTH_SHORT).show();
        }

    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ar_button:
                // The outcome arrives later in cameraPermissionListener, not here.
                Dexter.checkPermission(cameraPermissionListener,Manifest.permission.CAMERA);
                break;
            case R.id.find:
                startActivity(new Intent(this,ZQTFindActivity.class));
                break;
            case R.id.beibao:
                startActivity(new Intent(this,ZQTPrizeActivity.class));
                break;
            case R.id.userinfo:
                startActivity(new Intent(this,ZQTUserInfoActivity.class));
                break;
        }
    }
}
