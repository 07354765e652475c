/*
 * Gson target for a route search reply. touristRouteInfo carries @Expose and is filled from the
 * JSON key of that name. requestParams lacks @Expose, is never parsed, and is set only through its
 * setter.
 */
package com.soltelor.hiroad.request;

import com.soltelor.hiroad.model.Route;
import com.soltelor.hiroad.response.BaseResponse;
import com.google.gson.annotations.Expose;

import java.util.List;
import java.util.Map;

public class LongRouteSearchResponse extends BaseResponse{
	@Expose
	private List<Route> touristRouteInfo;
	private Map<String, String> requestParams;
	public Map<String, String> getRequestParams() {
		return requestParams;
	}

	public List<Route> getTouristRouteInfo() {
		return touristRouteInfo;
	}

	public void setRequestParams(Map<String, String> requestParams) {
		this.requestParams = requestParams;
	}

	public void setTouristRouteInfo(List<Route> touristRouteInfo) {
		this.touristRouteInfo = touristRouteInfo;
	}

}
