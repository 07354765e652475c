/*
 * A scrollable route overview panel that inflates its own layout into itself when constructed,
 * keeps its child views in fields, and sizes the top image area from the screen width. A caller
 * fills it from a RouteDetailModel with fillSummaryData and reports download progress through
 * uploadDownLoadPercent. When the download ends, downLoadZipFinished fades out the progress text
 * and the image and attaches a bottom-sheet behavior, so the panel can be dragged between a small
 * peek height and fully expanded. That method needs the view to sit directly in a
 * CoordinatorLayout, because it casts its layout params to that type. fillSummaryData appends rows
 * to child layouts, so calling it twice duplicates them.
 */
package com.soltelor.hiroad.widget;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltelor.hiroad.application.HiRoadApplication;
import com.soltelor.hiroad.crypto.AppConstants;
import com.soltelor.hiroad.model.RouteDetailModel;
import com.soltelor.hiroad.model.routedetail.RouteTip;
import com.soltelor.hiroad.widget.flow.FlowLayout;
import com.soltelor.hiroad.zhuqingting.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.hiroad.common.DisplayUtils;
import com.hiroad.common.UrlUtils;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.List;

/**
 * 路书总览
 */
public class RouteSummaryView extends NestedScrollView {

    private HiRoadApplication hiRoadApplication;

    private LayoutInflater inflater;

    private View summaryTopImgContainer;

    private TextView downloadProgressView;

    private RouteSummaryTopRangBg rangBg;

    private SimpleDraweeView summaryImgView;

    private TextView summaryRouteNameView;

    private ImageView summaryRouteTypeImage;

    private TextView summaryRouteTypeView;

    private TextView summaryRouteDistanceView;

    private TextView summaryRouteCoastView;

    private LinearLayout summaryRouteDistanceTxtLayout;

    private LinearLayout summaryRouteCoastTxtLayout;

    private TextView summaryRouteTravelDaysView;

    private TextView summaryCompactDegree;

    private FlowLayout summaryPassGroup;

    private TextView summaryBestTime;

    private TextView recommondCar;//推荐车型

    private TextView parkingSportView;//建议停车点

    private LinearLayout tipsLayout;

    public RouteSummaryView(Context context) {
        super(context);
        initViews(context);
    }

    public RouteSummaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public RouteSummaryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * All three constructors call this. The layout is inflated with this view as its parent, so it
     * becomes this view's child, and every later findViewById lookup depends on that happening
     * first.
     */
    private void initViews(Context context) {
        hiRoadApplication = (HiRoadApplication) context.getApplicationContext();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.activity_route_detail_summary_layout, this);

        summaryTopImgContainer = findViewById(R.id.summary_top_img_container);
        rangBg = (RouteSummaryTopRangBg) findViewById(R.id.top_rang_bg);
        downloadProgressView = (TextView) findViewById(R.id.download_progress);
        summaryImgView = (SimpleDraweeView) findViewById(R.id.route_loading_img);
        summaryRouteNameView = (TextView) findViewById(R.id.loading_route_name);
        summaryRouteTypeImage = (ImageView) findViewById(R.id.loading_route_type_ico);
        summaryRouteTypeView = (TextView) findViewById(R.id.loading_route_type);
        summaryRouteDistanceView = (TextView) findViewById(R.id.detail_route_distance);
        summaryRouteCoastView = (TextView) findViewById(R.id.detail_route_cost);
        summaryRouteDistanceTxtLayout = (LinearLayout) findViewById(R.id.detail_route_distance_txt_group);
        summaryRouteCoastTxtLayout = (LinearLayout) findViewById(R.id.detail_route_cost_txt_group);
        summaryRouteTravelDaysView = (TextView) findViewById(R.id.detail_travel_days);
        summaryCompactDegree = (TextView) findViewById(R.id.detail_compact_degree);
        summaryPassGroup = (FlowLayout) findViewById(R.id.detail_pass_group);
        summaryBestTime = (TextView) findViewById(R.id.detail_best_travel_time_txt);
        recommondCar = (TextView) findViewById(R.id.recommond_car);
        parkingSportView = (TextView) findViewById(R.id.parking_sport);
        tipsLayout = (LinearLayout) findViewById(R.id.tips_layout);

        // The curved edge height is 16 dp, converted to pixels for the current screen density.
        rangBg.setRadianHeight(DisplayUtils.dip2px(context, 16.0f));

