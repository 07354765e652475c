/*
 * Shows a route's summary as a scrolling list: a header with the route image, name, type, distance
 * and cost breakdowns, travel facts and stops, then trip plan rows from RouteSchedulingAdapter,
 * then a footer of tips. initViews inflates the outer layout into this FrameLayout and inflates
 * the header and footer detached, only looking up their child views. fillSummaryHeadData then
 * fills them from a BRouteDetailModel and attaches them to the list together with a new adapter,
 * so nothing appears in the list until it is called. setOnClickListenerForViews wires the back
 * button.
 */
package com.soltelor.hiroad.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltelor.hiroad.adapter.RouteSchedulingAdapter;
import com.soltelor.hiroad.crypto.AppConstants;
import com.soltelor.hiroad.model.BRouteDetailModel;
import com.soltelor.hiroad.model.routedetail.RouteCost;
import com.soltelor.hiroad.model.routedetail.RouteKilometer;
import com.soltelor.hiroad.model.routedetail.RouteTip;
import com.soltelor.hiroad.widget.decoration.VerticalEdgeDecoration;
import com.soltelor.hiroad.widget.layoutmanager.DetailRecommondLayoutManager;
import com.soltelor.hiroad.widget.wraprecyclerview.WrapRecyclerView;
import com.soltelor.hiroad.zhuqingting.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.hiroad.common.DisplayUtils;
import com.hiroad.common.UrlUtils;

import java.util.List;

public class BRouteSummaryView extends FrameLayout {

    /**
     * Kept after initViews because fillSummaryHeadData inflates the breakdown rows and tip rows on
     * demand.
     */
    private LayoutInflater inflater;
    private WrapRecyclerView summaryList;
    private View summaryTitleLayout;
    private View summaryHeadView,summaryBottomLayout;
    private SimpleDraweeView summaryImgView;
    private TextView summaryRouteNameView,summaryRouteTypeView;
    private TextView summaryRouteDistanceView,summaryRouteCoastView;
    private TextView summaryRouteTravelDaysView;
    private TextView summaryCompactDegree;
    private TextView summaryRecommondCar;
    private TextView summaryBestTravelTime;
    private TextView stepsView;
    private LinearLayout summaryRouteDistanceTxtLayout;
    private LinearLayout summaryRouteCoastTxtLayout;
    /**
     * Tip rows are appended here; it is the footer's only dynamic content.
     */
    private ViewGroup tipsContentLayout;
    private RouteSchedulingAdapter shedulingAdapter;
    public BRouteSummaryView(Context context) {
        super(context);
        initViews(context);
    }

    public BRouteSummaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public BRouteSummaryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BRouteSummaryView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    private void initViews(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.activity_b_route_detail_summary_layout,this);
        summaryList = (WrapRecyclerView)findViewById(R.id.route_detail_summary_list);
        summaryTitleLayout = findViewById(R.id.summary_title_layout);
        // Inflated with a null root, so the view has no parent yet and can be attached as the list
        // header later.
        summaryHeadView = inflater.inflate(R.layout.activity_b_route_detail_summary_head_layout,null);

        summaryImgView = (SimpleDraweeView) summaryHeadView.findViewById(R.id.route_loading_img);
        summaryRouteNameView = (TextView) summaryHeadView.findViewById(R.id.loading_route_name);
        summaryRouteTypeView = (TextView) summaryHeadView.findViewById(R.id.loading_route_type);
        summaryRouteDistanceView = (TextView) summaryHeadView.findViewById(R.id.detail_route_distance);
        summaryRouteCoastView = (TextView) summaryHeadView.findViewById(R.id.detail_route_cost);
        summaryRouteDistanceTxtLayout = (LinearLayout) summaryHeadView.findViewById(R.id.detail_route_distance_txt_group);
        summaryRouteCoastTxtLayout = (LinearLayout) summaryHeadView.findViewById(R.id.detail_route_cost_txt_group);

