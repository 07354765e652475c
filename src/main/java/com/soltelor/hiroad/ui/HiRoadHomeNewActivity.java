/*
 * Hosts a four-tab home screen and the avatar-setting flow that its fragments start. Tab changes
 * come from the bottom layout clicks, from the launching intent and from later intents, and every
 * one goes through setCuurentTab, which tracks the active index in currentPosition, highlights one
 * of four icons and shows a lazily created fragment. The avatar flow runs through
 * onActivityResult: depending on the request code it either asks Dexter for storage permission and
 * continues in one of the permission listeners, or decodes the presenter's image file into bitmap
 * and hands it to the presenter to save. A HideEvent posted on the EventBus closes the screen.
 */
package com.soltelor.hiroad.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.soltelor.hiroad.dialog.PictureSelectDialogManager;
import com.soltelor.hiroad.event.HideEvent;
import com.soltelor.hiroad.ui.presenter.AvatarPicker;
import com.soltelor.hiroad.ui.fragment.HomeAchievementFragment;
import com.soltelor.hiroad.ui.fragment.HomeFindFragment;
import com.soltelor.hiroad.ui.fragment.HomeFindLongFragment;
import com.soltelor.hiroad.ui.fragment.HomeUserCollectFragment;
import com.soltelor.hiroad.zhuqingting.R;
import com.hiroad.common.BitmapUtils;
import com.hiroad.common.FileUtils;
import com.hiroad.ioc.ViewUtils;
import com.hiroad.ioc.annotation.ContentView;
import com.hiroad.ioc.annotation.ViewInject;
import com.hiroad.ioc.annotation.event.OnClick;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.Dexter;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@ContentView(R.layout.activity_hiroad_home_layout_new)
public class HiRoadHomeNewActivity extends BaseFragmentActivity {

    @ViewInject(R.id.find_img)
    private ImageView findImg;
    @ViewInject(R.id.find_long_img)
    private ImageView findLongImg;
    @ViewInject(R.id.achievement_img)
    private ImageView achievementImg;
    @ViewInject(R.id.self_img)
    private ImageView selfImg;

    @ViewInject(R.id.title_layout)
    private View titleView;

    /**
     * Each fragment is created the first time its tab is selected and kept in these fields, so
     * coming back to a tab reuses the same instance.
     */
    private HomeFindLongFragment findLongFragment;
    private HomeFindFragment findFragment;
    private HomeAchievementFragment achievementFragment;
    private HomeUserCollectFragment userInfoFragment;

    /**
     * Holds the last bitmap decoded from the presenter's image file in onActivityResult; each new
     * decode replaces it.
     */
    private Bitmap bitmap = null;

    /**
     * Index of the shown tab, 0 to 3; it starts at -1 so the first setCuurentTab call can never
     * match it and always switches.
     */
    private int currentPosition = -1;
    /**
     * Filesystem path that the granted callback of cropFileImagePermissionListener resolves from
     * mAlbumPictureUri with FileUtils.getPath.
     */
    private String mAlbumPicturePath;
    /**
     * Set in onActivityResult for request code 50 and read by cropFileImagePermissionListener once
     * permission is granted.
     */
    private Uri mAlbumPictureUri;

    /**
     * Created in onCreate with this activity; the result handlers and permission listeners call it
     * to pick, crop, set and save the image, and onDestroy resets it.
     */
    private AvatarPicker mPresenter;

    /**
     * Takes the tab index from the "currentposition" extra, falling back to 0 when the extra is
     * absent.
     */
    private void getIntentData() {
        setCuurentTab(getIntent().getIntExtra("currentposition", 0));
    }

    /**
     * Highlights the index-0 icon before any tab is chosen; setCuurentTab then sets all four icons
     * again for whatever index the intent asks for.
     */
    private void initViews() {
        findLongImg.setSelected(true);
        findImg.setSelected(false);
        achievementImg.setSelected(false);
        selfImg.setSelected(false);
    }

