/*
 * Gson target for a city list reply with two SimpleCityInfo lists, hotCityList and allCityList.
 * Each carries @Expose and is read from the JSON key of the same name, and either stays null when
 * its key is missing.
 */
package com.soltelor.hiroad.response;

import com.soltelor.hiroad.model.SimpleCityInfo;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class QueryCityListResponse extends BaseResponse implements Serializable {
	@Expose
	private List<SimpleCityInfo> hotCityList;
	@Expose
	private List<SimpleCityInfo> allCityList;

	public List<SimpleCityInfo> getAllCityList() {
		return allCityList;
	}

	public List<SimpleCityInfo> getHotCityList() {
		return hotCityList;
	}

	public void setAllCityList(List<SimpleCityInfo> allCityList) {
		this.allCityList = allCityList;
	}

	public void setHotCityList(List<SimpleCityInfo> hotCityList) {
		this.hotCityList = hotCityList;
	}
}