        summaryRouteTravelDaysView = (TextView) summaryHeadView.findViewById(R.id.detail_travel_days);
        summaryCompactDegree = (TextView) summaryHeadView.findViewById(R.id.detail_compact_degree);
        summaryRecommondCar= (TextView) summaryHeadView.findViewById(R.id.recommond_car);
        summaryBestTravelTime = (TextView) summaryHeadView.findViewById(R.id.best_travel_time);
        stepsView = (TextView) summaryHeadView.findViewById(R.id.journey_through);


        // Same detached inflation for the footer that holds the tips.
        summaryBottomLayout = inflater.inflate(R.layout.activity_b_route_detail_summary_bottom_layout,null);
        tipsContentLayout = (ViewGroup) summaryBottomLayout.findViewById(R.id.tips_layout);

        // From API 19 the title bar gets a top margin equal to the status bar height. The cast
        // needs summaryTitleLayout to carry FrameLayout layout params, so its parent must be a
        // FrameLayout.
        if (Build.VERSION.SDK_INT >= 19) {
            FrameLayout.LayoutParams params = (LayoutParams) summaryTitleLayout.getLayoutParams();
            params.topMargin = DisplayUtils.getStatusBarHeight(context);
            summaryTitleLayout.setLayoutParams(params);
        }

