/*
 * Gson target for a map route detail reply carrying a MapRouteDetailModel and the isCollect int,
 * both @Expose. isCollect stays 0 and the model stays null when the reply omits them.
 */
package com.soltelor.hiroad.response;

import com.soltelor.hiroad.model.MapRouteDetailModel;
import com.google.gson.annotations.Expose;

public class MapRouteDetailResponse extends BaseResponse {

	@Expose
	private MapRouteDetailModel touristRouteInfo;
	@Expose
	private int isCollect;
	public int getIsCollect() {
		return isCollect;
	}

	public MapRouteDetailModel getTouristRouteInfo() {
		return touristRouteInfo;
	}

	public void setIsCollect(int isCollect) {
		this.isCollect = isCollect;
	}

	public void setTouristRouteInfo(MapRouteDetailModel touristRouteInfo) {
		this.touristRouteInfo = touristRouteInfo;
	}
	
}
