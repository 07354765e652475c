package com.soltelor.hiroad.ui.presenter;

import com.android.volley.Request;
import com.soltelor.hiroad.api.UserApi;
import com.soltelor.hiroad.ui.base.ContextHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * 订阅取消订阅更换车型请求胶合层
 */
public class SubscriptionController extends ContextHolder {

    /**
     * Each kind of request is tracked on its own. A new subscribe cancels only an earlier
     * subscribe, never a pending unsubscribe or car change.
     */
    private Request subscribeRequest;
    private Request unsubscribeRequest;
    private Request memberCarRequest;

    /**
     * 更换车型
     * @param memberCarId 会员车辆编号
     */
    public void requestMemberCar(String memberCarId) {
        if (null != memberCarRequest) {
            memberCarRequest.cancel();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("memberId", String.valueOf(app.getUserInfo().getMemberId()));
        params.put("memberCarId", memberCarId);
        memberCarRequest = UserApi.changeUserCar(context, params);
    }

    /**
     * 取消订阅
     *
     * @param memberId              会员编号
     * @param subscribeCarSeriesIds 请求的flag参数
     */
    public void unsubscribe(final String memberId, String subscribeCarSeriesIds) {
        if (null != unsubscribeRequest) {
            unsubscribeRequest.cancel();
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("memberId", memberId);
        // subInter "2" is sent by unsubscribe and "1" by subscribe. flag carries the car series
        // ids given by the caller.
        params.put("subInter", "2");
        params.put("flag", subscribeCarSeriesIds);

        unsubscribeRequest = UserApi.refreshUserMedalInfo(context, app.getDbManager(), params);
    }

    /**
     * 订阅
     *
     * @param memberId              会员编号
     * @param subscribeCarSeriesIds 请求的flag参数
     */
    public void subscribe(String memberId, String subscribeCarSeriesIds) {
        if (null != subscribeRequest) {
            subscribeRequest.cancel();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("memberId", memberId);
        params.put("subInter", "1");
        params.put("flag", subscribeCarSeriesIds);

        subscribeRequest = UserApi.refreshUserCarInfo(context, app.getDbManager(), params);
    }
}