    /**
     * Sets or clears only the translucent-status bit and writes the attributes back, so other
     * window flags are kept: true ORs the flag in, false masks it out with its complement.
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
     * Maps the four bottom layouts to tab indexes 0 through 3 in the order find_long, find,
     * achievement, self; a click on the tab that is already active does nothing.
     */
    @OnClick({R.id.find_long_layout, R.id.find_layout, R.id.achievement_layout, R.id.self_layout})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.find_long_layout:
                if (currentPosition != 0) {
                    setCuurentTab(0);
                }

                break;
            case R.id.find_layout:
                if (currentPosition != 1) {
                    setCuurentTab(1);
                }
                break;
            case R.id.achievement_layout:
                if (currentPosition != 2) {
                    setCuurentTab(2);
                }
                break;
            case R.id.self_layout:
                if (currentPosition != 3) {
                    setCuurentTab(3);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection fills the @ViewInject fields, so it has to come before initViews, which reads
        // them.
        ViewUtils.inject(this);
        // Registers for HideEvent; the unregister in onDestroy pairs with it.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        mPresenter = new AvatarPicker(this);
        initViews();
        // The container id is set before getIntentData, whose setCuurentTab call goes on to
        // showFragment.
        setFragmentContainerId(R.id.fragment_container);
        getIntentData();
    }

