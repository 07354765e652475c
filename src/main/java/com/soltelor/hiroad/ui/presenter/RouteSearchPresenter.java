/*
 * Runs paged route searches of 20 results per page through two independent channels. The
 * route-type search is delegated to SearchApi.appSearch3. The area-code search is built here as a
 * GsonRequest for "appSearch" and queued through RequestSender. Each channel keeps its own
 * in-flight Request, cancels it before starting a new search, and has a cancel method so callers
 * can abort it. Area results carry the parameters that produced them and are posted on the default
 * EventBus, while area errors are only logged.
 */
package com.soltelor.hiroad.ui.presenter;

import android.util.Log;

import com.android.volley.VolleyError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.soltelor.hiroad.api.SearchApi;
import com.soltelor.hiroad.crypto.RequestSender;
import com.soltelor.hiroad.request.GsonRequest;
import com.soltelor.hiroad.request.LongRouteSearchResponse;
import com.soltelor.hiroad.ui.base.ContextHolder;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

public class RouteSearchPresenter extends ContextHolder {

    private Request searchRequest;

    private Request areaSearchRequest;

    public void searchRoutes(String keyword, String routeType, int requestPage) {
        if (searchRequest != null) {
            searchRequest.cancel();
        }

        HashMap<String, String> params = new HashMap<>();
        // memberId is sent only for a logged-in user; anonymous searches omit the key entirely.
        if (app.getUserInfo() != null) {
            params.put("memberId", String.valueOf(app.getUserInfo().getMemberId()));
        }

        params.put("routeType", routeType);
        params.put("location", keyword);
        // mainType is "1" here and "3" in the area search, which separates the two kinds of query
        // sent with otherwise similar paging parameters.
        params.put("mainType", "1");
        params.put("isRandom", "1");
        params.put("requestPage", String.valueOf(requestPage));
        params.put("capacityPage", "20");

        searchRequest = SearchApi.appSearch3(context, params);
    }

    public void cancelSearch() {
        // The field is not cleared, so a later cancel or new search calls cancel on the same
        // request again.
        if (searchRequest != null) {
            searchRequest.cancel();
        }
    }

    /**
     * 按区域编码搜索
     */
    public void searchAreaRoutes(String keyword, String areaCode, int requestPage) {
        if (areaSearchRequest != null) {
            areaSearchRequest.cancel();
        }

        // Final so the listener can capture it; the response gets this same map, letting
        // subscribers tell which keyword, area and page a result belongs to.
        final HashMap<String, String> params = new HashMap<>();
        if (app.getUserInfo() != null) {
            params.put("memberId", String.valueOf(app.getUserInfo().getMemberId()));
        }

        params.put("areaCode", areaCode);
        params.put("location", keyword);
        params.put("mainType", "3");
        params.put("isRandom", "1");
        params.put("requestPage", String.valueOf(requestPage));
        params.put("capacityPage", "20");

        GsonRequest areaRequest = new GsonRequest<>("appSearch",
                LongRouteSearchResponse.class, new Response.Listener<LongRouteSearchResponse>() {

            @Override
            public void onResponse(LongRouteSearchResponse response) {
                response.setRequestParams(params);
                EventBus.getDefault().post(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure nothing is posted, so subscribers get no signal for a failed page.
                Log.e(SearchApi.class.getSimpleName(), "appSearch():" + error.toString());
            }
        });

        // The map is passed again alongside the request, and the returned Request is kept so
        // cancelAreaSearch and the next area search can cancel it.
        areaSearchRequest = RequestSender.enqueue(context, params, areaRequest);
    }

    public void cancelAreaSearch() {
        if (areaSearchRequest != null) {
            areaSearchRequest.cancel();
        }
    }
}
