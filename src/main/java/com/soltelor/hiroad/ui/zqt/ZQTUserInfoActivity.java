/*
 * Hosts the profile fragment and runs its avatar-change flow. The fragment's picture dialog calls
 * fromCamera or fromPhoto here. Each outcome comes back through onActivityResult, which branches
 * on the request code. It either asks Dexter for a permission and then hands the picked or
 * captured image to the AvatarPicker, or decodes the picker's output file and passes the bitmap to
 * setImage. The album listener reads mAlbumPictureUri, so onActivityResult must set it before that
 * permission check. A HideEvent posted on the bus finishes the activity.
 */
package com.soltelor.hiroad.ui.zqt;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.soltelor.hiroad.dialog.PictureSelectDialogManager;
import com.soltelor.hiroad.event.HideEvent;
import com.soltelor.hiroad.ui.BaseFragmentActivity;
import com.soltelor.hiroad.ui.zqt.presenter.AvatarPicker;
import com.soltelor.hiroad.zhuqingting.R;
import com.hiroad.common.FileUtils;
import com.hiroad.common.BitmapUtils;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.single.EmptyPermissionListener;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

public class ZQTUserInfoActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ZQTUserInfoFragment userInfoFragment;
    /**
     * Created in onCreate and cleared in onDestroy. The permission listeners and the decode
     * branches all use it, so none of them may run before onCreate.
     */
    private AvatarPicker presenter;
    /**
     * Holds the last bitmap decoded from the presenter's output file in the request code 40 and 30
     * branches.
     */
    private Bitmap bitmap = null;
    private String mAlbumPicturePath;
    /**
     * Set from the album result Intent. It is resolved into mAlbumPicturePath only after storage
     * permission is granted.
     */
    private Uri mAlbumPictureUri;

    /**
     * After an album pick, resolves the saved content Uri to a filesystem path and passes a file
     * Uri for that path to the presenter.
     */
    EmptyPermissionListener cropFileImagePermissionListener = new EmptyPermissionListener() {
        @Override
        public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResult) {
            mAlbumPicturePath = FileUtils.
                    getPath(getApplicationContext(), mAlbumPictureUri);

            presenter.setImageUri(Uri.fromFile(new File(mAlbumPicturePath)));
        }

        @Override
        public void onPermissionDenied(com.karumi.dexter.listener.PermissionDeniedResponse permissionDeniedResult) {
            Toast.makeText(ZQTUserInfoActivity.this, "没有存储空间权限,请打开权限后使用裁剪功能", Toast.LENGTH_SHORT).show();
        }

    };
    /**
     * After a camera shot, asks the presenter to crop the file it used as the photo output.
     */
    EmptyPermissionListener cropPhotoImagePermissionListener = new EmptyPermissionListener() {
        @Override
        public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResult) {
            presenter.cropImage(Uri.fromFile(presenter.getOutputFile()));
        }

        @Override
        public void onPermissionDenied(com.karumi.dexter.listener.PermissionDeniedResponse permissionDeniedResult) {
            Toast.makeText(ZQTUserInfoActivity.this, "没有存储空间权限,请打开权限后使用裁剪功能", Toast.LENGTH_SHORT).show();
        }

    };
    /**
     * Opens the camera through the presenter only after the CAMERA permission is granted; on
     * denial only a toast is shown.
     */
    EmptyPermissionListener takePhotoPermissionListener = new EmptyPermissionListener() {
        @Override
        public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResult) {

            presenter.openCamera();
        }

        @Override
        public void onPermissionDenied(com.karumi.dexter.listener.PermissionDeniedResponse permissionDeniedResult) {
            Toast.makeText(ZQTUserInfoActivity.this, "没有存储空间权限,请打开权限后使用拍照功能", Toast.LENGTH_SHORT).show();
        }

    };

    public void fromCamera(){
        PictureSelectDialogManager.getInstance().dismissDialog();
        // If another Dexter request is still in flight, the tap is dropped with no feedback. The
        // result branches below use the same guard.
        if (!com.karumi.dexter.Dexter.isRequestOngoing()) {
            com.karumi.dexter.Dexter.checkPermission(takePhotoPermissionListener, Manifest.permission.CAMERA);
        }
    }

    public void fromPhoto(){
        PictureSelectDialogManager.getInstance().dismissDialog();
        // The album needs no permission check at this point; the storage check waits for the
        // request code 50 result.
        presenter.pickFromAlbum();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // picture picked from the album
        if (requestCode == 50) {
            // Data is required because its Uri is what the album listener later resolves.
            // RESULT_OK with a null Intent does nothing.
            if (resultCode == RESULT_OK && null != data) {
                mAlbumPictureUri = data.getData();
                if (!com.karumi.dexter.Dexter.isRequestOngoing()) {
                    com.karumi.dexter.Dexter.checkPermission(cropFileImagePermissionListener, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(this,"取消头像设置",Toast.LENGTH_SHORT).show();
            }

        } else if (requestCode == 40) {
            // Reads the presenter's output file, not the returned Intent, so that file must
            // already hold the image. Any non-OK result, or OK without data, only shows the cancel
            // toast.
            if (resultCode == RESULT_OK && null != data) {
                bitmap = BitmapUtils.decodeUri(this,Uri.fromFile(presenter.getOutputFile()));
                presenter.setImage(bitmap);
            }else{
                Toast.makeText(this,"取消头像设置",Toast.LENGTH_SHORT).show();
            }
        // photo taken with the camera
        } else if (requestCode == 10) {
            // Unlike the other codes, data is not checked here, because the photo is taken from
            // the presenter's output file.
            if (resultCode == RESULT_OK) {
                if (!com.karumi.dexter.Dexter.isRequestOngoing()) {
                    com.karumi.dexter.Dexter.checkPermission(cropPhotoImagePermissionListener, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }else{
                Toast.makeText(this,"取消头像设置",Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 30) {
            // OK with data decodes and sets the image, and OK without data does nothing. Cancel
            // and any other result code show two different toasts.
            if (resultCode == RESULT_OK) {
                if (null != data) {
                    bitmap = BitmapUtils.decodeUri(this,Uri.fromFile(presenter.getOutputFile()));
                    presenter.setImage(bitmap);

                }
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(this,"取消头像设置",Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(this,"设置头像失败",Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            default:
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zqt_userinfo_layout);
        // Registered here and unregistered in onDestroy, so the HideEvent subscriber is live for
        // the activity's whole lifetime.
        EventBus.getDefault().register(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
        presenter = new AvatarPicker(this);
        // The container id must be set before showFragment so the fragment is placed into
        // user_info_layout.
        setFragmentContainerId(com.soltelor.hiroad.zhuqingting.R.id.user_info_layout);
        userInfoFragment = new ZQTUserInfoFragment();
        showFragment(userInfoFragment);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        presenter.clear();
        // Leak watching runs only when the application supplies a watcher.
        if(hiRoadApplication.getRefWatcher() != null) {
            hiRoadApplication.getRefWatcher().watch(this);
        }
    }

    /**
     * Delivered on the main thread. It finishes this activity when the profile fragment posts a
     * HideEvent on its logout path.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HideEvent event) {
        finish();
    }

}
