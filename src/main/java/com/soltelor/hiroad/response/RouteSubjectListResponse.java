/*
 * Wraps the reply listing route subjects, mapped by Gson, together with a map of request
 * parameters set by the caller.
 */
package com.soltelor.hiroad.response;

import com.soltelor.hiroad.model.RouteSubject;
import com.google.gson.annotations.Expose;

import java.util.List;
import java.util.Map;

public class RouteSubjectListResponse extends BaseResponse {
    @Expose
    private List<RouteSubject> routeSubjectlistInfo;
    private Map<String, String> requestParams;

    public Map<String, String> getRequestParams() {
        return requestParams;
    }

    public List<RouteSubject> getRouteSubjectlistInfo() {
        return routeSubjectlistInfo;
    }

    public void setRequestParams(Map<String, String> requestParams) {
        this.requestParams = requestParams;
    }

    public void setRouteSubjectlistInfo(List<RouteSubject> routeSubjectlistInfo) {
        this.routeSubjectlistInfo = routeSubjectlistInfo;
    }

}