    /**
     * Any HideEvent posted on the default bus closes this screen, with delivery on the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HideEvent event) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 50) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // Stored before cropFileImagePermissionListener is passed on, because its granted
                // callback reads this field. If Dexter.isRequestOngoing() returns true, nothing more happens in this
                // branch.
                mAlbumPictureUri = data.getData();
                if (!Dexter.isRequestOngoing()) {
                    Dexter.checkPermission(cropFileImagePermissionListener, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(HiRoadHomeNewActivity.this, "取消头像设置", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 40) {
            // The bitmap is decoded from the presenter's image file rather than from data; data
            // only has to be non-null.
            if (resultCode == Activity.RESULT_OK && data != null) {
                bitmap = BitmapUtils.decodeUri(HiRoadHomeNewActivity.this, Uri.fromFile(mPresenter.getImageFile()));
                mPresenter.saveBitmap(bitmap);
            } else {
                Toast.makeText(HiRoadHomeNewActivity.this, "取消头像设置", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 10) {
            // Only resultCode is checked here, so data may be null.
            if (resultCode == Activity.RESULT_OK) {
                if (!Dexter.isRequestOngoing()) {
                    Dexter.checkPermission(cropPhotoImagePermissionListener, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            } else {
                Toast.makeText(HiRoadHomeNewActivity.this, "取消头像设置", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 30) {

            // Unlike code 40, this splits three ways: OK decodes only when data is non-null,
            // cancel shows one toast and any other result shows the failure toast.
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    bitmap = BitmapUtils.decodeUri(HiRoadHomeNewActivity.this, Uri.fromFile(mPresenter.getImageFile()));

                    mPresenter.saveBitmap(bitmap);
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(HiRoadHomeNewActivity.this, "取消头像设置", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(HiRoadHomeNewActivity.this, "设置头像失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Continues request code 10 once storage permission is granted by cropping the presenter's own
     * image file; a denial only shows a toast.
     */
    com.karumi.dexter.listener.single.EmptyPermissionListener cropPhotoImagePermissionListener = new com.karumi.dexter.listener.single.EmptyPermissionListener() {
        @Override
        public void onPermissionDenied(com.karumi.dexter.listener.PermissionDeniedResponse deniedResult) {
            Toast.makeText(HiRoadHomeNewActivity.this, "没有存储空间权限,请打开权限后使用裁剪功能", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onPermissionGranted(PermissionGrantedResponse grantedResult) {

            mPresenter.cropImage(Uri.fromFile(mPresenter.getImageFile()));
        }
    };


    /**
     * Continues request code 50: it resolves the saved album Uri to a file path and hands the
     * presenter a file Uri built from that path.
     */
    com.karumi.dexter.listener.single.EmptyPermissionListener cropFileImagePermissionListener = new com.karumi.dexter.listener.single.EmptyPermissionListener() {
        @Override
        public void onPermissionDenied(com.karumi.dexter.listener.PermissionDeniedResponse deniedResult) {
            Toast.makeText(HiRoadHomeNewActivity.this, "没有存储空间权限,请打开权限后使用裁剪功能", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onPermissionGranted(PermissionGrantedResponse grantedResult) {

            mAlbumPicturePath = FileUtils.getPath(getApplicationContext(), mAlbumPictureUri);

            mPresenter.setImageUri(Uri.fromFile(new File(mAlbumPicturePath)));

        }
    };

    /**
     * Dismisses the picture dialog, then asks for storage permission; if a Dexter request is
     * already pending, the check is skipped and nothing else happens.
     */
    public void fromCamera() {
        PictureSelectDialogManager.getInstance().dismissDialog();
        if (!Dexter.isRequestOngoing()) {
            Dexter.checkPermission(takePhotoPermissionListener, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * Unlike fromCamera, this calls the presenter straight after closing the dialog, with no
     * permission check.
     */
    public void fromPhoto() {
        PictureSelectDialogManager.getInstance().dismissDialog();
        mPresenter.pickFromAlbum();
    }

    /**
     * A granted storage permission lets the presenter start picking the image; a denial only shows
     * a toast.
     */
    com.karumi.dexter.listener.single.EmptyPermissionListener takePhotoPermissionListener = new com.karumi.dexter.listener.single.EmptyPermissionListener() {
        @Override
        public void onPermissionDenied(com.karumi.dexter.listener.PermissionDeniedResponse deniedResult) {
            Toast.makeText(HiRoadHomeNewActivity.this, "没有存储空间权限,请打开权限后使用拍照功能", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onPermissionGranted(PermissionGrantedResponse grantedResult) {
            mPresenter.pickImage();

        }
    };

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setCuurentTab(intent.getIntExtra("currentposition", 0));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        mPresenter.reset();
        // The leak watcher can be absent, hence the null check before handing it this activity.
        if (hiRoadApplication.getRefWatcher() != null) {
            hiRoadApplication.getRefWatcher().watch(this);
        }
    }


    /**
     * Acts only when the index differs from currentPosition. For 0 to 3 it deselects the other
     * three icons, selects the matching one, creates that tab's fragment if needed and shows it.
     * Any other value is stored in currentPosition but changes no icon or fragment. Example: at
     * launch currentPosition is -1, so an extra of 2 selects achievementImg and shows a new
     * HomeAchievementFragment, and a later call with 2 returns at once.
     */
    public void setCuurentTab(int currentPosition) {
        if (this.currentPosition != currentPosition) {
            this.currentPosition = currentPosition;
            switch (this.currentPosition) {
                case 0:
                    findImg.setSelected(false);
                    achievementImg.setSelected(false);
                    selfImg.setSelected(false);
                    findLongImg.setSelected(true);
                    if (findLongFragment == null) {
                        findLongFragment = new HomeFindLongFragment();
                    }
                    showFragment(findLongFragment);
                    break;
                case 1:
                    findLongImg.setSelected(false);
                    achievementImg.setSelected(false);
                    selfImg.setSelected(false);
                    findImg.setSelected(true);
                    if (findFragment == null) {
                        findFragment = new HomeFindFragment();
                    }
                    showFragment(findFragment);
                    break;
                case 2:
                    findImg.setSelected(false);
                    findLongImg.setSelected(false);
                    selfImg.setSelected(false);
                    achievementImg.setSelected(true);
                    if (achievementFragment == null) {
                        achievementFragment = new HomeAchievementFragment();
                    }
                    showFragment(achievementFragment);
                    break;
                case 3:
                    findImg.setSelected(false);
                    findLongImg.setSelected(false);
                    achievementImg.setSelected(false);
                    selfImg.setSelected(true);
                    if (userInfoFragment == null) {
                        userInfoFragment = new HomeUserCollectFragment();
                    }
                    showFragment(userInfoFragment);
                    break;
            }
        }
    }
}
