/*
 * Runs a full-screen spinning-wheel dialog that spins as soon as it is attached and again on each
 * press of the start button, then shows a recommended route under the wheel. Each successful start
 * hides the result panels, forgets the previous route and calls the click listener. The route
 * itself arrives later as an AppVirtualSearchResponse on EventBus, and the dialog is registered
 * for it only while attached. If the response lands while the wheel is still turning, it is only
 * stored, and onRunEnd reveals it when the spin stops; otherwise it is shown at once. The go
 * button opens RouteDetailActivity for the stored route and closes the dialog.
 */
package com.soltelor.hiroad.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltelor.hiroad.model.Route;
import com.soltelor.hiroad.response.AppVirtualSearchResponse;
import com.soltelor.hiroad.ui.RouteDetailActivity;
import com.soltelor.hiroad.widget.LuckyPanView;
import com.soltelor.hiroad.zhuqingting.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 大转盘dialog
 */
public class LuckyPanDialog extends Dialog implements View.OnClickListener, LuckyPanView.OnLuckyPanRunListener{

    private View rootView;
    private LuckyPanView luckyPanView;
    private ImageView startButton;
    private ImageView closeButton;
    private TextView routeDescText;
    private TextView routeGoButton;
    private TextView locationText;
    private View recommendLayout;
    private View locationLayout;
    /**
     * First route of the latest successful search response. It is cleared on every started spin,
     * so null means there is nothing to show or open yet.
     */
    private Route route;
    private LuckyPanClickListener clickListener;
    private LuckyPanDismissListener dismissListener;
    /**
     * Views are inflated and wired here rather than in onCreate, so the fluent setters can reach
     * the wheel and buttons before show() is called.
     */
    public LuckyPanDialog(Context context, int themeResId) {
        super(context, themeResId);
        initViews(context);
    }

    private void initViews(Context context) {
        rootView = View.inflate(context, R.layout.dialog_lucky_pan_layout, null);
        luckyPanView = (LuckyPanView) rootView.findViewById(R.id.lucky_pan);
        startButton = (ImageView) rootView.findViewById(R.id.id_start_btn);
        closeButton = (ImageView) rootView.findViewById(R.id.close_btn);
        recommendLayout = rootView.findViewById(R.id.recommend_layout);
        routeDescText = (TextView) rootView.findViewById(R.id.route_des);
        routeGoButton = (TextView) rootView.findViewById(R.id.route_go_btn);
        locationLayout = rootView.findViewById(R.id.location_layout);
        locationText = (TextView) rootView.findViewById(R.id.location);
        routeGoButton.setOnClickListener(this);
        startButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // Registering as the run listener lets onRunEnd reveal a route that arrived while the
        // wheel was turning.
        luckyPanView.setOnLuckyPanRunListener(this);
        setContentView(rootView);
    }

    public LuckyPanDialog setClickListener(LuckyPanClickListener listener){
        this.clickListener = listener;
        return this;
    }
    public LuckyPanDialog setDismissListener(LuckyPanDismissListener listener){
        this.dismissListener = listener;
        return this;

    }
    /**
     * Set the adapter before show(), because attaching the dialog starts a spin straight away.
     */
    public LuckyPanDialog setLuckyPanAdapter(LuckyPanView.PanAdapter adapter){
        luckyPanView.setAdapter(adapter);
        return  this;
    }

    // The pan stopped: show the recommended route if it has arrived meanwhile
    @Override
    public void onRunEnd() {
        if (route != null){
            routeDescText.setText(route.getRouteDesc());
            recommendLayout.setVisibility(View.VISIBLE);
            // The location row is revealed only for a non-empty location; otherwise it stays
            // hidden from the reset at spin start.
            if (!TextUtils.isEmpty(route.getRouteLocation())){
                locationText.setText(route.getRouteLocation());
                locationLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onRunStart() {
    }

    @Override
    public void dismiss() {
        // The dismiss listener is told only after the base dismissal has run.
        super.dismiss();
        if (dismissListener != null){
            dismissListener.onDismissed();
        }
    }
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration comes before the spin starts and before the click listener fires, so a
        // response to whatever that listener requests can already be delivered here.
        EventBus.getDefault().register(this);
        // Only a start that startRun reports as successful resets the panels and the route; when
        // it returns false, the current result stays on screen.
        if (luckyPanView.startRun()){
            locationLayout.setVisibility(View.GONE);
            recommendLayout.setVisibility(View.GONE);
            route = null;
            if (clickListener != null){
                clickListener.onLuckyPanClick();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.close_btn:
                this.dismiss();
                break;
            case R.id.id_start_btn:

                // Same reset as in onAttachedToWindow: hide both panels, drop the old route, then
                // notify the listener.
                if (luckyPanView.startRun()){
                    locationLayout.setVisibility(View.GONE);
                    recommendLayout.setVisibility(View.GONE);
                    route = null;
                    if (clickListener != null){
                        clickListener.onLuckyPanClick();
                    }
                }
                break;
            case R.id.route_go_btn:
                // Without a received route the go button does nothing.
                if (route != null){
                    Intent it = new Intent(getContext(),RouteDetailActivity.class);
                    // The route id is passed as a String extra, alongside the name, the
                    // description and the background image URL.
                    it.putExtra("routeId", String.valueOf( route.getRouteId()));
                    it.putExtra("routeName", route.getRouteName());
                    it.putExtra("routeDesc", route.getRouteDesc());
                    it.putExtra("detailBgUrl", route.getShowImage());
                    getContext().startActivity(it);
                    this.dismiss();
                }

                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stretches the dialog window to fill the screen in both directions.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the registration in onAttachedToWindow, so a detached dialog receives no more
        // search responses.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so the text and visibility changes below run where views may
     * be touched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AppVirtualSearchResponse response){
        // Only error code 0 with a non-empty route list replaces the route; any other response
        // leaves the current state as it is.
        if (response.getErrorCode() == 0){
            List<Route> routes = response.getTouristRouteInfo();
            if (routes != null && routes.size() > 0) {
                route = routes.get(0);
                // While the wheel is animating, the route is only stored. For example, a response
                // arriving mid-spin is displayed by onRunEnd once the wheel stops, not before.
                if (!luckyPanView.isAnimatorRunning){
                    routeDescText.setText(route.getRouteDesc());
                    recommendLayout.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(route.getRouteLocation())){
                        locationText.setText(route.getRouteLocation());
                        locationLayout.setVisibility(View.VISIBLE);
                    }

                }
            }
        }
    }
    /**
     * Called each time a spin actually starts, whether from attaching or from the start button.
     */
    public interface LuckyPanClickListener{
        void onLuckyPanClick();
    }
    /**
     * Called after each dismissal of the dialog.
     */
    public interface LuckyPanDismissListener{
        void onDismissed();
    }
}
