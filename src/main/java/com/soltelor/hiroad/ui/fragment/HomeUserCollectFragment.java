/*
 * Shows the current member's saved routes in a pull-to-zoom list, topped by a profile header with
 * an avatar, a blurred copy of it as background and a name. onCreate sets up the presenter, the
 * image hierarchy builder and EventBus registration, and onCreateView inflates the views once and
 * asks the presenter for member info. Results come back as EventBus events on the main thread.
 * They update the shared user info on hiRoadApplication, then the adapter, which puts the header
 * at position 0 and routes after it. Row taps, the header icon, the settings button and dialog
 * buttons are dispatched by view id in onClick.
 */
package com.soltelor.hiroad.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltelor.hiroad.crypto.AppConstants;
import com.soltelor.hiroad.crypto.AppDataStore;
import com.soltelor.hiroad.api.UserApi;
import com.soltelor.hiroad.dialog.CarMedalCommDialogManager;
import com.soltelor.hiroad.dialog.LoadingDialogManager;
import com.soltelor.hiroad.dialog.PictureSelectDialogManager;
import com.soltelor.hiroad.event.ReloadEvent;
import com.soltelor.hiroad.event.ShowEvent;
import com.soltelor.hiroad.model.Route;
import com.soltelor.hiroad.postprocessor.BlurPostprocessor;
import com.soltelor.hiroad.response.ColloectRouteResponse;
import com.soltelor.hiroad.response.UpdateLogoResponse;
import com.soltelor.hiroad.response.UserCollectResponse;
import com.soltelor.hiroad.ui.BRouteDetailPostActivity;
import com.soltelor.hiroad.ui.HiRoadDetailActivity;
import com.soltelor.hiroad.ui.HiRoadHomeNewActivity;
import com.soltelor.hiroad.ui.HiRoadSettingActivity;
import com.soltelor.hiroad.ui.LoginActivity;
import com.soltelor.hiroad.ui.presenter.MemberPresenter;
import com.soltelor.hiroad.widget.decoration.VerticalEdgeDecoration;
import com.soltelor.hiroad.widget.pullzoom.MultiTypeAdapter;
import com.soltelor.hiroad.widget.pullzoom.PullZoomRecyclerView;
import com.soltelor.hiroad.zhuqingting.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.hiroad.common.DisplayUtils;
import com.hiroad.common.UrlUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeUserCollectFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Cached so the layout is inflated only on the first onCreateView; later calls return this
     * same view with its existing state.
     */
    private View mRootView;
    private PullZoomRecyclerView mRecyclerView;
    private CollectListAdapter collectListAdapter;

    /**
     * Created once in onCreate and reused by every refreshUserBasicInfo call, which overwrites its
     * placeholder before building a new hierarchy.
     */
    private GenericDraweeHierarchyBuilder builder;
    private SimpleDraweeView topDefaultView;
    private SimpleDraweeView userIco;
    private TextView userName;
    private View settingView;
    /**
     * 15dp converted to pixels in onCreate and applied as a horizontal translation to each route
     * card in RouteViewHolder.bind.
     */
    private int leftMargin;

    /**
     * Inflated once, apart from the root layout; the fragment keeps its avatar, name and
     * background views, and the adapter's header holder wraps this same view, so updates made
     * through userIco appear in the list header.
     */
    private ViewGroup pullHeaderView;
    /**
     * Created and attached in onCreate and cleared in onDestroy; loadMemberInfo results arrive
     * here as UserCollectResponse events.
     */
    private MemberPresenter mPresenter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (null == mRootView) {
            LayoutInflater layoutInflater = getLayoutInflater(savedInstanceState);
            mRootView = layoutInflater.inflate(R.layout.fragment_home_user_collect_layout, null);
            mRecyclerView = mRootView.findViewById(R.id.recycler_view);
            settingView = mRootView.findViewById(R.id.setting_btn);
            // Not attached to mRootView; it reaches the screen only as the adapter's position-0
            // header row.
            pullHeaderView = (ViewGroup) inflater.inflate(R.layout.fragment_home_user_collect_head_layout, null);

            topDefaultView = pullHeaderView.findViewById(R.id.top_view);
            userIco = pullHeaderView.findViewById(R.id.user_ico);
            userName = pullHeaderView.findViewById(R.id.user_name);

            // Both listeners are this fragment, so taps land in onClick and are told apart by view
            // id.
            userIco.setOnClickListener(this);
            settingView.setOnClickListener(this);
            initViews();
            // The first fetch shows no loading dialog; onResume shows one if the collection is
            // still missing when the page becomes visible.
            queryUserCollect(false);
        }
        return mRootView;
    }

    private void initViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // Adds 10dp of vertical spacing between rows.
        mRecyclerView.getRecyclerView().addItemDecoration(new VerticalEdgeDecoration(DisplayUtils.dip2px(this.getContext(), 10.0F), false));
        collectListAdapter = new CollectListAdapter();
        mRecyclerView.setAdapter(collectListAdapter);
        // Runs after the header views were looked up in onCreateView, since it writes to userIco,
        // topDefaultView and userName.
        refreshUserBasicInfo();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before onCreateView, so builder and leftMargin are ready by the time initViews and
        // RouteViewHolder.bind use them.
        super.onCreate(savedInstanceState);
        mPresenter = new MemberPresenter();
        mPresenter.attach(getContext());
        builder = new GenericDraweeHierarchyBuilder(getResources());
        leftMargin = DisplayUtils.dip2px(getContext(),

                15.0F);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so no further events reach this fragment after
        // destruction.
        EventBus.getDefault().unregister(this);
        mPresenter.clear();
        if (null != hiRoadApplication.getRefWatcher()) {
            // The leak watcher is handed this fragment only when one is present.
            hiRoadApplication.getRefWatcher().watch(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShowEvent reloadEvent) {
        Log.d(HomeAchievementFragment.class.getSimpleName(), "RefreshUserInfoEvent");
        // Redraws the header for the possibly changed login state, then empties the list so only
        // the header row shows until the new response arrives.
        refreshUserBasicInfo();
        collectListAdapter.setRoutes((List<Route>) null);
        // The loading dialog is shown only when no collection is cached yet.
        queryUserCollect(hiRoadApplication.getUserInfo().getCollectModels() == null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserCollectResponse userCollectResponse) {
        // The dialog is dismissed for every response, including failed ones and ones for another
        // member.
        LoadingDialogManager.getInstance().dismissDialog();
        // Applied only on success and when the response's member id matches the current user, so a
        // response for any other member leaves the shared user info and list untouched.
        if (userCollectResponse.getErrorCode() == 0 && userCollectResponse.getMemberInfo().getMemberId() == hiRoadApplication.getUserInfo().getMemberId()) {
            int memberCarSize = userCollectResponse.getMemberInfo().getMemberCarSize();
            int memberMedalSize = userCollectResponse.getMemberInfo().getMemberMedalSize();
            int memberCollectListSize = userCollectResponse.getMemberInfo().getMemberCollectListSize();
            hiRoadApplication.getUserInfo().setMemberCarSize(memberCarSize);
            hiRoadApplication.getUserInfo().setMemberMedalSize(memberMedalSize);
            hiRoadApplication.getUserInfo().setMemberCollectListSize(memberCollectListSize);
            // Storing the list on the shared user info lets onResume see that the collection is
            // loaded and skip another fetch.
            hiRoadApplication.getUserInfo().setCollectModels(userCollectResponse.getMemberRouteList());
            refreshUserCollectInfo();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ColloectRouteResponse collectResponse) {
        if (collectResponse.getErrorCode() == 0) {
            Map<String, String> params = collectResponse.getParams();
            // Type "0" triggers a full reload of the list; any other type removes the single route
            // by id, e.g. a cancel sent by cancelCollect with type "1" and routeId 42 removes the
            // route with id 42 if it is still listed.
            if (params.get("type").equals("0")) {
                queryUserCollect(false);
            } else {
                long routeId = Long.valueOf(params.get("routeId"));
                collectListAdapter.removeRoute(routeId);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateLogoResponse updateLogoResponse) {
        if (updateLogoResponse.getErrorCode() == 0) {
            // The current id is turned into a string because the response carries the member id as
            // a string.
            if (String.valueOf(hiRoadApplication.getUserInfo().getMemberId()).equals(updateLogoResponse.getMemberId())) {
                hiRoadApplication.getUserInfo().setIcon(updateLogoResponse.getIconpath());
                // The icon path is joined onto FILE_HOST; the plain image goes to the avatar and a
                // blurred request to the header background, as in refreshUserBasicInfo.
                Uri uri = Uri.parse(UrlUtils.join(AppConstants.FILE_HOST, hiRoadApplication.getUserInfo().getIcon()));
                userIco.setImageURI(uri);
                ImageRequest requestBlur = ImageRequestBuilder.newBuilderWithSource(uri)
                        .setPostprocessor(new BlurPostprocessor(getContext(), 10))
                        .build();
                PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                        .setImageRequest(requestBlur)
                        .setOldController(topDefaultView.getController())
                        .build();
                topDefaultView.setController(controller);
            }
        }
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_collect_item:
                // The tag is the adapter position set in RouteViewHolder.bind, header included, so
                // getItem maps it back to a route, e.g. position 1 gives routes[0].
                Integer detailPosition = (Integer) v.getTag(R.id.detail_node_click_position);
                Route route = (Route) collectListAdapter.getItem(detailPosition);
                // Main type 3 opens BRouteDetailPostActivity and every other type opens
                // HiRoadDetailActivity; both receive the same four extras, with routeId as a
                // string.
                if (route.getMainType() == 3) {
                    Intent intent = new Intent(getContext(), BRouteDetailPostActivity.class);
                    intent.putExtra("routeId", String.valueOf(route.getRouteId()));
                    intent.putExtra("routeName", route.getRouteName());
                    intent.putExtra("routeDesc", route.getRouteDesc());
                    intent.putExtra("detailBgUrl", route.getListImage());
                    getContext().startActivity(intent);
                } else {
                    Intent intent = new Intent(getContext(), HiRoadDetailActivity.class);
                    intent.putExtra("routeId", String.valueOf(route.getRouteId()));
                    intent.putExtra("routeName", route.getRouteName());
                    intent.putExtra("routeDesc", route.getRouteDesc());
                    intent.putExtra("detailBgUrl", route.getListImage());
                    getContext().startActivity(intent);
                }
                break;
            case R.id.collect_state:
                Integer positionCollectState = (Integer) v.getTag(R.id.detail_node_click_position);
                Route route1 = (Route) collectListAdapter.getItem(positionCollectState);
                // cancelCollect runs before the row is removed so it still has the Route; the row
                // then disappears locally without waiting for the server response.
                cancelCollect(route1);
                collectListAdapter.removeItem(positionCollectState);
                break;
            case R.id.user_ico:
                // Logged in, the picture source dialog opens with this fragment as listener, so
                // its camera and photo buttons come back here; logged out, the login screen opens
                // with next_activity set to 1.
                if (hiRoadApplication.isLogin()) {
                    PictureSelectDialogManager.getInstance().show(getContext(), this);
                } else {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    intent.putExtra("user", AppDataStore.getInstance().getCommUser());
                    intent.putExtra("next_activity", 1);
                    startActivity(intent);
                }
                break;
            case R.id.from_camera:
                ((HiRoadHomeNewActivity) getContext()).fromCamera();
                break;
            case R.id.from_photo:
                ((HiRoadHomeNewActivity) getContext()).fromPhoto();
                break;
            // Right button of the CarMedalCommDialogManager dialog closes it and opens login with
            // next_activity 1; the left button below only closes it.
            case R.id.ext_right_btn:
                CarMedalCommDialogManager.getInstance().dismiss();
                Intent intent = new Intent(getContext(), LoginActivity.class);
                intent.putExtra("next_activity", 1);
                startActivity(intent);
                break;
            case R.id.ext_left_btn:
                CarMedalCommDialogManager.getInstance().dismiss();
                break;
            case R.id.setting_btn:
                startActivity(new Intent(getContext(), HiRoadSettingActivity.class));
                break;
        }
    }

    /**
     * query memberInfo
     *
     * @param loading whether to show the loading dialog
     */
    private void queryUserCollect(boolean loading) {
        // The dialog is dismissed in the UserCollectResponse handler when the result arrives.
        if (loading) {
            LoadingDialogManager.getInstance().show(getContext());
        }
        // The id sent here is the one the response handler later compares against before applying
        // the result.
        mPresenter.loadMemberInfo(String.valueOf(hiRoadApplication.getUserInfo().getMemberId()));
    }

    private void cancelCollect(Route route) {
        int collectSize = hiRoadApplication.getUserInfo().getMemberCollectListSize();
        // The count is lowered only when positive, so it never goes below zero, e.g. 3 becomes 2
        // and a ReloadEvent is posted, while 0 stays 0 with no event; the cancel request is sent
        // either way.
        if (collectSize > 0) {
            hiRoadApplication.getUserInfo().setMemberCollectListSize(--collectSize);
            EventBus.getDefault().post(new ReloadEvent());
        }
        Map<String, String> params = new HashMap<>();
        params.put("memberId", String.valueOf(hiRoadApplication.getUserInfo().getMemberId()));
        params.put("routeId", String.valueOf(route.getRouteId()));
        // Type "1" sends the cancel response down the remove-by-id branch of the
        // ColloectRouteResponse handler.
        params.put("type", "1");
        UserApi.cancelCollect(getContext(), params);
    }

    private void refreshUserCollectInfo() {
        // The adapter keeps this list object itself, so later removals in the adapter also change
        // the collection held on the shared user info.
        collectListAdapter.setRoutes(hiRoadApplication.getUserInfo().getCollectModels());
    }

    private void refreshUserBasicInfo() {
        // The placeholder differs by login state, and both cases round the avatar to a circle.
        if (!hiRoadApplication.isLogin()) {
            GenericDraweeHierarchy hierarchy = builder
                    .setPlaceholderImage(getResources().getDrawable(R.drawable.userinfo_top_ico_visit_head)).build();
            RoundingParams roundingParams = new RoundingParams();
            roundingParams.setRoundAsCircle(true);
            hierarchy.setRoundingParams(roundingParams);
            userIco.setHierarchy(hierarchy);
        } else {
            GenericDraweeHierarchy hierarchy = builder
                    .setPlaceholderImage(getResources().getDrawable(R.drawable.userinfo_top_ico_head)).build();
            RoundingParams roundingParams = new RoundingParams();
            roundingParams.setRoundAsCircle(true);
            hierarchy.setRoundingParams(roundingParams);
            userIco.setHierarchy(hierarchy);
        }
        // With no icon path the avatar keeps its placeholder and the header background keeps
        // whatever controller it already had.
        if (!TextUtils.isEmpty(hiRoadApplication.getUserInfo().getIcon())) {
            Uri uri = Uri.parse(UrlUtils.join(AppConstants.FILE_HOST, hiRoadApplication.getUserInfo().getIcon()));
            userIco.setImageURI(uri);
            ImageRequest requestBlur = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setPostprocessor(new BlurPostprocessor(getContext(), 10))
                    .build();
            PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                    .setImageRequest(requestBlur)
                    .setOldController(topDefaultView.getController())
                    .build();
            topDefaultView.setController(controller);
        }
        // Logged-out users see a fixed prompt; logged-in users see their alias, and the name view
        // is forced visible.
        if (!hiRoadApplication.isLogin()) {
            userName.setText("注册送车牌");
        } else {
            userName.setText(hiRoadApplication.getUserInfo().getAlias());
            userName.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name so the analytics page time
        // covers only the visible period.
        MobclickAgent.onPageStart("UserInfoScreen");
        // Logged-out users trigger no fetch here; logged-in users fetch, with a loading dialog,
        // only when no collection is cached yet.
        if (hiRoadApplication.isLogin()) {
            if (hiRoadApplication.getUserInfo().getCollectModels() != null) {
                mRecyclerView.setVisibility(View.VISIBLE);
            } else {
                queryUserCollect(true);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("UserInfoScreen");
    }

    /**
     * Maps Route items to RouteViewHolder rows and holds the route list; CollectListAdapter
     * supplies the item count and lookup that include the header.
     */
    public class RouteListAdapter extends MultiTypeAdapter {

        protected List<Route> routes;

        @Override
        public int getItemCount() {
            return 0;
        }

        public RouteListAdapter() {
            registerType(Route.class, new ViewHolderFactory<RouteViewHolder>() {
                @Override
                public RouteViewHolder create(ViewGroup parent) {
                    return new RouteViewHolder(parent);
                }
            });
        }

        /**
         * Removes the first route with a matching id; the break is needed because continuing the
         * for-each after remove would throw ConcurrentModificationException. Nothing happens when
         * the list is null or no id matches.
         */
        public void removeRoute(long routeId) {
            if (routes != null) {
                for (Route route : routes) {
                    if (route.getRouteId() == routeId) {
                        routes.remove(route);
                        notifyDataSetChanged();
                        break;
                    }
                }
            }
        }

        /**
         * Keeps the given list reference rather than a copy; null is accepted and leaves only the
         * header row in CollectListAdapter.
         */
        public void setRoutes(List<Route> routes) {
            this.routes = routes;
            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }
    }

    /**
     * Places the header at adapter position 0, built from the shared pullHeaderView under the
     * firstTokenClass type, and shifts every route one position down.
     */
    private class CollectListAdapter extends RouteListAdapter {

        public CollectListAdapter() {
            super();
            registerType(firstTokenClass, new ViewHolderFactory<HeaderViewHolder>() {
                @Override
                public HeaderViewHolder create(ViewGroup parent) {
                    return new HeaderViewHolder(pullHeaderView);
                }
            });
        }

        @Override
        public int getItemCount() {
            // One extra slot for the header, e.g. 3 routes give 4 items and a null list gives 1.
            return (routes == null ? 0 : routes.size()) + 1;
        }

        @Override
        public Object getItem(int position) {
            // Adapter positions are offset by the header, e.g. position 2 returns routes.get(1).
            return position == 0 ? firstToken : routes.get(position - 1);
        }

        public void removeItem(int position) {
            notifyItemRemoved(position);
            routes.remove(position - 1);//注意数据的删除
            // Later rows must rebind so their position tags, read by onClick, are shifted down by
            // one after the removal.
            notifyItemRangeChanged(position, getItemCount());
        }

        /**
         * Wraps the single header view and hands its background and container to the pull-zoom
         * list.
         */
        private class HeaderViewHolder extends BaseViewHolder<Object> {

            private SimpleDraweeView topView;
            private SimpleDraweeView userIcon;
            private ViewGroup topViewContainer;

            public HeaderViewHolder(@NonNull View topView) {
                super(topView);
                this.topView = topView.findViewById(R.id.top_view);
                this.topViewContainer = topView.findViewById(R.id.top_view_containt);
                this.userIcon = topView.findViewById(R.id.user_ico);
                RelativeLayout.LayoutParams linearLayoutParams = (RelativeLayout.LayoutParams) topViewContainer.getLayoutParams();
                // Header height follows screen width, e.g. 1080px wide gives 1080 / 2.022 ≈ 534px.
                linearLayoutParams.height = (int) (hiRoadApplication.getScreenWidth() / 2.022F);
                topViewContainer.setLayoutParams(linearLayoutParams);
            }

            @Override
            public void bind(Object model, int position) {
                // Each bind registers the background as the zoom target and its container with the
                // list, then re-attaches the avatar click to this fragment.
                mRecyclerView.setZoomView(topView);
                mRecyclerView.setHeaderContainer(topViewContainer);
                userIcon.setOnClickListener(HomeUserCollectFragment.this);
            }
        }
    }

    /**
     * One saved-route card showing image, name, distance and route type, plus the icon that
     * cancels the save.
     */
    private class RouteViewHolder extends MultiTypeAdapter.BaseViewHolder<Route> {

        public CardView cardView;
        public SimpleDraweeView routeImage;
        public TextView routeName;
        public TextView routeDistance;
        public TextView routeType;
        public ImageView collectState;

        public RouteViewHolder(@NonNull View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.card_view);
            routeImage = itemView.findViewById(R.id.route_img);
            routeName = itemView.findViewById(R.id.route_name);
            routeDistance = itemView.findViewById(R.id.route_distance);
            routeType = itemView.findViewById(R.id.route_type);
            collectState = itemView.findViewById(R.id.collect_state);
        }

        public RouteViewHolder(@NonNull ViewGroup parent) {
            // Inflated with the parent for correct layout params but not attached, since
            // RecyclerView attaches rows itself.
            this(LayoutInflater.from(HomeUserCollectFragment.this.getActivity()).inflate(R.layout.fragment_userinfo_collect_list_item, parent, false));
        }


        @Override
        public void bind(Route route, int position) {
            // Shifts the card right by the 15dp computed in onCreate.
            cardView.setTranslationX(leftMargin);
            Uri uri = Uri.parse(UrlUtils.join(AppConstants.FILE_HOST, route.getListImage()));
            routeImage.setImageURI(uri);
            routeName.setText(route.getRouteName());
            routeDistance.setText(String.valueOf(route.getTotalDistinc()));
            routeType.setText(route.getSimpleRouteTypeContent());
            // Both views get the adapter position so onClick can find the route and, for the save
            // icon, the row to remove.
            itemView.setTag(R.id.detail_node_click_position, position);
            collectState.setTag(R.id.detail_node_click_position, position);
            itemView.setOnClickListener(HomeUserCollectFragment.this);
            collectState.setOnClickListener(HomeUserCollectFragment.this);
        }
    }
}
