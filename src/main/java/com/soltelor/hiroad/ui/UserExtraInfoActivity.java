/*
 * Shows the current user's header (avatar, plate-style alias and three counts) above three
 * switchable tabs for cars, medals and collected routes, each with its own RecyclerView. Requests
 * go out through MemberRequestPresenter. Responses are handled as EventBus events on the main
 * thread: each handler clears its in-flight flag, copies the member counts and list onto the
 * application's user info, and rebuilds the matching list from that user info. currentSelection
 * records the active tab and drives which views are visible and where the sliding indicator sits;
 * initNavigationImg computes the indicator positions. onCreate registers for events and builds the
 * presenter and hierarchy builder before initViews, and onDestroy unregisters.
 */
package com.soltelor.hiroad.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltelor.hiroad.adapter.medal.CarListAdapter;
import com.soltelor.hiroad.adapter.medal.MedalAdapter;
import com.soltelor.hiroad.adapter.medal.RouteCollectAdapter;
import com.soltelor.hiroad.callback.CarUploadCallback;
import com.soltelor.hiroad.crypto.AppConstants;
import com.soltelor.hiroad.crypto.AppDataStore;
import com.soltelor.hiroad.dialog.CarMedalCommDialogManager;
import com.soltelor.hiroad.dialog.LoadingDialogManager;
import com.soltelor.hiroad.event.CarModelEvent;
import com.soltelor.hiroad.event.ShowEvent;
import com.soltelor.hiroad.model.Route;
import com.soltelor.hiroad.model.user.CarModel;
import com.soltelor.hiroad.model.user.MedalModel;
import com.soltelor.hiroad.response.UserCarResponse;
import com.soltelor.hiroad.response.UserCollectResponse;
import com.soltelor.hiroad.response.UserMedalResponse;
import com.soltelor.hiroad.ui.presenter.MemberRequestPresenter;
import com.soltelor.hiroad.widget.decoration.VerticalEdgeDecoration;
import com.soltelor.hiroad.widget.wraprecyclerview.WrapRecyclerView;
import com.soltelor.hiroad.zhuqingting.R;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.hiroad.common.DisplayUtils;
import com.hiroad.common.UrlUtils;
import com.hiroad.ioc.annotation.ContentView;
import com.hiroad.ioc.annotation.ViewInject;
import com.hiroad.ioc.annotation.event.OnClick;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The layout is bound through the ContentView annotation and each ViewInject field through its
 * view id. The activity is the click listener for the ids in the OnClick list and passes itself to
 * CarListAdapter as well.
 */
@ContentView(R.layout.activity_user_extrainfo_layout)
public class UserExtraInfoActivity extends BaseActivity implements View.OnClickListener,CarUploadCallback {
    @ViewInject(R.id.title_layout)
    private View titleView;
    @ViewInject(R.id.car_list)
    private WrapRecyclerView carList;
    private CarListAdapter carListAdapter;
    @ViewInject(R.id.medal_list)
    private WrapRecyclerView medalList;
    private MedalAdapter medalListAdapter;
    @ViewInject(R.id.collect_list)
    private WrapRecyclerView collectList;
    private RouteCollectAdapter collectListAdapter;
    /**
     * Shown in place of collectList when the collect list is null or empty.
     */
    @ViewInject(R.id.collect_note)
    private TextView collectNote;
    @ViewInject(R.id.user_ico)
    private SimpleDraweeView userIco;
    @ViewInject(R.id.user_name)
    private TextView userName;

    @ViewInject(R.id.cheku_ico)
    private View userCarImg;
    @ViewInject(R.id.user_car_num)
    private TextView userCarNumView;

    @ViewInject(R.id.xunzhang_ico)
    private View userMedalImg;
    @ViewInject(R.id.user_medal_num)
    private TextView userMedalNumView;

    @ViewInject(R.id.lushu_ico)
    private View userCollectImg;
    @ViewInject(R.id.user_collect_num)
    private TextView userCollectNumView;

