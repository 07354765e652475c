/*
 * Shows the current member's profile tab: an avatar, a blurred copy of the avatar as the header
 * background, a name line and a list of collected routes. The views are built once in onCreateView
 * and reused. The collect list is requested through MemberPresenter, and replies arrive as
 * EventBus events handled on the main thread. Those handlers store counts and routes on the
 * application's shared user info before the list is redrawn. StickyLayout asks giveUpTouchEvent
 * whether the list is at its top before it takes a drag.
 */
package com.soltelor.hiroad.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltelor.hiroad.adapter.medal.RouteCollectAdapter;
import com.soltelor.hiroad.callback.CarUploadCallback;
import com.soltelor.hiroad.crypto.AppConstants;
import com.soltelor.hiroad.crypto.AppDataStore;
import com.soltelor.hiroad.dialog.CarMedalCommDialogManager;
import com.soltelor.hiroad.dialog.LoadingDialogManager;
import com.soltelor.hiroad.dialog.PictureSelectDialogManager;
import com.soltelor.hiroad.event.ShowEvent;
import com.soltelor.hiroad.postprocessor.BlurPostprocessor;
import com.soltelor.hiroad.response.ColloectRouteResponse;
import com.soltelor.hiroad.response.UpdateLogoResponse;
import com.soltelor.hiroad.response.UserCollectResponse;
import com.soltelor.hiroad.ui.HiRoadHomeNewActivity;
import com.soltelor.hiroad.ui.HiRoadSettingActivity;
import com.soltelor.hiroad.ui.LoginActivity;
import com.soltelor.hiroad.ui.presenter.MemberPresenter;
import com.soltelor.hiroad.widget.StickyLayout;
import com.soltelor.hiroad.widget.decoration.VerticalEdgeDecoration;
import com.soltelor.hiroad.widget.wraprecyclerview.WrapRecyclerView;
import com.soltelor.hiroad.zhuqingting.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.hiroad.common.DisplayUtils;
import com.hiroad.common.UrlUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeUserInfoFragment extends BaseFragment implements View.OnClickListener, CarUploadCallback, StickyLayout.OnGiveUpTouchEventListener {

    /**
     * Reused by every refreshUserBasicInfo call; each call sets a new placeholder on it before
     * build, so the last placeholder set stays on the builder.
     */
    private GenericDraweeHierarchyBuilder builder;

    /**
     * Cached root; onCreateView inflates it only once per fragment instance, so later view
     * creations return the same hierarchy without rerunning setup or the first query.
     */
    private View mRootView;

    /**
     * Header background that receives the avatar image through a blur postprocessor.
     */
    private SimpleDraweeView topDefaultView;

    private View settingView;

    private SimpleDraweeView userIco;

    private TextView userName;

    /**
     * Created and attached in onCreate and cleared in onDestroy, so it lives for the whole
     * fragment lifetime.
     */
    private MemberPresenter mPresenter;

    private TextView collectNote;

    private WrapRecyclerView collectList;

    private RouteCollectAdapter collectListAdapter;

    private StickyLayout stickyLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new MemberPresenter();
        mPresenter.attach(getContext());
        builder = new GenericDraweeHierarchyBuilder(getResources());
        // Registration lasts from here to the unregister in onDestroy, so events are delivered
        // while the fragment is paused too.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        if (mRootView == null) {
            // Inflated with the inflater from getLayoutInflater and no parent, so the layout's
            // root parameters are not resolved against container.
            mRootView = getLayoutInflater(savedInstanceState).inflate(R.layout.fragment_home_userinfo_layout, null);
            stickyLayout = (StickyLayout) mRootView.findViewById(R.id.sticky_layout);
            settingView = mRootView.findViewById(R.id.setting_btn);
            topDefaultView = (SimpleDraweeView) mRootView.findViewById(R.id.top_view);
            userIco = (SimpleDraweeView) mRootView.findViewById(R.id.user_ico);
            userName = (TextView) mRootView.findViewById(R.id.user_name);
            collectNote = (TextView) mRootView.findViewById(R.id.collect_note);
            collectList = (WrapRecyclerView) mRootView.findViewById(R.id.collect_list);
            // StickyLayout consults giveUpTouchEvent before it takes over a vertical drag.
            stickyLayout.setOnGiveUpTouchEventListener(this);
            userIco.setOnClickListener(this);
            settingView.setOnClickListener(this);
            initViews();
            // The first collect query runs without the loading dialog; onResume may start another
            // one with the dialog when no list is cached.
            queryUserCollect(false);
        }
        return mRootView;
    }

    /**
     * Sets up the vertical collect list with a 10 dp edge decoration and an adapter that starts
     * with no routes, then draws the avatar and name.
     */
    private void initViews() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        collectList.setLayoutManager(linearLayoutManager);
        collectList.addItemDecoration(new VerticalEdgeDecoration(DisplayUtils.dip2px(getContext(), 10), true));
        collectListAdapter = new RouteCollectAdapter(null, getContext());
        collectList.setAdapter(collectListAdapter);
        refreshUserBasicInfo();
    }

    /**
     * 从服务器端查询用户收藏数据
     */
    private void queryUserCollect(boolean forceShow) {
        // forceShow only decides whether the modal loading dialog appears; the UserCollectResponse
        // handler dismisses it whatever the reply's error code.
        if (forceShow) {
            LoadingDialogManager.getInstance().show(getContext());
        }
        // The member id is sent as text, and this method does not check login itself; callers
        // decide when to query.
        mPresenter.loadMemberInfo(String.valueOf(hiRoadApplication.getUserInfo().getMemberId()));
    }

    /**
     * 刷新用户基本资料
     */
    private void refreshUserBasicInfo() {
        // Both branches build a circular hierarchy and differ only in the placeholder drawable: a
        // visitor head when logged out, the user head when logged in.
        if (!hiRoadApplication.isLogin()) {
            GenericDraweeHierarchy genericDraweeHierarchy = builder.setPlaceholderImage(getResources().getDrawable(R.drawable.userinfo_top_ico_visit_head)).build();
            RoundingParams roundingParams = new RoundingParams();
            roundingParams.setRoundAsCircle(true);
            genericDraweeHierarchy.setRoundingParams(roundingParams);
            userIco.setHierarchy(genericDraweeHierarchy);
        } else {
            GenericDraweeHierarchy genericDraweeHierarchy = builder.setPlaceholderImage(getResources().getDrawable(R.drawable.userinfo_top_ico_head)).build();
            RoundingParams roundingParams = new RoundingParams();
            roundingParams.setRoundAsCircle(true);
            genericDraweeHierarchy.setRoundingParams(roundingParams);
            userIco.setHierarchy(genericDraweeHierarchy);
        }
        // With an empty icon path nothing is loaded and both views keep their current image;
        // otherwise the path is joined to FILE_HOST into one URI used for both views.
        if (!TextUtils.isEmpty(hiRoadApplication.getUserInfo().getIcon())) {
            Uri uri = Uri.parse(UrlUtils.join(AppConstants.FILE_HOST, hiRoadApplication.getUserInfo().getIcon()));
            userIco.setImageURI(uri);
            // The header gets the same URI with a BlurPostprocessor created with the value 10, so
            // it shows a blurred copy of the avatar.
            ImageRequest request = ImageRequestBuilder
                    .newBuilderWithSource(uri)
                    .setPostprocessor(new BlurPostprocessor(getContext(), 10))
                    .build();
            // Passing the current controller lets Fresco reuse it instead of attaching a fresh one
            // on every refresh.
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setOldController(topDefaultView.getController())
                    .build();
            topDefaultView.setController(controller);
        }
        // Logged-in users see their alias, and the name view is forced visible; the visitor branch
        // changes only the text.
        if (!hiRoadApplication.isLogin()) {
            userName.setText("注册送车牌");
        } else {
            userName.setText(hiRoadApplication.getUserInfo().getAlias());
            userName.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 刷新用户收藏数据
     */
    private void refreshUserCollectInfo() {
        // Null and empty lists both count as no collections. With zero routes the note shows and
        // the list hides; with three routes the adapter gets them and the note hides.
        if (hiRoadApplication.getUserInfo().getCollectModels() == null || hiRoadApplication.getUserInfo().getCollectModels().size() == 0) {
            collectNote.setVisibility(View.VISIBLE);
            collectList.setVisibility(View.GONE);
        } else {
            collectListAdapter.setRoutes(hiRoadApplication.getUserInfo().getCollectModels());
            collectNote.setVisibility(View.GONE);
            collectList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only user_ico and setting_btn get this listener in onCreateView; the other cases run
        // only when another view is given this fragment as its click listener.
        switch (v.getId()) {
            case R.id.user_ico:
                // For a visitor, tapping the avatar opens login with next_activity 1 and the
                // stored community user. Once logged in, it opens the picture chooser with this
                // fragment passed along.
                if (!hiRoadApplication.isLogin()) {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    intent.putExtra("user", AppDataStore.getInstance().getCommUser());
                    intent.putExtra("next_activity", 1);
                    startActivity(intent);
                } else {
                    PictureSelectDialogManager.getInstance().show(getContext(), this);
                }
                break;
            case R.id.from_camera:
                ((HiRoadHomeNewActivity) getContext()).fromCamera();
                break;
            case R.id.from_photo:
                ((HiRoadHomeNewActivity) getContext()).fromPhoto();
                break;
            case R.id.ext_left_btn:
                // The left button only closes the dialog. The right one also opens login with
                // next_activity 1, without the user extra that the avatar case adds.
                CarMedalCommDialogManager.getInstance().dismiss();
                break;
            case R.id.ext_right_btn:
                CarMedalCommDialogManager.getInstance().dismiss();
                Intent intent = new Intent(getContext(), LoginActivity.class);
                intent.putExtra("next_activity", 1);
                startActivity(intent);
                break;
            case R.id.setting_btn:
                startActivity(new Intent(getContext(), HiRoadSettingActivity.class));
                break;
        }
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The page timing opened here is closed by onPageEnd in onPause.
        MobclickAgent.onPageStart("UserInfoScreen");
        // Visitors skip the query entirely. A null cached list triggers a load with the dialog. A
        // non-null one is shown again through refreshUserCollectInfo.
        if (hiRoadApplication.isLogin()) {
            if (hiRoadApplication.getUserInfo().getCollectModels() == null) {
                queryUserCollect(true);
            } else {
                refreshUserCollectInfo();
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("UserInfoScreen");
    }

    @Override
    public void updateUserCarToServer(String carId) {
        // CarUploadCallback entry point: the given car id goes straight to the presenter's
        // deleteMemberCar.
        mPresenter.deleteMemberCar(carId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Event delivery stops before the presenter is cleared; the leak watcher is used only when
        // the application provides one.
        EventBus.getDefault().unregister(this);
        mPresenter.clear();
        if (hiRoadApplication.getRefWatcher() != null) {
            hiRoadApplication.getRefWatcher().watch(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShowEvent event) {
        Log.d(HomeAchievementFragment.class.getSimpleName(), "RefreshUserInfoEvent");
        // Redraws the avatar and name and empties the adapter. It then reloads the collect list,
        // showing the dialog only when no list is cached on the user info.
        refreshUserBasicInfo();
        collectListAdapter.setRoutes((List) null);
        queryUserCollect(hiRoadApplication.getUserInfo().getCollectModels() == null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ColloectRouteResponse event) {
        // Failed collect or uncollect replies are ignored; on success, the params carried by the
        // event decide the branch.
        if (event.getErrorCode() == 0) {
            Map<String, String> paramsMap = event.getParams();
            if (paramsMap.get("type").equals("0")) {//type: 0-收藏 1-取消收藏
                // A new collection reloads the whole list without a dialog, while a removal drops
                // that route locally and then reloads the list without a dialog.
                queryUserCollect(false);
            } else {//取消收藏
                long routeId = Long.valueOf(paramsMap.get("routeId"));
                collectListAdapter.removeRouteById(routeId);
                queryUserCollect(false);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserCollectResponse reponse) {
        // The dialog is dismissed before any check, so a failed reply, or one for another member,
        // still closes it.
        LoadingDialogManager.getInstance().dismissDialog();
        if (reponse.getErrorCode() == 0) {
            // A reply for another member id is dropped, so it never overwrites the current user's
            // cached counts and routes.
            if (reponse.getMemberInfo().getMemberId() == hiRoadApplication.getUserInfo().getMemberId()) {
                int memberCarSize = reponse.getMemberInfo().getMemberCarSize();
                int memberMedalSize = reponse.getMemberInfo().getMemberMedalSize();
                int memberCollectListSize = reponse.getMemberInfo().getMemberCollectListSize();
                hiRoadApplication.getUserInfo().setMemberCarSize(memberCarSize);
                hiRoadApplication.getUserInfo().setMemberMedalSize(memberMedalSize);
                hiRoadApplication.getUserInfo().setMemberCollectListSize(memberCollectListSize);
                // The route list is cached on the shared user info; while it stays non-null,
                // onResume redraws from it instead of querying again.
                hiRoadApplication.getUserInfo().setCollectModels(reponse.getMemberRouteList());
                refreshUserCollectInfo();
            }

        }
    }

    /**
     * 更新用户ICON响应
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateLogoResponse reponse) {
        if (reponse.getErrorCode() == 0) {
            // Compares the ids as strings, turning the local numeric id into text; only a matching
            // member's icon is updated.
            if (String.valueOf(hiRoadApplication.getUserInfo().getMemberId()).equals(reponse.getMemberId())) {
                hiRoadApplication.getUserInfo().setIcon(reponse.getIconpath());
                // Loads the new path the same way refreshUserBasicInfo does, except that the
                // placeholder hierarchy is left as it is.
                Uri uri = Uri.parse(UrlUtils.join(AppConstants.FILE_HOST, hiRoadApplication.getUserInfo().getIcon()));
                userIco.setImageURI(uri);
                ImageRequest request = ImageRequestBuilder
                        .newBuilderWithSource(uri)
                        .setPostprocessor(new BlurPostprocessor(getContext(), 10))
                        .build();
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setImageRequest(request)
                        .setOldController(topDefaultView.getController())
                        .build();
                topDefaultView.setController(controller);
            }
        }
    }

    @Override
    public boolean giveUpTouchEvent(MotionEvent event) {
        // Returns true when getChildAt(0) yields null or a view whose top is not above zero; StickyLayout
        // then takes the gesture.
        return collectList.getLayoutManager().getChildAt(0) == null || collectList.getLayoutManager().getChildAt(0).getTop() >= 0;
    }

}
