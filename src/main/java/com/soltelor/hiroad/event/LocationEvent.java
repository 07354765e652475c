package com.soltelor.hiroad.event;

import java.io.Serializable;

/**
 * The located city and position. It is posted to EventBus and passed on as the Intent extra
 * "location_info", so it is Serializable.
 */
public class LocationEvent implements Serializable {

	private String cityCode;
	private String cityName;
	private String provinceName;
	private double latitude;
	private double longitude;

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