        // The cast requires the image container's parent in the layout to be a LinearLayout.
        LinearLayout.LayoutParams imgParams = (LinearLayout.LayoutParams) summaryTopImgContainer.getLayoutParams();
        // The height is the screen width divided by 1.5965 and truncated to an int. For example, a
        // 1080 px wide screen gives 1080 / 1.5965 ≈ 676.5, so the height is 676.
        imgParams.height = (int) (hiRoadApplication.getScreenWidth() / 1.5965);
        summaryTopImgContainer.setLayoutParams(imgParams);
    }

    /**
     * Called once the route package download finishes. It hides the loading visuals and turns the
     * panel into a draggable bottom sheet.
     */
    public void downLoadZipFinished() {
        AnimatorSet set = new AnimatorSet();

        // The progress text and the image each fade their alpha from 1 to 0 over 600 ms inside the
        // same set.
        ObjectAnimator downloadProgressFadeout = ObjectAnimator.ofFloat(downloadProgressView, "alpha", 1f, 0f);
        downloadProgressFadeout.setDuration(600);
        ObjectAnimator imgFadeout = ObjectAnimator.ofFloat(summaryImgView, "alpha", 1f, 0f);
        imgFadeout.setDuration(600);
        set.playTogether(downloadProgressFadeout);
        set.playTogether(imgFadeout);
        set.start();

        //加高
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) getLayoutParams();
        // A new behavior is built on every call and replaces any behavior already on the params.
        // The cast above throws if the parent is not a CoordinatorLayout.
        BottomSheetBehavior behavior = new BottomSheetBehavior();
        behavior.setHideable(false);
        // In the collapsed state only a 10 dp strip of the sheet stays visible. With hideable set
        // to false, the sheet cannot be dragged fully away.
        behavior.setPeekHeight(DisplayUtils.dip2px(getContext(), 10));
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // slideOffset runs from 0 when collapsed to 1 when expanded, and (offset − 0.8) ×
                // 5 maps the last fifth of that range onto 0..1. For example, an offset of 0.9
                // gives alpha 0.5 and 1.0 gives 1. Offsets below 0.8 give a negative value.
                summaryRouteNameView.setAlpha((slideOffset - 0.8f) * 5);
                summaryRouteTypeImage.setAlpha((slideOffset - 0.8f) * 5);
                summaryRouteTypeView.setAlpha((slideOffset - 0.8f) * 5);
                // The curved background receives the raw offset rather than the remapped alpha.
                rangBg.setPercent(slideOffset);
            }
        });
        // Setting the params again requests a layout, so the coordinator picks up the newly
        // attached behavior.
        layoutParams.setBehavior(behavior);
        setLayoutParams(layoutParams);
    }

    /**
     * The image URL is the file host joined with the model's plan image path. The total distance
     * and cost are formatted into resource strings before the optional breakdowns.
     */
    public void fillSummaryData(RouteDetailModel mRouteDetailModel) {
        String imgUrl = UrlUtils.join(AppConstants.FILE_HOST, mRouteDetailModel.getRoutePlanImage());
        summaryImgView.setImageURI(Uri.parse(imgUrl));

        summaryRouteNameView.setText(mRouteDetailModel.getRouteName());
        summaryRouteTypeView.setText(mRouteDetailModel.getSimpleRouteTypeContent());

        summaryRouteDistanceView.setText(
                getContext().getString(R.string.route_detail_summary_distance, mRouteDetailModel.getKilometer()));
        summaryRouteCoastView.setText(
                getContext().getString(R.string.route_detail_summary_cost, mRouteDetailModel.getCost()));

        // A non-null list must hold at least three entries, because indices 0 to 2 are read
        // directly. Each bar's progress is that part divided by the total distance. For example, a
        // 120 km leg of a 480 km route gives 0.25. A zero total makes the float division
        // non-finite.
        if (mRouteDetailModel.getRouteKilometers() != null) {

            ((HorProgressBar) findViewById(R.id.horProgressvar1)).setProgress
                    (Float.valueOf(mRouteDetailModel.getRouteKilometers().get(0).getRouteKilometer()) / mRouteDetailModel.getKilometer());
            ((HorProgressBar) findViewById(R.id.horProgressvar2)).setProgress
                    (Float.valueOf(mRouteDetailModel.getRouteKilometers().get(1).getRouteKilometer()) / mRouteDetailModel.getKilometer());
            ((HorProgressBar) findViewById(R.id.horProgressvar3)).setProgress
                    (Float.valueOf(mRouteDetailModel.getRouteKilometers().get(2).getRouteKilometer()) / mRouteDetailModel.getKilometer());

            // With a null root, the inflated item is not attached anywhere yet, and addView below
            // places it.
            View item1 = inflater.inflate(R.layout.activity_hiroad_detail_kilometer_item1, null);
            View item2 = inflater.inflate(R.layout.activity_hiroad_detail_kilometer_item2, null);
            View item3 = inflater.inflate(R.layout.activity_hiroad_detail_kilometer_item3, null);

            TextView kilometer1 = (TextView) item1.findViewById(R.id.kilometer);
            TextView kilometer2 = (TextView) item2.findViewById(R.id.kilometer);
            TextView kilometer3 = (TextView) item3.findViewById(R.id.kilometer);

            // All three legs share the same format string, filled with the leg's name and its
            // distance as text.
            kilometer1.setText(getContext().getString(R.string.route_detail_summary_kilometer1,
                    mRouteDetailModel.getRouteKilometers().get(0).getRouteKilometerName(),
                    String.valueOf(mRouteDetailModel.getRouteKilometers().get(0).getRouteKilometer())));
            kilometer2.setText(getContext().getString(R.string.route_detail_summary_kilometer1,
                    mRouteDetailModel.getRouteKilometers().get(1).getRouteKilometerName(),
                    String.valueOf(mRouteDetailModel.getRouteKilometers().get(1).getRouteKilometer())));
            kilometer3.setText(getContext().getString(R.string.route_detail_summary_kilometer1,
                    mRouteDetailModel.getRouteKilometers().get(2).getRouteKilometerName(),
                    String.valueOf(mRouteDetailModel.getRouteKilometers().get(2).getRouteKilometer())));

            // The items are appended in leg order after whatever the layout already holds.
            summaryRouteDistanceTxtLayout.addView(item1);
            summaryRouteDistanceTxtLayout.addView(item2);
            summaryRouteDistanceTxtLayout.addView(item3);


        }

        // A non-null cost list must hold at least four entries, indices 0 to 3. Each bar shows
        // that cost as a fraction of the total cost, computed the same way as the distance bars.
        if (mRouteDetailModel.getRouteCosts() != null) {

            ((HorProgressBar) findViewById(R.id.horProgressvar4)).setProgress
                    (Float.valueOf(mRouteDetailModel.getRouteCosts().get(0).getRouteCost()) / mRouteDetailModel.getCost());
            ((HorProgressBar) findViewById(R.id.horProgressvar5)).setProgress
                    (Float.valueOf(mRouteDetailModel.getRouteCosts().get(1).getRouteCost()) / mRouteDetailModel.getCost());
            ((HorProgressBar) findViewById(R.id.horProgressvar6)).setProgress
                    (Float.valueOf(mRouteDetailModel.getRouteCosts().get(2).getRouteCost()) / mRouteDetailModel.getCost());
            ((HorProgressBar) findViewById(R.id.horProgressvar7)).setProgress
                    (Float.valueOf(mRouteDetailModel.getRouteCosts().get(3).getRouteCost()) / mRouteDetailModel.getCost());

            // There is one item layout per cost category, and each carries a TextView with the id
            // cost.
            View cost1 = inflater.inflate(R.layout.activity_hiroad_detail_cost_item1, null);
            View cost2 = inflater.inflate(R.layout.activity_hiroad_detail_cost_item2, null);
            View cost3 = inflater.inflate(R.layout.activity_hiroad_detail_cost_item3, null);
            View cost4 = inflater.inflate(R.layout.activity_hiroad_detail_cost_item4, null);

            TextView cost1txt = (TextView) cost1.findViewById(R.id.cost);
            TextView cost2txt = (TextView) cost2.findViewById(R.id.cost);
            TextView cost3txt = (TextView) cost3.findViewById(R.id.cost);
            TextView cost4txt = (TextView) cost4.findViewById(R.id.cost);

            cost1txt.setText(getContext().getString(R.string.route_detail_summary_cost1,
                    mRouteDetailModel.getRouteCosts().get(0).getRouteCostName(),
                    String.valueOf(mRouteDetailModel.getRouteCosts().get(0).getRouteCost())));
            cost2txt.setText(getContext().getString(R.string.route_detail_summary_cost1,
                    mRouteDetailModel.getRouteCosts().get(1).getRouteCostName(),
                    String.valueOf(mRouteDetailModel.getRouteCosts().get(1).getRouteCost())));
            cost3txt.setText(getContext().getString(R.string.route_detail_summary_cost1,
                    mRouteDetailModel.getRouteCosts().get(2).getRouteCostName(),
                    String.valueOf(mRouteDetailModel.getRouteCosts().get(2).getRouteCost())));
            cost4txt.setText(getContext().getString(R.string.route_detail_summary_cost1,
                    mRouteDetailModel.getRouteCosts().get(3).getRouteCostName(),
                    String.valueOf(mRouteDetailModel.getRouteCosts().get(3).getRouteCost())));


            // The items are appended in category order, and repeated calls add another set.
            summaryRouteCoastTxtLayout.addView(cost1);
            summaryRouteCoastTxtLayout.addView(cost2);
            summaryRouteCoastTxtLayout.addView(cost3);
            summaryRouteCoastTxtLayout.addView(cost4);
        }

        summaryRouteTravelDaysView.setText(
                getContext().getString(R.string.route_detail_summary_travel_days, mRouteDetailModel.getRouteCycle()));
        summaryCompactDegree.setText(
                getContext().getString(R.string.route_detail_summary_compact_degree, mRouteDetailModel.getRouteBar()));

        // Each via place becomes its own text chip in the flow layout. A null array adds nothing.
        String[] passArray = mRouteDetailModel.getRouteVias();
        if (passArray != null) {
            for (String ele : passArray) {
                TextView passtxt = (TextView) inflater.inflate(R.layout.activity_hiroad_detail_travel_pass_item, null);
                passtxt.setText(ele);
                summaryPassGroup.addView(passtxt);
            }
        }

        // An empty or null recommended car shows the literal 无 instead.
        recommondCar.setText(TextUtils.isEmpty(mRouteDetailModel.getRecommondCar()) ? "无" : mRouteDetailModel.getRecommondCar());
        if (TextUtils.isEmpty(mRouteDetailModel.getBestTravelTime())) {
            // INVISIBLE keeps the row's space in the layout even when no best travel time is
            // given.
            summaryBestTime.setVisibility(INVISIBLE);
        } else {
            summaryBestTime.setText(mRouteDetailModel.getBestTravelTime());
            summaryBestTime.setVisibility(VISIBLE);
        }

        // A null or empty parking spot becomes an empty string, so the text is always cleared
        // rather than left at its layout default.
        parkingSportView.setText(TextUtils.isEmpty(mRouteDetailModel.getParkingSportName()) ? "" : mRouteDetailModel.getParkingSportName());

        List<RouteTip> routeTipesList = mRouteDetailModel.getRouteTipses();
        if (routeTipesList != null && routeTipesList.size() != 0) {
            for (RouteTip routeTip : routeTipesList) {
                // Tips of type 0 use the title layout, whose TextView id comes from the com.hiroad
                // resource package. Every other type uses the plain tip layout.
                if (routeTip.getType() == 0) {
                    View tipView = inflater.inflate(R.layout.activity_route_detail_loading_tip_title_layout, null);
                    ((TextView) tipView.findViewById(com.hiroad.R.id.title)).setText(routeTip.getContent());
                    tipsLayout.addView(tipView);
                } else {
                    View tipView = inflater.inflate(R.layout.activity_route_detail_loading_tip_layout, null);
                    ((TextView) tipView.findViewById(R.id.tip)).setText(routeTip.getContent());
                    tipsLayout.addView(tipView);
                }
            }
        } else {
            // A null or empty tip list still shows a single tip reading 无.
            View tipView = inflater.inflate(R.layout.activity_route_detail_loading_tip_layout, null);
            ((TextView) tipView.findViewById(R.id.tip)).setText("无");
            tipsLayout.addView(tipView);
        }
    }

    /**
     * A percent of 100 or more hides the label. Anything lower shows it as, for example, 42 →
     * "42%".
     */
    public void uploadDownLoadPercent(int percent) {
        if (percent >= 100) {
            downloadProgressView.setVisibility(GONE);
        } else {
            // Only a GONE label is made visible again, so an INVISIBLE label stays invisible while
            // its text updates.
            if (downloadProgressView.getVisibility() == GONE) {
                downloadProgressView.setVisibility(View.VISIBLE);
            }
            downloadProgressView.setText(percent + "%");
        }
    }
}
