/*
 * Shows the user's cars in a RecyclerView and drives switching the car in use. A row click leads
 * to one of several dialogs: a register prompt, a switch confirmation when the car's local image
 * resources are complete, a download prompt when they are not, or an info dialog. A download
 * queues every missing file, and the listener posts a CarModelEvent once every task has finished;
 * confirmSelection then selects the car only if none failed. Selecting builds forward and reverse
 * frame animations from the files in carImageDir and marks the cars with isUsingExt "1" or "2".
 * The result is then stored in the application's user info, in the database and, through the
 * callback, on the server.
 */
package com.soltelor.hiroad.adapter.medal;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.soltelor.hiroad.adapter.BaseHeaderAdapter;
import com.soltelor.hiroad.adapter.holder.CarHolder;
import com.soltelor.hiroad.application.HiRoadApplication;
import com.soltelor.hiroad.callback.CarUploadCallback;
import com.soltelor.hiroad.api.UserDbUtils;
import com.soltelor.hiroad.crypto.AppConstants;
import com.soltelor.hiroad.dialog.CarDialogManager;
import com.soltelor.hiroad.dialog.ChangeUserCarDialogManager;
import com.soltelor.hiroad.dialog.CarMedalCommDialogManager;
import com.soltelor.hiroad.dialog.LoadingDialogManager;
import com.soltelor.hiroad.dialog.UserCarDialog;
import com.soltelor.hiroad.event.CarModelEvent;
import com.soltelor.hiroad.login.CarImageUtil;
import com.soltelor.hiroad.login.DownloadProgressAdapter;
import com.soltelor.hiroad.login.ToastUtil;
import com.soltelor.hiroad.model.user.CarModel;
import com.soltelor.hiroad.ui.HiRoadHomeNewActivity;
import com.soltelor.hiroad.ui.LoginActivity;
import com.soltelor.hiroad.zhuqingting.R;
import com.hiroad.common.DisplayUtils;
import com.hiroad.common.DrawableUtils;
import com.hiroad.common.UrlUtils;
import com.hiroad.downloadmanager.core.DownloadManager;
import com.hiroad.downloadmanager.report.exceptions.QueueDownloadInProgressException;
import com.hiroad.downloadmanager.core.task.DownloadTask;

import org.greenrobot.eventbus.EventBus;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 车辆列表适配器
 */

public class CarListAdapter extends BaseHeaderAdapter implements View.OnClickListener, UserCarDialog.CarActionCallback {

    private Context context;
    private CarUploadCallback carSelectListener;
    private List<CarModel> cars;
    /**
     * The car shown as in use. selectCar sets it, and bindCar also reassigns it whenever a bound
     * car has isUsingExt "1".
     */
    private CarModel selectedCar = null;
    /**
     * The car from the most recent row click; selectCar and the download prompt act on it.
     */
    private CarModel clickedCar = null;
    /**
     * Fixed when a download batch starts, so confirmSelection selects the car whose files were
     * fetched.
     */
    private CarModel downloadCar = null;//正在下载资源的车
    /**
     * bindCar plays the unselect animation on the row whose car equals this one.
     */
    private CarModel previousSelectedCar = null;//前一次选中的车

    private int clickedPosition;
    /**
     * Read from R.integer.car_rate and used as the duration of every frame.
     */
    private int frameDuration; //播放速度
    /**
     * Left margin given to the lock image of locked cars; it is computed once in the constructor.
     */
    private int leftMargin;
    private int cardMargin;
    private HiRoadApplication app;

    private String carImageDir; //车模型资源保存目录

    /**
     * Replaced on each switch attempt. An empty set means nothing is left to download, and the
     * confirm dialog opens directly.
     */
    private Set<String> resourceUrls = new HashSet<>(); //车模型资源
    private AnimationDrawable forwardAnimation;//车前进状态逐帧动画
    private AnimationDrawable retreatAnimation;//车后退状态逐帧动画