    /**
     * Its measured height bounds the footers of the car and medal lists.
     */
    @ViewInject(R.id.list_container)
    private View listContainer;
    @ViewInject(R.id.collect_part_layout)
    private FrameLayout collectPartLayout;

    /**
     * Read from the "position" intent extra, 2 by default; initNavigationImg maps 2, 3 and 4 to
     * tabs 0, 1 and 2.
     */
    private int startPosition;

    private MemberRequestPresenter mPresenter;

    /**
     * Reused for every avatar hierarchy that refreshUserBasicInfo builds, so it must exist before
     * initViews runs.
     */
    private GenericDraweeHierarchyBuilder builder;

    /**
     * Each flag is set when its request is sent and cleared by the matching response handler. The
     * loading dialog closes only once all three are false, and a tab switch sends no new request
     * while its flag is set.
     */
    private boolean isQueryingUserCar = false;
    private boolean isQueryingUserMedal = false;
    private boolean isQueryingUserCollect = false;

    /**
     * Null means not yet loaded; switching to a tab requests data only while that tab's list is
     * null.
     */
    private List<CarModel> userCars;

    private List<MedalModel> userMedals;

    private List<Route> userCollects;
    /**
     * Footers appended to the car and medal lists. The des child of each is resized so the footer
     * fills whatever height the items leave in the container.
     */
    private View carListFootView;
    private View medalListFootView;
    private View carListFootDesView;
    private View medalListDesFootView;

    /**
     * 112dp in pixels, set in onCreate; this is the minimum footer height for both the car and
     * medal lists.
     */
    private int medalFootHeight;
    /**
     * Stays 0 until the first pre-draw pass after initViews records the container height.
     */
    private int listContainerHeight;

    /**
     * 0 is the car tab, 1 the medal tab and 2 the collect tab. The value is -1 until
     * initNavigationImg maps startPosition, and stays -1 for any position outside 2 to 4.
     */
    private int currentSelection = -1;

    private int bmpW; // 导航指示图片宽度
    private int offset = 0;// 动画图片偏移量
    /**
     * X translation of the indicator for the third tab, measured from its matrix start; set in
     * initNavigationImg.
     */
    private int two;
    /**
     * Evaluated at construction while offset and bmpW are still 0, so it is 0 until
     * initNavigationImg overwrites it with the translation for the second tab.
     */
    private int one = offset * 2 + bmpW;// 移动一页的偏移量
    @ViewInject(R.id.navigation_img)
    private ImageView navigationImg; // 导航指示图片

    /**
     * Replaced on each tab change; fillAfter keeps the indicator at its end position between
     * changes.
     */
    private Animation animation; // 导航指示图片滑动动画
    private int screenWidth;

    /**
     * Maps startPosition to a tab, then derives the indicator geometry. offset centers the image
     * in one tab as (tabWidth - navImgWidth) / 2, and one and two are the translations to the
     * second and third tabs. For a 1080px screen, 360px tabs and a 120px image: offset = 120, one
     * = (1080 - 360) / 2 = 360, two = 720. The starting offset goes into the image matrix, so the
     * animation deltas 0, one and two are measured from the centered position in the first tab.
     */
    private void initNavigationImg() {
        if (startPosition == 2) {
            currentSelection = 0;
        } else if (startPosition == 3) {
            currentSelection = 1;
        } else if (startPosition == 4) {
            currentSelection = 2;
        }

        bmpW = (int) getResources().getDimension(R.dimen.navigation_img_width);
        int width = hiRoadApplication.getScreenWidth();
        int navImgWidth =  getResources().getDimensionPixelSize(R.dimen.navigation_img_width);
        int tabWidth =  getResources().getDimensionPixelSize(R.dimen.user_into_tab_width);
        offset = (tabWidth-navImgWidth) / 2;
        one = (width-tabWidth) / 2;
        two = width- tabWidth;

        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        navigationImg.setImageMatrix(matrix);
    }

