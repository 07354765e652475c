/*
 * Reply carrying the tourist routes of a virtual search; the list is null when the reply lacks
 * that field.
 */
package com.soltelor.hiroad.response;

import com.soltelor.hiroad.model.Route;
import com.google.gson.annotations.Expose;

import java.util.List;

public class AppVirtualSearchResponse extends BaseResponse {
	@Expose
	private List<Route> touristRouteInfo;

	public List<Route> getTouristRouteInfo() {
		return touristRouteInfo;
	}
}
