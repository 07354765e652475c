/*
 * Requests the community activity list with a Volley GsonRequest and reports the outcome on the
 * default EventBus. Success and failure both post a CommunityActivityResponse, so subscribers tell
 * them apart by its error code. The pending request is kept in a public field.
 */
package com.soltelor.hiroad.ui.presenter;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.soltelor.hiroad.crypto.RequestSender;
import com.soltelor.hiroad.request.GsonRequest;
import com.soltelor.hiroad.response.CommunityActivityResponse;
import com.soltelor.hiroad.ui.base.ContextHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class CommunityActivityPresenter extends ContextHelper {

    public Request request;

    public CommunityActivityPresenter(Context context){
        super(context);
    }

    public void loadActivityList(){
        // The request is sent with an empty parameter map.
        Map<String,String>params = new HashMap<>();

        GsonRequest<CommunityActivityResponse> gsonRequest = new GsonRequest<>("queryAllCommunityActivityList", CommunityActivityResponse.class, new Response.Listener<CommunityActivityResponse>() {
            @Override
            public void onResponse(CommunityActivityResponse response) {
                EventBus.getDefault().post(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //处理错误码
                Log.e(RealTimeFeedPresenter.class.getSimpleName(), "noticeFinishedWholeRouteVisited:"+error.toString());
                // On failure the stored request is cleared, and a response built here with code
                // 8001 and a network-error message is posted, so listeners receive the same event
                // type as on success.
                request = null;
                CommunityActivityResponse response = new CommunityActivityResponse();
                response.setErrorCode(8001);
                response.setErrorMsg("网络异常");
                EventBus.getDefault().post(response);
            }
        });
        // Holds whatever RequestSender.enqueue returns; only the error path resets it to null.
        request = RequestSender.enqueue(context, params, gsonRequest);
    }
}