    /**
     * Prepares the views before any data arrives: offsets the title, inflates the two footers,
     * gives each list a vertical LinearLayoutManager, then sets up the indicator and the header.
     * initNavigationImg must run here because the switch on currentSelection in onCreate, right
     * after initViews, depends on the tab it picks.
     */
    private void initViews(){
        // From KitKat on, onCreate makes the status bar translucent, so the title is pushed down
        // by the status bar height to stay below it.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
            layoutParams.topMargin = DisplayUtils.getStatusBarHeight(this);
            titleView.setLayoutParams(layoutParams);
        }
        carListFootView = View.inflate(this,R.layout.user_carlist_foot_view,null);
        medalListFootView = View.inflate(this,R.layout.user_medallist_foot_view,null);
        carListFootDesView = carListFootView.findViewById(R.id.des);
        medalListDesFootView = medalListFootView.findViewById(R.id.des);
        LinearLayoutManager carLayoutManager = new LinearLayoutManager(this);
        carLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        carList.setLayoutManager(carLayoutManager);
        LinearLayoutManager medalLayoutManager = new LinearLayoutManager(this);
        medalLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        medalList.setLayoutManager(medalLayoutManager);
        LinearLayoutManager collectLayoutManager = new LinearLayoutManager(this);
        collectLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        collectList.setLayoutManager(collectLayoutManager);

        // 增加RecyclerView 上下边距
        collectList.addItemDecoration(new VerticalEdgeDecoration(DisplayUtils.dip2px(this,10)));

