/*
 * Fetches the member's received-prize list and hands the outcome to a PrizeListView. The
 * constructor registers the instance on the default EventBus, so unregister must be called when
 * the view goes away. queryPrizeList sends the request, and a successful HTTP response is posted
 * on the bus. It comes back to onEventMainThread on the main thread, which picks the success or
 * failure callback by error code. Network errors skip the bus and go straight to the view's
 * failure callback.
 */
package com.soltelor.hiroad.ui.zqt.presenter;

import android.util.Log;

import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.soltelor.hiroad.api.UserApi;
import com.soltelor.hiroad.crypto.RequestSender;
import com.soltelor.hiroad.request.GsonRequest;
import com.soltelor.hiroad.ui.zqt.response.QueryReceivePrizeResponse;
import com.soltelor.hiroad.ui.zqt.view.PrizeListView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PrizeListPresenter {

    private PrizeListView view;

    public PrizeListPresenter(PrizeListView view) {
        this.view = view;
        EventBus.getDefault().register(this);
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    public void queryPrizeList(String uuidStr){
        final Map<String, String> params = new HashMap<String, String>();
        params.put("memberId",uuidStr);

        GsonRequest<QueryReceivePrizeResponse> gsonRequest = new GsonRequest<>(
                "queryReceivePrize", QueryReceivePrizeResponse.class,
                new Response.Listener<QueryReceivePrizeResponse>() {
                    @Override
                    public void onResponse(QueryReceivePrizeResponse response) {
                        // Posted to the default bus, so every registered subscriber of this
                        // response type receives it, not only this presenter.
                        EventBus.getDefault().post(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(UserApi.class.getSimpleName(), "refreshUserCarInfo:" + error.toString());
                        // Reported directly with a fixed message, because there is no response
                        // object to post.
                        view.queryPrizelistfailed("\u7f51\u7edc\u5f02\u5e38 \u67e5\u8be2\u80cc\u5305\u5931\u8d25");
                    }
                }
        );

        RequestSender.enqueue(view.getContext(), params, gsonRequest);

    }

    /**
     * 查询背包列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(QueryReceivePrizeResponse response) {
        if (response.getErrorCode() == 0) {
            view.queryPrizeListSuccess(response.getTaskModelList());
        } else {
            view.queryPrizelistfailed(response.getErrorMsg());
        }
    }

}
