/*
 * Gson target for a route detail reply holding a BRouteDetailModel, the isCollect int and a
 * weather string, all @Expose and read from same-named JSON keys. isCollect stays 0 when the reply
 * omits it.
 */
package com.soltelor.hiroad.response;

import com.soltelor.hiroad.model.BRouteDetailModel;
import com.google.gson.annotations.Expose;

public class BRouteDetailResponse extends BaseResponse {
	@Expose
	private BRouteDetailModel touristRouteInfo;
	@Expose
	private int isCollect;
	@Expose
	private String weatherInfo;

	public int getIsCollect() {
		return isCollect;
	}

	public BRouteDetailModel getTouristRouteInfo() {
		return touristRouteInfo;
	}

	public String getWeatherInfo() {
		return weatherInfo;
	}

	public void setIsCollect(int isCollect) {
		this.isCollect = isCollect;
	}

	public void setTouristRouteInfo(BRouteDetailModel touristRouteInfo) {
		this.touristRouteInfo = touristRouteInfo;
	}

	public void setWeatherInfo(String weatherInfo) {
		this.weatherInfo = weatherInfo;
	}
}