        // The height is 0 before layout, so it is read once on the first pre-draw pass. The
        // listener removes itself so later redraws don't overwrite the value, and returning true
        // lets that draw go ahead.
        listContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                listContainer.getViewTreeObserver().removeOnPreDrawListener(this);
                listContainerHeight = listContainer.getHeight();
                return true;
            }
        });
        initNavigationImg();
        refreshUserBasicInfo();
    }

    /**
     * Marks the car request as in flight, optionally shows the loading dialog, and sends the
     * member id and flag through the presenter's followMember. isQueryingUserCar stays set until a
     * UserCarResponse is handled.
     */
    private void queryUserCar(boolean showLoading){
        isQueryingUserCar = true;
        if(showLoading){
            LoadingDialogManager.getInstance().show(this);
        }
        mPresenter.followMember(String.valueOf(hiRoadApplication.getUserInfo().getMemberId()),String.valueOf(hiRoadApplication.getUserInfo().getFlag()));
    }

    /**
     * Same pattern for collected routes, sending only the member id through blockMember; the flag
     * is cleared by the UserCollectResponse handler.
     */
    private void queryUserCollect(boolean showLoading){
        isQueryingUserCollect = true;
        if(showLoading) {
            LoadingDialogManager.getInstance().show(this);
        }
        mPresenter.blockMember(String.valueOf(hiRoadApplication.getUserInfo().getMemberId()));
    }

    /**
     * Same pattern for medals, sending the member id through unfollowMember; the flag is cleared
     * by the UserMedalResponse handler.
     */
    private void queryUserMedal(boolean showLoading){
        isQueryingUserMedal = true;
        if(showLoading) {
            LoadingDialogManager.getInstance().show(this);
        }
        mPresenter.unfollowMember(String.valueOf(hiRoadApplication.getUserInfo().getMemberId()));
    }

    /**
     * Fills the three tab labels by putting each count from the user info into its format string;
     * the response handlers update those counts before calling this.
     */
    private void refreshCountInfo(){
        userCarNumView.setText( String.format(getString(R.string.user_car_num), String.valueOf(hiRoadApplication.getUserInfo().getMemberCarSize())));
        userMedalNumView.setText(String.format(getString(R.string.user_medal_num), String.valueOf(hiRoadApplication.getUserInfo().getMemberMedalSize())));
        userCollectNumView.setText( String.format(getString(R.string.user_collect_num), String.valueOf(hiRoadApplication.getUserInfo().getMemberCollectListSize())));
    }
    /**
     * Builds a circular avatar hierarchy whose placeholder depends on login state, loads the icon
     * from FILE_HOST when the user has one, and sets the name line. Called from initViews and
     * again on each ShowEvent.
     */
    private void refreshUserBasicInfo(){
        if(!hiRoadApplication.isLogin()){
            GenericDraweeHierarchy hierarchy = builder.setPlaceholderImage(getResources().getDrawable(R.drawable.userinfo_top_ico_visit_head)).build();
            RoundingParams rp = new RoundingParams();
            rp.setRoundAsCircle(true);
            hierarchy.setRoundingParams(rp);
            userIco.setHierarchy(hierarchy);
        }else{
            GenericDraweeHierarchy hierarchy = builder.setPlaceholderImage(getResources().getDrawable(R.drawable.userinfo_top_ico_head)).build();
            RoundingParams rp = new RoundingParams();
            rp.setRoundAsCircle(true);
            hierarchy.setRoundingParams(rp);
            userIco.setHierarchy(hierarchy);
        }

        // With an empty icon path only the placeholder shows.
        if(!TextUtils.isEmpty(hiRoadApplication.getUserInfo().getIcon())) {
            Uri uri = Uri.parse(UrlUtils.join(AppConstants.FILE_HOST,hiRoadApplication.getUserInfo().getIcon()));
            userIco.setImageURI(uri);
        }

        // Guests get a fixed prompt in place of a plate.
        if (!hiRoadApplication.isLogin()){
            userName.setText("注册送车牌");
        } else {
            // The alias is split at length / 2 with a dot between the halves, so a 7-character
            // alias ABCDEFG becomes ABC·DEFG, shorter half first.
            int length = hiRoadApplication.getUserInfo().getAlias().length();
            String chePaiStart = hiRoadApplication.getUserInfo().getAlias().substring(0,length / 2);
            String chePaiEnd = hiRoadApplication.getUserInfo().getAlias().substring((length / 2));
            userName.setText("车牌号：" + chePaiStart + "·" + chePaiEnd);
            userName.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the car adapter from the user info's cars, then sizes the footer's des view to fill
     * the container height that remains, with medalFootHeight as the minimum. At density 3 with a
     * 1500px container, two 375px rows leave 750px, which the footer takes; four rows leave 0, so
     * the footer gets 336px. Before the container is measured its height is 0, so the minimum
     * applies.
     */
    private void refreshUserCarInfo(){
        carListAdapter = new CarListAdapter(this,this,hiRoadApplication.getUserInfo().getCars());
        carList.setAdapter(carListAdapter);
        int carHeight = carListAdapter.getItemCount() * DisplayUtils.dip2px(this,125);
        int remainingHeight = listContainerHeight - carHeight;
        if(remainingHeight < medalFootHeight){
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) carListFootDesView.getLayoutParams();
            layoutParams.height = medalFootHeight;
            carListFootDesView.setLayoutParams(layoutParams);
        }else{
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) carListFootDesView.getLayoutParams();
            layoutParams.height = remainingHeight;
            carListFootDesView.setLayoutParams(layoutParams);
        }
        carList.addFootView(carListFootView);
    }

    /**
     * Same sizing as refreshUserCarInfo, using 150dp rows from the user info's medal list; the
     * minimum is also medalFootHeight.
     */
    private void refreshUserMedalInfo(){
        medalListAdapter = new MedalAdapter(this,hiRoadApplication.getUserInfo().getMedalModels());
        medalList.setAdapter(medalListAdapter);
        int medalHeight = medalListAdapter.getItemCount() * DisplayUtils.dip2px(this,150);
        int remainingHeight = listContainerHeight - medalHeight;
        if(remainingHeight < medalFootHeight){
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) medalListDesFootView.getLayoutParams();
            layoutParams.height = medalFootHeight;
            medalListDesFootView.setLayoutParams(layoutParams);
        }else{
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) medalListDesFootView.getLayoutParams();
            layoutParams.height = remainingHeight;
            medalListDesFootView.setLayoutParams(layoutParams);
        }
        medalList.addFootView(medalListFootView);
    }

    /**
     * A null or empty collect list shows the note in place of the list. The collect section itself
     * is shown in both cases, but only while the collect tab is selected.
     */
    private void refreshUserCollectInfo(){
        if(hiRoadApplication.getUserInfo().getCollectModels() == null || hiRoadApplication.getUserInfo().getCollectModels().size() == 0){
            collectNote.setVisibility(View.VISIBLE);
            collectList.setVisibility(View.GONE);
            collectPartLayout.setVisibility(currentSelection == 2 ? View.VISIBLE : View.GONE);
        }else {
            collectListAdapter = new RouteCollectAdapter(hiRoadApplication.getUserInfo().getCollectModels(),this);
            collectList.setAdapter(collectListAdapter);
            collectNote.setVisibility(View.GONE);
            collectList.setVisibility(View.VISIBLE);
            collectPartLayout.setVisibility(currentSelection == 2 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Sets or clears the translucent status flag on the window attributes. onCreate calls it only
     * on KitKat and later.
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
     * Each of the three tab cases runs only when the tapped tab differs from currentSelection. It
     * marks its own label and icon as selected, swaps the visible lists and slides the indicator
     * from the old tab's translation to its own in 300 ms. It then updates currentSelection,
     * requests data if none is loaded or pending, and logs a user_tab_event with the tab type.
     */
    @Override
    @OnClick({R.id.back_btn,R.id.user_ico,R.id.user_cheku_layout,R.id.user_xunzhang_layout,R.id.user_lushu_layout})
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_btn:
                finish();
                break;
            // Logged-in users open their profile with the common user from AppDataStore; guests go
            // to login with next_activity set to 1.
            case R.id.user_ico:
                if(hiRoadApplication.isLogin()) {
                    Intent intent = new Intent(this, HiRoadUserInfoActivity.class);
                    intent.putExtra("user",AppDataStore.getInstance().getCommUser());
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("next_activity",1);
                    startActivity(intent);
                }
                break;
            case R.id.user_cheku_layout:
                if (currentSelection != 0){
                    userCarNumView.setSelected(true);
                    userMedalNumView.setSelected(false);
                    userCollectNumView.setSelected(false);

                    userCarImg.setSelected(true);
                    userMedalImg.setSelected(false);
                    userCollectImg.setSelected(false);

                    medalList.setVisibility(View.GONE);
                    collectPartLayout.setVisibility(View.GONE);
                    carList.setVisibility(View.VISIBLE);

                    // Coming from tab 1 the indicator starts at one; coming from tab 2, or from no
                    // tab, it starts at two.
                    if (currentSelection == 1){
                        animation = new TranslateAnimation(one, 0, 0, 0);
                    }else{
                        animation = new TranslateAnimation(two, 0, 0, 0);
                    }
                    animation.setFillAfter(true);// True:图片停在动画结束位置
                    animation.setDuration(300);
                    navigationImg.startAnimation(animation);
                    currentSelection = 0;
                    if(!isQueryingUserCar && userCars == null){
                        queryUserCar(false);
                    }
                    Map<String, String> eventLabel = new HashMap<>();
                    eventLabel.put("type", "车库");
                    MobclickAgent.onEvent(this, "user_tab_event", eventLabel);
                }
                break;
            case R.id.user_xunzhang_layout:
                if (currentSelection != 1){
                    userCarNumView.setSelected(false);
                    userMedalNumView.setSelected(true);
                    userCollectNumView.setSelected(false);

                    userCarImg.setSelected(false);
                    userMedalImg.setSelected(true);
                    userCollectImg.setSelected(false);
                    carList.setVisibility(View.GONE);
                    collectPartLayout.setVisibility(View.GONE);
                    medalList.setVisibility(View.VISIBLE);
                    // Coming from tab 0 the slide starts at 0, otherwise at two.
                    if(currentSelection == 0){
                        animation = new TranslateAnimation(0, one , 0, 0);
                    }else{
                        animation = new TranslateAnimation(two, one, 0, 0);
                    }
                    animation.setFillAfter(true);// True:图片停在动画结束位置
                    animation.setDuration(300);
                    navigationImg.startAnimation(animation);
                    currentSelection = 1;
                    if(!isQueryingUserMedal && userMedals == null){
                        queryUserMedal(false);
                    }
                    Map<String, String> eventLabel = new HashMap<>();
                    eventLabel.put("type", "勋章");
                    MobclickAgent.onEvent(this, "user_tab_event", eventLabel);
                }
                break;
            case R.id.user_lushu_layout:
                if (currentSelection != 2){
                    userCarNumView.setSelected(false);
                    userMedalNumView.setSelected(false);
                    userCollectNumView.setSelected(true);

                    userCarImg.setSelected(false);
                    userMedalImg.setSelected(false);
                    userCollectImg.setSelected(true);
                    carList.setVisibility(View.GONE);
                    medalList.setVisibility(View.GONE);
                    if(currentSelection == 0){
                        animation = new TranslateAnimation(0, two, 0, 0);
                    }else{
                        animation = new TranslateAnimation(one, two, 0, 0);
                    }
                    animation.setFillAfter(true);// True:图片停在动画结束位置
                    animation.setDuration(300);
                    navigationImg.startAnimation(animation);
                    currentSelection = 2;
                    // A flag of 0 hides the collect section and shows a dialog offering
                    // registration instead of loading routes.
                    if (hiRoadApplication.getUserInfo().getFlag() == 0){
                        collectPartLayout.setVisibility(View.GONE);
                        CarMedalCommDialogManager.getInstance().show(this,this,getString(R.string.hint_user_collect_nologin),"取消","立即注册",1);
                    }else{
                        // Visibility follows the list already cached before any new request; the
                        // collect response handler sets it again when data arrives.
                        if (userCollects == null || userCollects.size() == 0) {
                            collectList.setVisibility(View.GONE);
                            collectNote.setVisibility(View.VISIBLE);
                        } else {
                            collectList.setVisibility(View.VISIBLE);
                            collectNote.setVisibility(View.GONE);
                        }
                        collectPartLayout.setVisibility(View.VISIBLE);
                        if(!isQueryingUserCollect && userCollects == null){
                            queryUserCollect(false);
                        }
                    }
                    Map<String, String> eventLabel = new HashMap<>();
                    eventLabel.put("type", "收藏");
                    MobclickAgent.onEvent(this, "user_tab_event", eventLabel);
                }
                break;
            // These ids are not in the OnClick list and reach this method only where this activity
            // is set as their listener elsewhere. The right button dismisses the dialog and opens
            // login with the same extra as a guest's avatar tap.
            case R.id.ext_left_btn:
                CarMedalCommDialogManager.getInstance().dismiss();
                break;
            case R.id.ext_right_btn:
                CarMedalCommDialogManager.getInstance().dismiss();
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("next_activity",1);
                startActivity(intent);
                break;
        }
    }

    /**
     * Sets up the status bar and registers for events. It then prepares medalFootHeight, the
     * hierarchy builder and the presenter ahead of initViews, which reads the builder. The switch
     * applies the tab chosen from the position extra and sends that tab's request with the loading
     * dialog shown.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            setTranslucentStatus(true);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.white);
        // Registered before any query goes out, so the response handlers are already subscribed.
        EventBus.getDefault().register(this);
        medalFootHeight = DisplayUtils.dip2px(this,112);
        builder = new GenericDraweeHierarchyBuilder(getResources());
        mPresenter = new MemberRequestPresenter(this);
        // Defaults to 2, which initNavigationImg maps to the car tab.
        startPosition = getIntent().getIntExtra("position",2);
        initViews();
        switch (currentSelection) {
            // The indicator already sits at the car tab through its matrix, so no animation runs
            // here.
            case 0:
                medalList.setVisibility(View.GONE);
                collectPartLayout.setVisibility(View.GONE);
                carList.setVisibility(View.VISIBLE);
                userCarNumView.setSelected(true);
                userMedalNumView.setSelected(false);
                userCollectNumView.setSelected(false);

                userCarImg.setSelected(true);
                userMedalImg.setSelected(false);
                userCollectImg.setSelected(false);

                queryUserCar(true);
                break;
            case 1:
                carList.setVisibility(View.GONE);
                collectPartLayout.setVisibility(View.GONE);
                medalList.setVisibility(View.VISIBLE);
                userCarNumView.setSelected(false);
                userMedalNumView.setSelected(true);
                userCollectNumView.setSelected(false);

                userCarImg.setSelected(false);
                userMedalImg.setSelected(true);
                userCollectImg.setSelected(false);
                animation = new TranslateAnimation(offset, one, 0, 0);
                animation.setFillAfter(true);// True:图片停在动画结束位置
                animation.setDuration(300);
                navigationImg.startAnimation(animation);

                queryUserMedal(true);
                break;
            case 2:
                carList.setVisibility(View.GONE);
                medalList.setVisibility(View.GONE);
                collectPartLayout.setVisibility(View.VISIBLE);
                collectList.setVisibility(View.VISIBLE);
                collectNote.setVisibility(View.GONE);
                userCarNumView.setSelected(false);
                userMedalNumView.setSelected(false);
                userCollectNumView.setSelected(true);

                userCarImg.setSelected(false);
                userMedalImg.setSelected(false);
                userCollectImg.setSelected(true);
                animation = new TranslateAnimation(offset, two, 0, 0);
                animation.setFillAfter(true);// True:图片停在动画结束位置
                animation.setDuration(600);
                navigationImg.startAnimation(animation);
                queryUserCollect(true);
                break;
        }
    }

    /**
     * Unregisters the EventBus subscription made in onCreate. When the application provides a
     * RefWatcher, it also hands this destroyed activity to it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if(hiRoadApplication.getRefWatcher() != null){
            hiRoadApplication.getRefWatcher().watch(this);
        }
    }

    /**
     * Closes the loading dialog and has the car adapter confirm its pending selection.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CarModelEvent event) {
        LoadingDialogManager.getInstance().dismissDialog();
        carListAdapter.confirmSelection();
    }

    /**
     * Does nothing while there is no user info. Otherwise it refreshes the header, re-reads the
     * cached lists from the user info and re-requests only the active tab. The loading dialog
     * shows only when that tab's list is still null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShowEvent event) {
        if(hiRoadApplication.getUserInfo() != null) {
            refreshUserBasicInfo();
            userCars = hiRoadApplication.getUserInfo().getCars();
            userMedals = hiRoadApplication.getUserInfo().getMedalModels();
            userCollects = hiRoadApplication.getUserInfo().getCollectModels();
            switch (currentSelection) {
                case 0:
                    queryUserCar(userCars == null);
                    break;
                case 1:
                    queryUserMedal(userMedals == null);
                    break;
                case 2:
                    queryUserCollect(userCollects == null);
                    break;
            }
        }
    }

    /**
     * Clears its flag first, then acts only on error code 0 for the current member id; failed
     * responses and responses for other members are dropped. It copies the selected car model id,
     * the counts and the car list onto the user info, then redraws the counts and the car list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserCarResponse event) {
        isQueryingUserCar = false;
        // Any of the three queries may have shown the shared dialog, so it closes only after the
        // last outstanding one returns.
        if(!isQueryingUserMedal && !isQueryingUserCar && !isQueryingUserCollect){
            LoadingDialogManager.getInstance().dismissDialog();
        }
        if(event.getErrorCode() == 0){
            if( event.getMemberInfo().getMemberId() == hiRoadApplication.getUserInfo().getMemberId()){
                userCars = event.getMemberCarList();
                int memberCarSize = event.getMemberInfo().getMemberCarSize();
                int memberMedalSize = event.getMemberInfo().getMemberMedalSize();
                int memberCollectListSize = event.getMemberInfo().getMemberCollectListSize();
                hiRoadApplication.getUserInfo().setSelect_car_model_id(event.getMemberInfo().getSelect_car_model_id());
                hiRoadApplication.getUserInfo().setMemberMedalSize(memberMedalSize);
                hiRoadApplication.getUserInfo().setMemberCarSize(memberCarSize);
                hiRoadApplication.getUserInfo().setMemberCollectListSize(memberCollectListSize);

                // Stored on the user before refreshUserCarInfo, which builds its adapter from
                // getUserInfo().getCars().
                hiRoadApplication.getUserInfo().setCars(userCars);

                refreshCountInfo();

                refreshUserCarInfo();
            }
        }
    }

    /**
     * Same flow for collected routes; here the count labels are refreshed before the route list is
     * stored and redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserCollectResponse event) {
        isQueryingUserCollect = false;
        if(!isQueryingUserMedal && !isQueryingUserCar && !isQueryingUserCollect){
            LoadingDialogManager.getInstance().dismissDialog();
        }
        if(event.getErrorCode() == 0){
            if( event.getMemberInfo().getMemberId() == hiRoadApplication.getUserInfo().getMemberId()){
                int memberCarSize = event.getMemberInfo().getMemberCarSize();
                int memberMedalSize = event.getMemberInfo().getMemberMedalSize();
                int memberCollectListSize = event.getMemberInfo().getMemberCollectListSize();
                hiRoadApplication.getUserInfo().setMemberCarSize(memberCarSize);
                hiRoadApplication.getUserInfo().setMemberMedalSize(memberMedalSize);
                hiRoadApplication.getUserInfo().setMemberCollectListSize(memberCollectListSize);

                refreshCountInfo();
                // Stored on the user before refreshUserCollectInfo, which reads
                // getUserInfo().getCollectModels().
                userCollects = event.getMemberRouteList();
                hiRoadApplication.getUserInfo().setCollectModels(userCollects);
                refreshUserCollectInfo();
            }
        }
    }

    /**
     * Same flow for medals: the list and counts go onto the user info, then the counts and the
     * medal list are redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserMedalResponse event) {
        isQueryingUserMedal = false;
        if(!isQueryingUserMedal && !isQueryingUserCar && !isQueryingUserCollect){
            LoadingDialogManager.getInstance().dismissDialog();
        }
        if(event.getErrorCode() == 0){
            if( event.getMemberInfo().getMemberId() == hiRoadApplication.getUserInfo().getMemberId()){
                userMedals = event.getMemberMedalList();

                int memberCarSize = event.getMemberInfo().getMemberCarSize();
                int memberMedalSize = event.getMemberInfo().getMemberMedalSize();
                int memberCollectListSize = event.getMemberInfo().getMemberCollectListSize();
                hiRoadApplication.getUserInfo().setMemberCarSize(memberCarSize);
                hiRoadApplication.getUserInfo().setMemberMedalSize(memberMedalSize);
                hiRoadApplication.getUserInfo().setMemberCollectListSize(memberCollectListSize);

                // Stored on the user before refreshUserMedalInfo, which builds its adapter from
                // getUserInfo().getMedalModels().
                hiRoadApplication.getUserInfo().setMedalModels(userMedals);

                refreshCountInfo();
                refreshUserMedalInfo();
            }
        }
    }

    /**
     * Pairs with onResume: the UserCenterScreen page view ends here and the analytics session is
     * paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("UserCenterScreen");
        MobclickAgent.onPause(this);
    }

    /**
     * Starts the UserCenterScreen page view and resumes the analytics session that onPause paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("UserCenterScreen");
        MobclickAgent.onResume(this);
    }

    /**
     * CarUploadCallback entry point; it forwards the member car id to the presenter's
     * deleteMemberCar.
     */
    @Override
    public void updateUserCarToServer(String memberCarId) {
       mPresenter.deleteMemberCar(memberCarId);
    }
}
