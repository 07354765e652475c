/*
 * Queries one route's details from the server and reports the result only through EventBus. The
 * loader is built with the route id; each loadRouteDetail call can show the loading dialog, builds
 * a queryRouteDetail request from the current user's member id and flag plus that route id, and
 * enqueues it through RequestSender. A server reply is posted as it arrives, with its route model
 * initialised first when the error code is 0. A network error is posted as a new
 * BRouteDetailResponse carrying code 8001, so subscribers handle both outcomes with one event type
 * and tell them apart by the error code.
 */
package com.soltelor.hiroad.ui.presenter;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.soltelor.hiroad.api.RouteApi;
import com.soltelor.hiroad.crypto.RequestSender;
import com.soltelor.hiroad.dialog.LoadingDialogManager;
import com.soltelor.hiroad.model.BRouteDetailModel;
import com.soltelor.hiroad.request.GsonRequest;
import com.soltelor.hiroad.response.BRouteDetailResponse;
import com.soltelor.hiroad.ui.base.ContextHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 加载路线主程数据
 */
public class RouteDetailLoader extends ContextHelper {

    /**
     * Set once in the constructor, so every call on this loader asks for the same route.
     */
    private String routeId;

    public RouteDetailLoader(Context context, String id) {
        super(context);

        routeId = id;
    }

    /** 根据路线id查询路线详细信息 */
    public void loadRouteDetail(boolean show_dialog) {
        if (show_dialog) {
            LoadingDialogManager.getInstance().show(context);
        }

        final Map<String, String> params = new HashMap<String, String>();
        // Requires app.getUserInfo() to return a user, because its member id and flag are read on
        // every call and sent as strings.
        params.put("memberId", String.valueOf(app.getUserInfo().getMemberId()));
        params.put("flag", String.valueOf(app.getUserInfo().getFlag()));
        params.put("routeId", routeId);

        GsonRequest<BRouteDetailResponse> request = new GsonRequest<BRouteDetailResponse>("queryRouteDetail", BRouteDetailResponse.class, new Response.Listener<BRouteDetailResponse>() {

            @Override
            public void onResponse(BRouteDetailResponse response) {
                // Every reply is handed on; the model is prepared only for error code 0.
                if (response.getErrorCode() == 0) {
                    BRouteDetailModel route_detail = response.getTouristRouteInfo();

                    // A successful reply may still hold no route model, and then it is posted
                    // without initialisation.
                    if (route_detail != null) {
                        // Both preparation steps run before the post, so subscribers receive a
                        // model that is already initialised.
                        route_detail.initData();
                        route_detail.initSummaryData();
                    }
                }

                EventBus.getDefault().post(response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError the_error) {
                Log.e(RouteApi.class.getSimpleName(), "queryRouteDetail():" + the_error.toString());

                // Network failure arrives as the success reply's type with code 8001.
                BRouteDetailResponse response = new BRouteDetailResponse();
                response.setErrorCode(8001);
                response.setErrorMsg("网络异常");

                EventBus.getDefault().post(response);
            }
        });

        RequestSender.enqueue(context, params, request);
    }
}
