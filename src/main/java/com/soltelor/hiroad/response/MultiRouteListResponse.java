/*
 * Reply carrying a list of tourist routes under touristRouteList; the list is null when the reply
 * omits that field.
 */
package com.soltelor.hiroad.response;

import com.soltelor.hiroad.model.Route;
import com.google.gson.annotations.Expose;

import java.util.List;

public class MultiRouteListResponse extends BaseResponse {
	@Expose
	private List<Route> touristRouteList;

	public List<Route> getTouristRouteList() {
		return touristRouteList;
	}
}