    private DownloadManager downloadManager;
    /**
     * Counts the failed and cancelled tasks of the current batch; it is reset when a batch starts.
     */
    private int failedDownloadCount = 0;//下载失败的车模型文件数
    /**
     * While true, row clicks only open the car dialog, so a second batch cannot start over the
     * first.
     */
    private boolean downloading = false; //是否正在下载
    /**
     * Maps each download task id to its relative resource path, for tasks still pending; the batch
     * ends when this map becomes empty.
     */
    private SparseArray<String> downloadTaskMap;

    private int selectedTextColor;
    private int lockedTextColor;

    public CarListAdapter(Context context, CarUploadCallback carSelectListener, List<CarModel> cars){

        this.context = context;
        this.carSelectListener = carSelectListener;
        this.cars = cars;

        cardMargin = DisplayUtils.dip2px(context, 15);
        app = (HiRoadApplication)context.getApplicationContext();
        // 108 / 2 is integer arithmetic, giving 54 dp. If dip2px returned 162 for that and 45 for
        // cardMargin on a 1080 px screen, this would be (1080 - 162) / 2 - 45 = 414.
        leftMargin = (app.getScreenWidth() - DisplayUtils.dip2px(context, 108 / 2)) / 2 - cardMargin;
        frameDuration = context.getResources().getInteger(R.integer.car_rate);
        // The downloads write into this directory and the animation frames are loaded from it, so
        // downloaded files land where prepareAnimations looks.
        carImageDir = UrlUtils.join(context.getFilesDir().getAbsolutePath(), "ZQT/CarImg/");

        selectedTextColor = context.getResources().getColor(R.color.primary_text);
        lockedTextColor = context.getResources().getColor(R.color.lock_color);
    }

    //加载要下载的车模型资源
    private void loadCarResources(CarModel car){

        resourceUrls.clear();
        // The returned set replaces the cleared one. onClick reads its emptiness to decide between
        // the confirm dialog and the download prompt.
        resourceUrls = CarImageUtil.collectImageUrls(car, carImageDir);
    }

    //构建车模型前进、后退的逐帧动画
    private void prepareAnimations(CarModel car) throws Exception {

        // Below a paceExt of 1.0f, a car with a previous level animates as that level, matching
        // the image its row shows.
        if((car.getLastLevelCarModel() != null) && (car.getPaceExt() != 1.0f)){
            car = car.getLastLevelCarModel();
        }
        try
        {
            //加载前进动画帧序列
            if(forwardAnimation == null)
            {
                forwardAnimation = new AnimationDrawable();
            }else
            {
                // The previous animation is passed to DrawableUtils.release before a new one
                // replaces it.
                DrawableUtils.release(forwardAnimation);
                forwardAnimation = new AnimationDrawable();
            }
            Drawable car_forward_1 = DrawableUtils.loadDrawable(carImageDir, car.getCarForwardImageName1());
            Drawable car_forward_2 = DrawableUtils.loadDrawable(carImageDir, car.getCarForwardImageName2());
            Drawable car_forward_3 = DrawableUtils.loadDrawable(carImageDir, car.getCarForwardImageName3());
            Drawable car_forward_4 = DrawableUtils.loadDrawable(carImageDir, car.getCarForwardImageName4());
            // A missing frame is skipped instead of failing, so each animation can end up with
            // anywhere from zero to four frames.
            if(car_forward_1 != null){
                forwardAnimation.addFrame(car_forward_1, frameDuration);
            }
            if(car_forward_2 != null)
                forwardAnimation.addFrame(car_forward_2, frameDuration);
            if(car_forward_3 != null)
                forwardAnimation.addFrame(car_forward_3, frameDuration);
            if(car_forward_4 != null)
                forwardAnimation.addFrame(car_forward_4, frameDuration);

            //加载倒车动画帧序列
            if(retreatAnimation == null){
                retreatAnimation = new AnimationDrawable();
            }else{
                DrawableUtils.release(retreatAnimation);
                retreatAnimation = new AnimationDrawable();
            }
            Drawable car_retreat_1 = DrawableUtils.loadDrawable(carImageDir, car.getCarRetreatImageName1());
            Drawable car_retreat_2 = DrawableUtils.loadDrawable(carImageDir, car.getCarRetreatImageName2());
            Drawable car_retreat_3 = DrawableUtils.loadDrawable(carImageDir, car.getCarRetreatImageName3());
            Drawable car_retreat_4 = DrawableUtils.loadDrawable(carImageDir, car.getCarRetreatImageName4());

            if (car_retreat_1 != null) {
                retreatAnimation.addFrame(car_retreat_1, frameDuration);
            }
            if (car_retreat_2 != null) {
                retreatAnimation.addFrame(car_retreat_2, frameDuration);
            }
            if (car_retreat_3 != null) {
                retreatAnimation.addFrame(car_retreat_3, frameDuration);
            }
            if (car_retreat_4 != null){
                retreatAnimation.addFrame(car_retreat_4, frameDuration);
            }
        }catch (Exception e){
            // Any failure while loading is logged and rethrown as a plain Exception, so selectCar
            // stops before it changes any selection state.
            Log.e(CarListAdapter.class.getSimpleName(), e.toString());
            throw new Exception();
        }
    }

