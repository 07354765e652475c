/*
 * Holds one cost figure with a type code and a display name. Its natural order puts larger costs
 * first.
 */
package com.soltelor.hiroad.model.routedetail;

import java.io.Serializable;

/**
 * 路线费用
 */
public class RouteCost implements Serializable,Comparable<RouteCost> {
	private int routeCost;
	private int routeCostType;//费用类型
	private String routeCostName;//费用名称


	/**
	 * Returns 1 when this cost is smaller, so costs 30, 80, 50 sort to 80, 50, 30. Equal costs
	 * give 0 and keep their relative order under a stable sort.
	 */
	@Override
	public int compareTo(RouteCost another) {
		//倒序
		return routeCost < another.routeCost ? 1: routeCost == another.routeCost? 0:-1;
	}
	public int getRouteCost() {
		return routeCost;
	}
	
	public String getRouteCostName() {
		return routeCostName;
	}
	
	public int getRouteCostType() {
		return routeCostType;
	}
	public void setRouteCost(int routeCost) {
		this.routeCost = routeCost;
	}
	
	public void setRouteCostName(String routeCostName) {
		this.routeCostName = routeCostName;
	}
	
	public void setRouteCostType(int routeCostType) {
		this.routeCostType = routeCostType;
	}
}