        DetailRecommondLayoutManager layoutManager = new DetailRecommondLayoutManager(context);
        layoutManager.setOrientation(DetailRecommondLayoutManager.VERTICAL);
        summaryList.setLayoutManager(layoutManager);
        // 5 dp is converted to pixels before it is handed to the decoration.
        summaryList.addItemDecoration(new VerticalEdgeDecoration(DisplayUtils.dip2px(getContext(), 5), false));
    }
    /**
     * Each call appends new breakdown and tip rows to the same containers, so calling it twice on
     * one view shows those rows twice.
     */
    public void fillSummaryHeadData(BRouteDetailModel routeDetail) {
        // The model's image path is joined to the file host to form the full URL that the
        // SimpleDraweeView loads.
        String url = UrlUtils.join(AppConstants.FILE_HOST,
                routeDetail.getRoutePlanImage());
        summaryImgView.setImageURI(Uri.parse(url));
        summaryRouteNameView.setText(routeDetail.getRouteName());
        summaryRouteTypeView.setText(routeDetail.getSimpleRouteTypeContent());
        summaryRouteDistanceView.setText(getContext().getString(R.string.route_detail_summary_distance,
                routeDetail.getKilometer()));
        summaryRouteCoastView.setText(getContext().getString(R.string.route_detail_summary_cost,
                routeDetail.getCost()));
        // A non-null distance list is read at indexes 0 to 2, so it needs at least three entries
        // or get throws IndexOutOfBoundsException. Each bar gets its part's share of the total:
        // 120 of 400 km gives 0.3.
        if (routeDetail.getRouteKilometers() != null) {
            HorProgressBar hp1 = (HorProgressBar) summaryHeadView.findViewById(R.id.horProgressvar1);
            // This is float division, so a total of zero yields Infinity or NaN instead of an
            // exception, and that value is passed on as is.
            float p1 = Float.valueOf(routeDetail.getRouteKilometers().get(0).getRouteKilometer())/routeDetail.getKilometer();

            hp1.setProgress(p1);
            HorProgressBar hp2 = (HorProgressBar) summaryHeadView.findViewById(R.id.horProgressvar2);
            float p2 = Float.valueOf(routeDetail.getRouteKilometers().get(1).getRouteKilometer())/routeDetail.getKilometer();

            hp2.setProgress(p2);
            HorProgressBar hp3 = (HorProgressBar) summaryHeadView.findViewById(R.id.horProgressvar3);
            float p3 = Float.valueOf(routeDetail.getRouteKilometers().get(2).getRouteKilometer())/routeDetail.getKilometer();

            hp3.setProgress(p3);
            // Each label comes from its own item layout, all using the view id kilometer. It is
            // formatted with the part's name and value, and the labels are added in list order.
            View item1 = inflater.inflate(R.layout.activity_hiroad_detail_kilometer_item1,null);
            View item2 = inflater.inflate(R.layout.activity_hiroad_detail_kilometer_item2,null);
            View item3 = inflater.inflate(R.layout.activity_hiroad_detail_kilometer_item3,null);
            TextView tv1 = (TextView) item1.findViewById(R.id.kilometer);
            TextView tv2 = (TextView) item2.findViewById(R.id.kilometer);
            TextView tv3 = (TextView) item3.findViewById(R.id.kilometer);
            tv1.setText(getContext().getString(R.string.route_detail_summary_kilometer1,
                    routeDetail.getRouteKilometers().get(0).getRouteKilometerName(),
                    String.valueOf(routeDetail.getRouteKilometers().get(0).getRouteKilometer())));
            tv2.setText(getContext().getString(R.string.route_detail_summary_kilometer1,
                    routeDetail.getRouteKilometers().get(1).getRouteKilometerName(),
                    String.valueOf(routeDetail.getRouteKilometers().get(1).getRouteKilometer())));
            tv3.setText(getContext().getString(R.string.route_detail_summary_kilometer1,
                    routeDetail.getRouteKilometers().get(2).getRouteKilometerName(),
                    String.valueOf(routeDetail.getRouteKilometers().get(2).getRouteKilometer())));

            summaryRouteDistanceTxtLayout.addView(item1);
            summaryRouteDistanceTxtLayout.addView(item2);
            summaryRouteDistanceTxtLayout.addView(item3);
        }
        // A non-null cost list is read at indexes 0 to 3, so it needs at least four entries. Bars
        // 4 to 7 get each cost over the total, so 300 of 1200 gives 0.25.
        if (routeDetail.getRouteCosts() != null) {
            HorProgressBar hp4 = (HorProgressBar) summaryHeadView.findViewById(R.id.horProgressvar4);
            float p4 = Float.valueOf(routeDetail.getRouteCosts().get(0).getRouteCost())/routeDetail.getCost();
            hp4.setProgress(p4);
            HorProgressBar hp5 = (HorProgressBar) summaryHeadView.findViewById(R.id.horProgressvar5);
            float p5 = Float.valueOf(routeDetail.getRouteCosts().get(1).getRouteCost())/routeDetail.getCost();
            hp5.setProgress(p5);
            HorProgressBar hp6 = (HorProgressBar) summaryHeadView.findViewById(R.id.horProgressvar6);
            float p6 = Float.valueOf(routeDetail.getRouteCosts().get(2).getRouteCost())/routeDetail.getCost();
            hp6.setProgress(p6);
            HorProgressBar hp7 = (HorProgressBar) summaryHeadView.findViewById(R.id.horProgressvar7);
            float p7 = Float.valueOf(routeDetail.getRouteCosts().get(3).getRouteCost())/routeDetail.getCost();
            hp7.setProgress(p7);
            // Names item0 to item3 follow the list indexes 0 to 3, while the layouts are numbered
            // cost_item1 to cost_item4.
            View item0 = inflater.inflate(R.layout.activity_hiroad_detail_cost_item1,null);
            View item1 = inflater.inflate(R.layout.activity_hiroad_detail_cost_item2,null);
            View item2 = inflater.inflate(R.layout.activity_hiroad_detail_cost_item3,null);
            View item3 = inflater.inflate(R.layout.activity_hiroad_detail_cost_item4,null);
            TextView tv0 = (TextView) item0.findViewById(R.id.cost);
            TextView tv1 = (TextView) item1.findViewById(R.id.cost);
            TextView tv2 = (TextView) item2.findViewById(R.id.cost);
            TextView tv3 = (TextView) item3.findViewById(R.id.cost);
            tv0.setText(getContext().getString(R.string.route_detail_summary_cost1,
                    routeDetail.getRouteCosts().get(0).getRouteCostName(),
                    String.valueOf(routeDetail.getRouteCosts().get(0).getRouteCost())));
            tv1.setText(getContext().getString(R.string.route_detail_summary_cost1,
                    routeDetail.getRouteCosts().get(1).getRouteCostName(),
                    String.valueOf(routeDetail.getRouteCosts().get(1).getRouteCost())));
            tv2.setText(getContext().getString(R.string.route_detail_summary_cost1,
                    routeDetail.getRouteCosts().get(2).getRouteCostName(),
                    String.valueOf(routeDetail.getRouteCosts().get(2).getRouteCost())));
            tv3.setText(getContext().getString(R.string.route_detail_summary_cost1,
                    routeDetail.getRouteCosts().get(3).getRouteCostName(),
                    String.valueOf(routeDetail.getRouteCosts().get(3).getRouteCost())));
            summaryRouteCoastTxtLayout.addView(item0);
            summaryRouteCoastTxtLayout.addView(item1);
            summaryRouteCoastTxtLayout.addView(item2);
            summaryRouteCoastTxtLayout.addView(item3);
        }
        summaryRouteTravelDaysView.setText(getContext().getString(
                R.string.route_detail_summary_travel_days, routeDetail.getRouteCycle()));
        summaryCompactDegree.setText(getContext().getString(
                R.string.route_detail_summary_compact_degree, routeDetail.getRouteBar()));
        // A null or empty recommendation shows the same placeholder string used for empty tips and
        // empty stops.
        summaryRecommondCar.setText(TextUtils.isEmpty(routeDetail.getRecommondCar())?"无":routeDetail.getRecommondCar());

        if (TextUtils.isEmpty(routeDetail.getBestTravelTime())) {
            // INVISIBLE rather than GONE keeps the row's space in the header layout.
            summaryBestTravelTime.setVisibility(INVISIBLE);
        } else {
            summaryBestTravelTime.setText(routeDetail.getBestTravelTime());
            summaryBestTravelTime.setVisibility(VISIBLE);
        }


        List<RouteTip> tips = routeDetail.getRouteTipses();
        // A null or empty list still yields one placeholder row, so the tips section is never
        // blank.
        if (tips == null || tips.size() == 0) {
            View item = inflater.inflate(R.layout.activity_b_route_detail_summary_tips_layout, null);
            TextView tipTV = (TextView) item.findViewById(R.id.tip);
            tipTV.setText("无");
            tipsContentLayout.addView(item);
        } else {
            // Tips keep the list order, and each becomes either a title row or a plain row.
            for (RouteTip tip:tips) {
                // type 0 is a section title
                if (tip.getType() == 0) {
                    View item = inflater.inflate(R.layout.activity_b_route_detail_summary_tips_title_layout, null);
                    // The title id is looked up from com.hiroad.R, while the plain tip row uses
                    // this module's R.
                    TextView tipTitleTV = (TextView) item.findViewById(com.hiroad.R.id.title);
                    tipTitleTV.setText(tip.getContent());
                    tipsContentLayout.addView(item);
                } else {
                    View item = inflater.inflate(R.layout.activity_b_route_detail_summary_tips_layout, null);
                    TextView tipTV = (TextView) item.findViewById(R.id.tip);
                    tipTV.setText(tip.getContent());
                    tipsContentLayout.addView(item);
                }
            }
        }

        // Each stop is prefixed with a space, so {"A","B"} becomes " A B" with a leading space. A
        // null or empty array shows the placeholder.
        if(routeDetail.getRouteVias() != null && routeDetail.getRouteVias().length > 0) {
            StringBuffer s = new StringBuffer();
            for(String v : routeDetail.getRouteVias()) {
                s.append(" ").append(v);
            }
            stepsView.setText(s.toString());
        }else {
            stepsView.setText("无");
        }
        // Header and footer are attached only here, after they are filled, and the adapter built
        // from the trip plan list is set last.
        summaryList.addHeaderView(summaryHeadView);
        summaryList.addFootView(summaryBottomLayout);
        shedulingAdapter = new RouteSchedulingAdapter(getContext(),routeDetail.getTripPlanList());
        summaryList.setAdapter(shedulingAdapter);
    }

    public void  setOnClickListenerForViews(OnClickListener listener) {
        // Only the back button is wired, so a listener shared with other views must tell clicks
        // apart by view.
        findViewById(R.id.summary_back_btn).setOnClickListener(listener);
    }
}