    //更新被选中的车
    private void selectCar(){

        // Clicking the car already in use does nothing here.
        if(clickedCar != selectedCar)
        {
            try
            {
                // Runs first, so a failure to build the animations aborts the switch before any
                // car is marked.
                prepareAnimations(clickedCar);

                if(selectedCar != null)
                {
                    // "2" marks the old car as not in use. It is remembered so its row plays the
                    // unselect animation when rebound.
                    selectedCar.setIsUsingExt("2");
                    previousSelectedCar = selectedCar;
                }
                clickedCar.setIsUsingExt("1");
                selectedCar = clickedCar;//更新被选中的车

                //刷新所有小车模型
                if (headerFooterAdapter != null) {
                    // Rebinding every row re-reads isUsingExt, which moves the selected marker and
                    // starts the animators.
                    headerFooterAdapter.notifyDataSetChanged();
                } else {
                    notifyDataSetChanged();
                }
                //更新HiRoadApplication中缓存的前后进动画以及数据库中的小车id
                app.getUserInfo().setForwardCar(forwardAnimation);
                app.getUserInfo().setRetreatCar(retreatAnimation);
                // The previous level's id is stored only while paceExt is below 1.0, matching the
                // animations.
                if((selectedCar.getLastLevelCarModel() != null) && (selectedCar.getPaceExt() != 1.0f))
                    app.getUserInfo().setSelect_car_model_id(selectedCar.getLastLevelCarModel().getCarModelId());
                else
                    app.getUserInfo().setSelect_car_model_id(selectedCar.getCarModelId());

                // Persists the updated user info, including the car model id just set, to the
                // local database.
                UserDbUtils.saveOrUpdateUser(app.getDbManager(), app.getUserInfo());

                //更新服务器数据
                if (carSelectListener != null) {

                    // The server receives memberCarIdExt, not the model id saved locally above.
                    carSelectListener.updateUserCarToServer(String.valueOf(selectedCar.getMemberCarIdExt()));
                }
            }catch(Exception e){
                Log.e(CarListAdapter.class.getSimpleName(), e.toString());
            }

        }
    }
    @Override
    public int getItemCount() {
        return cars == null ? 0 : cars.size();
    }
    public CarHolder createCarHolder(final ViewGroup parent, final int position){
        View view = View.inflate(context, R.layout.fragment_userinfo_carlist_item_layout, null);
        return new CarHolder(view);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCar((CarHolder) holder, position);
    }
    public void bindCar(final CarHolder viewHolder, final int position){
        // setListPosition writes the row index onto the model on every bind.
        final CarModel carModel = cars.get(position);
        carModel.setListPosition(position);
        // Every card is shifted right by the same 15 dp margin.
        viewHolder.cardView.setTranslationX(cardMargin);

        //点亮车身的判断
        //二级车型
        if(carModel.getLastLevelCarModel() != null){
            if(carModel.getPaceExt() == 1.0f){//升级车身
                viewHolder.carName.setText(carModel.getCarName());
                Uri imgUri = Uri.parse(UrlUtils.join(AppConstants.API_HOST, carModel.getCarImage()));
                viewHolder.carImg.setImageURI(imgUri);
                viewHolder.carName.setTextColor(selectedTextColor);
                // isUsingExt "1" marks the car in use. Binding it also resets selectedCar to this
                // model, so selectedCar follows the data after a list refresh.
                if("1".equals(carModel.getIsUsingExt())){ //正在使用的车，设置为选中状态
                    viewHolder.carSelectState.setVisibility(View.VISIBLE);
                    viewHolder.animatorLayout.setRunSelectAnimator(true);
                    selectedCar = carModel;
                }else{
                    viewHolder.carSelectState.setVisibility(View.GONE);
                    if(previousSelectedCar != null && previousSelectedCar.equals(carModel)){//上一次被选中的车
                        viewHolder.animatorLayout.setRunUnSelectAnimator(true);
                    }
                }
            }else{//未达到升级要求
                // The previous level's name and image are shown, but the text keeps the normal
                // color and the car stays selectable.
                viewHolder.carName.setText(carModel.getLastLevelCarModel().getCarName());
                //展示上一级车模型图像
                Uri imgUri = Uri.parse(UrlUtils.join(AppConstants.API_HOST, carModel.getLastLevelCarModel().getCarImage()));
                viewHolder.carImg.setImageURI(imgUri);
                viewHolder.carName.setTextColor(selectedTextColor);
                if("1".equals(carModel.getIsUsingExt())){
                    viewHolder.carSelectState.setVisibility(View.VISIBLE);
                    viewHolder.animatorLayout.setRunSelectAnimator(true);
                    selectedCar = carModel;
                }else{
                    viewHolder.carSelectState.setVisibility(View.GONE);
                    if(previousSelectedCar != null && previousSelectedCar.equals(carModel)){
                        viewHolder.animatorLayout.setRunUnSelectAnimator(true);
                    }
                }
            }
            viewHolder.lockLayout.setVisibility(View.GONE);
        }else{//一级车型
            viewHolder.carName.setText(carModel.getCarName());
            // A first-level car is locked unless its paceExt is exactly 1.0f.
            if(carModel.getPaceExt() == 1.0f){
                //车型正常展示
                Uri imgUri = Uri.parse(UrlUtils.join(AppConstants.API_HOST, carModel.getCarImage()));
                viewHolder.carImg.setImageURI(imgUri);
                viewHolder.carName.setTextColor(selectedTextColor);
                if("1".equals(carModel.getIsUsingExt())){
                    viewHolder.carSelectState.setVisibility(View.VISIBLE);
                    viewHolder.animatorLayout.setRunSelectAnimator(true);
                    selectedCar = carModel;
                }else{
                    viewHolder.carSelectState.setVisibility(View.GONE);
                    if(previousSelectedCar != null && previousSelectedCar.equals(carModel)){
                        viewHolder.animatorLayout.setRunUnSelectAnimator(true);
                    }
                }
                viewHolder.lockLayout.setVisibility(View.GONE);
            }else{
                //车型阴影
                Uri imgUri = Uri.parse(UrlUtils.join(AppConstants.API_HOST, carModel.getCarShadowImage()));
                // A locked car shows its shadow image and locked text color, and it never shows
                // the selected state.
                viewHolder.carImg.setImageURI(imgUri);

                viewHolder.carSelectState.setVisibility(View.GONE);
                viewHolder.carName.setTextColor(lockedTextColor);
                if(previousSelectedCar != null && previousSelectedCar.equals(carModel)){//上一次被选中的车
                    viewHolder.animatorLayout.setRunUnSelectAnimator(true);
                }
                // Places the lock image using the leftMargin computed in the constructor.
                FrameLayout.LayoutParams lockLayoutParams = (FrameLayout.LayoutParams) viewHolder.lockImg.getLayoutParams();
                lockLayoutParams.leftMargin = leftMargin;
                viewHolder.lockImg.setLayoutParams(lockLayoutParams);
                viewHolder.lockLayout.setVisibility(View.VISIBLE);
            }
        }
        // Stores the adapter position, which onClick uses to look up the car.
        viewHolder.userCarListItem.setTag(R.id.usercenter_carlist_click, position);
        viewHolder.userCarListItem.setOnClickListener(this);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCarHolder(parent, viewType);
    }

