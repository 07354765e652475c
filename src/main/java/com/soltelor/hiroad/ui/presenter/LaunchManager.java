/*
 * Drives the app's launch flow on top of LoginPresenter: it finds and downloads the flash image,
 * starts a version check through VersionApi, and sends the loginV3 request. getFlashImagePath and
 * downloadFlashImage build the same file path, so an image saved by one is found by the other.
 * Login results reach the UI only through EventBus, as a LoginResponse in both the success and the
 * network-error case. flashEnabled is a flag that callers set and read, and checkAppVersion turns
 * it back on.
 */
package com.soltelor.hiroad.ui.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.soltelor.hiroad.api.LoginApi;
import com.soltelor.hiroad.api.VersionApi;
import com.soltelor.hiroad.crypto.AppConstants;
import com.soltelor.hiroad.crypto.AppDataStore;
import com.soltelor.hiroad.crypto.RequestSender;
import com.soltelor.hiroad.event.LocationEvent;
import com.soltelor.hiroad.request.GsonRequest;
import com.soltelor.hiroad.response.LoginResponse;
import com.hiroad.common.ActivityStack;
import com.hiroad.common.DeviceUtils;
import com.hiroad.common.UrlUtils;
import com.hiroad.downloadmanager.core.DownloadManager;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class LaunchManager extends LoginPresenter {

    /**
     * Created by the first download that needs it and then reused; it is set up with a null
     * listener, so nothing here learns when a flash image finishes.
     */
    private DownloadManager downloader;
    private boolean flashEnabled = true;

    public LaunchManager(Context context) {
        super(context);
    }

    /**
     * Maps a remote path to its cache file and returns that file's path only if it is on disk,
     * otherwise the empty string, so callers test for emptiness rather than null. Example:
     * "ad/2/splash.jpg" becomes "ad_2_splash.jpg" under <uniqueId>/ZQT/FlashImg/.
     */
    public String getFlashImagePath(String remotePath) {
        // This must stay the same as the naming rule in downloadFlashImage, or saved images are
        // never found.
        String fileName = remotePath.replaceAll("/", "_");
        String path = UrlUtils.join(
                UrlUtils.join(
                        AppDataStore.getInstance().getUniqueId(context),
                        "ZQT/FlashImg/"
                ),
                fileName
        );
        File imageFile = new File(path);
        if (!imageFile.exists()) {
            return "";
        }
        return path;
    }

    public void setFlashEnabled(boolean enabled){
        this.flashEnabled = enabled;
    }

    public void checkAppVersion() {
        // Re-enabling here means a setFlashEnabled(false) lasts only until the next version check.
        this.flashEnabled = true;
        // The version name, not a numeric code, is what is sent as currentVersion.
        String versionCode = ActivityStack.getVersionName(context);
        Map<String, String> params = new HashMap<String, String>();
        params.put("os", "0");
        params.put("currentVersion", versionCode);
        // The result is handled by VersionApi, and nothing is returned here.
        VersionApi.checkVersion(application, params);
    }

    /**
     * Downloads the image only when its cache file is missing, so once the image is saved a repeat
     * call costs only one existence check.
     */
    public void downloadFlashImage(String remotePath) {
        String fileName = remotePath.replaceAll("/", "_");
        String dirPath = UrlUtils.join(
                AppDataStore.getInstance().getUniqueId(context),
                "ZQT/FlashImg/"
        );
        File flashDir = new File(dirPath);
        // The target directory is created before queuing so that the download has somewhere to
        // write.
        if (!flashDir.exists()) {
            flashDir.mkdirs();
        }
        String filePath = UrlUtils.join(dirPath, fileName);
        File imageFile = new File(filePath);
        if (!imageFile.exists()) {
            if (downloader == null) {
                downloader = new DownloadManager(application, application.getOssClient());
                downloader.init(context.getFilesDir().getAbsolutePath(), 8, null);
            }
            // The task name is the file name without its last extension, e.g. "ad_2_splash.jpg"
            // gives "ad_2_splash". The file is saved into dirPath, although the manager itself was
            // initialised with the app files directory.
            int taskId = downloader.addTask(
                    fileName.substring(0, fileName.lastIndexOf(".")),
                    UrlUtils.join(AppConstants.FILE_HOST, remotePath),
                    1,
                    dirPath,
                    true,
                    true
            );
            try {
                // A failure to start is only logged; the next call finds the file still missing
                // and tries again.
                downloader.startTask(taskId);
            } catch (IOException e) {
                Log.e(LaunchManager.class.getSimpleName(), e.toString());
            }
        }
    }

    public boolean isFlashEnabled() {
        return flashEnabled;
    }

    /**
     * Builds the loginV3 parameters. mdn is left out when empty, uuid comes from the device, and
     * location falls back to the fixed code "010" when the current location has no city code.
     */
    public void loginByMdn(String mdn) {
        Map<String, String> paramMap = new HashMap<String, String>();

        LocationEvent locationEvent = application.getLocationEvent();

        String location;
        if (TextUtils.isEmpty(locationEvent.getCityCode())) {
            location = "010";
        } else {
            location = locationEvent.getCityCode();
        }
        if (!TextUtils.isEmpty(mdn)) {
            paramMap.put("mdn", mdn);
        }
        paramMap.put("uuid", DeviceUtils.getUuid(context));
        paramMap.put("os", "0");
        paramMap.put("location", location);
        GsonRequest request = new GsonRequest<LoginResponse>(
                "loginV3",
                LoginResponse.class,
                new Response.Listener<LoginResponse>() {

                    // Runs for every server response, whatever its error code. The bundled CarImg
                    // assets are copied first, member state is then updated only on success, and
                    // the response is posted last, so subscribers see the prepared state.
                    public void handleLogin(LoginResponse response) {
                        //拷贝assets中的车辆图片
                        File imageDir = new File(context.getFilesDir(), "ZQT/CarImg/");
                        if (!imageDir.exists()) {
                            imageDir.mkdirs();
                        }
                        try {
                            // Only assets with no copy on disk are written, so repeated logins
                            // keep existing images. An IOException while listing or copying is
                            // logged, and login handling goes on.
                            String[] carImages = context.getAssets().list("CarImg");
                            if (carImages != null) {
                                for (String image : carImages) {
                                    File carImage = new File(imageDir, image);
                                    if (!carImage.exists()) {
                                        UrlUtils.copyAsset(
                                                context.getAssets(),
                                                UrlUtils.join("CarImg", image),
                                                carImage.getAbsolutePath()
                                        );
                                    }
                                }
                            }
                        } catch (IOException e) {
                            Log.e(LoginApi.class.getSimpleName(), "login():" + e.toString());
                        }
                        // Error code 0 is the success case. Only then are the cached labels
                        // cleared and the current car set up from the response.
                        if (response.getErrorCode() == 0) {
                            //每次登录时清空标签
                            AppDataStore.getInstance().getLabels().clear();
                            response.getMember().initCurrentCar(context, response.getCurrrentCar());
                        }
                        EventBus.getDefault().post(response);
                    }

                    @Override
                    public void onResponse(LoginResponse response) {
                        handleLogin(response);
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(LoginApi.class.getSimpleName(), "login():" + error.toString());
                        // A network error is turned into a LoginResponse with code 8001 and a
                        // fixed message, so subscribers receive a LoginResponse on failure as well
                        // as on success.
                        LoginResponse errorResponse = new LoginResponse();
                        errorResponse.setErrorCode(8001);
                        errorResponse.setErrorMsg("网络异常!");
                        EventBus.getDefault().post(errorResponse);
                    }
                }
        );
        RequestSender.enqueue(context, paramMap, request);
    }

}
