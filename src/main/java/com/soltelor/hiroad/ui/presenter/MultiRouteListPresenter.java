/*
 * Requests the routes related to a set of route ids and publishes the result on the default
 * EventBus, so screens receive it by subscribing to MultiRouteListResponse rather than through a
 * callback.
 */
package com.soltelor.hiroad.ui.presenter;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.soltelor.hiroad.crypto.RequestSender;
import com.soltelor.hiroad.request.GsonRequest;
import com.soltelor.hiroad.response.MultiRouteListResponse;
import com.soltelor.hiroad.ui.base.ContextHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class MultiRouteListPresenter extends ContextHelper{

    /**
     * The last enqueued request, kept so that the next call can cancel it; this leaves only one
     * route-list request in flight.
     */
    private Request routeRequest ;

    public MultiRouteListPresenter(Context mContext) {
        super(mContext);
    }

    public void loadMultiRouteList(String relationRouteIds){

        if(routeRequest!=null){
            routeRequest.cancel();
        }

        Map<String,String> sParams = new HashMap<>();
        // relationRouteIds is sent exactly as given, as a single parameter.
        sParams.put("relationRouteIds",relationRouteIds);

        GsonRequest<MultiRouteListResponse> loginRequest = new GsonRequest<MultiRouteListResponse>("queryMultiRouteList", MultiRouteListResponse.class,
                new Response.Listener<MultiRouteListResponse>() {
                    @Override
                    public void onResponse(MultiRouteListResponse response) {
                        EventBus.getDefault().post(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(MultiRouteListPresenter.class.getSimpleName(), "modifyUserInfo():"+error.toString());
                // Failures are posted as the same response type with error code 8001 and a
                // message, so subscribers handle success and failure in one place.
                MultiRouteListResponse errorResponse = new MultiRouteListResponse();
                errorResponse.setErrorCode(8001);
                errorResponse.setErrorMsg("网络异常!");
                EventBus.getDefault().post(errorResponse);
            }
        });

        routeRequest = RequestSender.enqueue(context, sParams, loginRequest);
    }
}
