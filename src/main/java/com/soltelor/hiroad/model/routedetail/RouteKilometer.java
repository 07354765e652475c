/*
 * Holds one distance figure with a type code and a display name. Its natural order puts longer
 * distances first.
 */
package com.soltelor.hiroad.model.routedetail;

import java.io.Serializable;

/**
 * 路线公里数
 */
public class RouteKilometer implements Serializable,Comparable<RouteKilometer> {
	private int routeKilometer;
	private int routeKilometerType;//公里类型
	private String routeKilometerName;//公里类型名称
	
	/**
	 * Reads the other distance through its getter and returns 1 when this one is smaller, so 120,
	 * 300, 45 sort to 300, 120, 45. Equal distances give 0.
	 */
	@Override
	public int compareTo(RouteKilometer another) {
		//倒序
		return routeKilometer < another.getRouteKilometer() ? 1:(routeKilometer == another.getRouteKilometer()?0:-1);
	}
	public int getRouteKilometer() {
		return routeKilometer;
	}

	public String getRouteKilometerName() {
		return routeKilometerName;
	}
	
	public int getRouteKilometerType() {
		return routeKilometerType;
	}
	
	public void setRouteKilometer(int routeKilometer) {
		this.routeKilometer = routeKilometer;
	}
	public void setRouteKilometerName(String routeKilometerName) {
		this.routeKilometerName = routeKilometerName;
	}
	
	public void setRouteKilometerType(int routeKilometerType) {
		this.routeKilometerType = routeKilometerType;
	}
	
}