    /**
     * 车模型资源下载结束后调用:全部下载成功时更新选中的车,否则提示下载失败
     */
    public void confirmSelection(){
        // Uses downloadCar, because clickedCar may have changed while files were downloading.
        clickedCar = downloadCar;
        // A single failed or cancelled file blocks the switch, and the user only sees a toast.
        if(failedDownloadCount == 0){//车模型下载全部成功时,再更新界面
            selectCar();
        }else{
            ToastUtil.makeToast(context, "资源下载失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the home's tab: in the home it switches there, elsewhere it opens the home on it.
     */
    @Override
    public void onCarAction(int tabIndex) {
        if (context instanceof HiRoadHomeNewActivity) {
            ((HiRoadHomeNewActivity) context).setCuurentTab(tabIndex);
        } else {
            context.startActivity(new Intent(context, HiRoadHomeNewActivity.class).putExtra("currentposition", tabIndex));
        }
    }

    @Override
    public void onClick(View v) {

        int viewId = v.getId();
        //车库点击事件处理
        if(viewId == R.id.user_car_list_item){
            clickedPosition = (Integer) v.getTag(R.id.usercenter_carlist_click);
            clickedCar = cars.get(clickedPosition);

            // A guest who clicks the car tagged "car1" gets the register prompt with type 0
            // instead of any car dialog.
            if((!app.isLogin()) && clickedCar.getCarTag().equals("car1")){
                CarMedalCommDialogManager.getInstance().show(context, this, clickedCar.getCarDesc(), "取消","立即注册" ,0);
                return;
            }

            // A switch is offered only for an unlocked car that is not already selected while no
            // download is running. Complete resources open the confirm dialog; otherwise the
            // download prompt opens with type 1. Every other case, including locked first-level
            // cars, opens the car dialog.
            if (clickedCar.getLastLevelCarModel() != null) {
                if (clickedCar.getPaceExt() == 1.0f) {//小车升级车型
                    if (clickedCar != selectedCar && !downloading) {
                        loadCarResources(clickedCar);
                        //选中车且车身资源完整,启动车切换确认dialog
                        if (resourceUrls.isEmpty()) {
                            ChangeUserCarDialogManager.getInstance().show(context, clickedCar, this);
                        } else {
                            CarMedalCommDialogManager.getInstance().show(context, this, "是否下载小车资源", "取消","下载" ,1);
                        }
                    } else {
                        CarDialogManager.getInstance().show(context, clickedCar, this);
                    }
                } else {//小车未达到升级条件
                    if (clickedCar != selectedCar && !downloading) {
                        loadCarResources(clickedCar);
                        if (resourceUrls.isEmpty()) {
                            ChangeUserCarDialogManager.getInstance().show(context, clickedCar, this);
                        } else {
                            CarMedalCommDialogManager.getInstance().show(context, this, "是否下载小车资源", "取消","下载" ,1);
                        }
                    } else {
                        CarDialogManager.getInstance().show(context, clickedCar, this);
                    }
                }
            } else {
                if (clickedCar.getPaceExt() == 1.0f) {
                    if (clickedCar != selectedCar && !downloading) {
                        loadCarResources(clickedCar);
                        if (resourceUrls.isEmpty()) {
                            ChangeUserCarDialogManager.getInstance().show(context, clickedCar, this);
                        } else {//车身资源不完整,提示下载
                            CarMedalCommDialogManager.getInstance().show(context, this, "是否下载小车资源", "取消","下载" ,1);
                        }
                    } else {
                        CarDialogManager.getInstance().show(context, clickedCar, this);
                    }
                } else {
                    CarDialogManager.getInstance().show(context, clickedCar, this);
                }
            }
        }
        else if(viewId == R.id.close_btn){
            //关闭按钮无需处理
        }
        else if(viewId == R.id.select_car){
            // Confirm button of the switch dialog; it acts on clickedCar from the latest row
            // click.
            ChangeUserCarDialogManager.getInstance().dismissDialog();
            selectCar();

        }
        else if(viewId == R.id.select_car_cancel){
            ChangeUserCarDialogManager.getInstance().dismissDialog();
        }
        else if(viewId == R.id.ext_left_btn){
            // Left button of the shared prompt; it only closes the prompt for both type 0 and type
            // 1.
            CarMedalCommDialogManager.getInstance().dismiss();
        }
        else if(viewId == R.id.ext_right_btn) {
            // The prompt keeps its type on the right button: 0 comes from the guest prompt and 1
            // from the download prompt.
            int type = (int)v.getTag(R.id.dialog_btn_tag);
            CarMedalCommDialogManager.getInstance().dismiss();
            if(type == 0){//前往登录
                Intent intent = new Intent(context, LoginActivity.class);
                intent.putExtra("next_activity", 1);
                context.startActivity(intent);
            }else if (type == 1){
                // Set before queuing, so further clicks open the car dialog until the batch ends. It is
                // reset if the queue cannot start.
                downloading = true;
                // Captures the car for confirmSelection; resourceUrls still holds the set loaded
                // for this same click.
                downloadCar = clickedCar;
                failedDownloadCount = 0;
                LoadingDialogManager.getInstance().show(context);
                if(null == downloadTaskMap){
                    downloadTaskMap = new SparseArray<>();
                }
                // A new DownloadManager is built for each batch and reports to downloadListener.
                downloadManager = new DownloadManager(context, app.getOssClient());
                downloadManager.init(context.getFilesDir().getAbsolutePath(), 16, downloadListener);
                int downloadId;
                for (String each: resourceUrls){

                    String image_url = UrlUtils.join(AppConstants.API_HOST, each);
                    // The task name is the file name without its extension. For example, a URL
                    // ending in "/car/f1.png" gives "f1".
                    String image_name = image_url.substring(image_url.lastIndexOf("/") + 1, image_url.lastIndexOf("."));
                    downloadId = downloadManager.addTask(image_name, image_url, 1, carImageDir, true, true);
                    // Keyed by the id that addTask returns, so each callback can find and remove
                    // its own task.
                    downloadTaskMap.put(downloadId, each);
                }
                try
                {
                    downloadManager.start(1, 4);
                } catch (QueueDownloadInProgressException e)
                {
                    Log.e(CarListAdapter.class.getSimpleName(), e.toString());
                    // Undoes the batch setup so that later clicks can offer the download again.
                    downloading = false;
                    downloadTaskMap.clear();
                    LoadingDialogManager.getInstance().dismissDialog();
                    ToastUtil.makeWhiteToast(context, "资源下载失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private DownloadProgressAdapter downloadListener = new DownloadProgressAdapter(){

        @Override
        public void onCompleted(DownloadTask task) {
            //下载成功回调
            downloadTaskMap.remove(task.id);
            if(downloadTaskMap.size() == 0)
            {
                // Posted once per batch, when the map empties; downloading stays true until then.
                EventBus.getDefault().post(new CarModelEvent(clickedCar));
                downloading = false;
            }
        }

        @Override
        public void onFailed(DownloadTask task, Exception e) {
            //下载失败回调
            failedDownloadCount++;
            downloadTaskMap.remove(task.id);
            if(downloadTaskMap.size() == 0)
            {
                EventBus.getDefault().post(new CarModelEvent(clickedCar));
                downloading = false;
            }
        }

        @Override
        public void onCancelled(DownloadTask task) {
            //下载未完成回调
            failedDownloadCount++;
            downloadTaskMap.remove(task.id);
            if(downloadTaskMap.size() == 0)
            {
                EventBus.getDefault().post(new CarModelEvent(clickedCar));
                downloading = false;
            }
        }
    };
}
