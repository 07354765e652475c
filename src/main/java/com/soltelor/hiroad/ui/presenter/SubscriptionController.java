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
     * Each kind of request is tracked on its own. A new car query cancels only an earlier car
     * query, never a pending medal query or car change.
     */
    private Request userCarRequest;
    private Request userMedalRequest;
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
     * 查询会员奖牌
     *
     * @param memberId              会员编号
     * @param flag                  请求的flag参数
     */
    public void queryUserMedals(final String memberId, String flag) {
        if (null != userMedalRequest) {
            userMedalRequest.cancel();
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("memberId", memberId);
        // subInter "2" is sent by the medal query and "1" by the car query. flag carries the
        // value given by the caller.
        params.put("subInter", "2");
        params.put("flag", flag);

        userMedalRequest = UserApi.refreshUserMedalInfo(context, app.getDbManager(), params);
    }

    /**
     * 查询会员车型
     *
     * @param memberId              会员编号
     * @param flag                  请求的flag参数
     */
    public void queryUserCars(String memberId, String flag) {
        if (null != userCarRequest) {
            userCarRequest.cancel();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("memberId", memberId);
        params.put("subInter", "1");
        params.put("flag", flag);

        userCarRequest = UserApi.refreshUserCarInfo(context, app.getDbManager(), params);
    }
}
