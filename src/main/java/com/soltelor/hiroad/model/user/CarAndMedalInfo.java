/*
 * Groups a member's car models and medals in two lists with plain accessors and no logic; each
 * list stays null until it is set.
 */
package com.soltelor.hiroad.model.user;

import java.util.List;

public class CarAndMedalInfo {
	
	private List<CarModel> memberCarList ;
	
	private List<MedalModel> memberMedalList ;

	public List<CarModel> getMemberCarList() {
		return memberCarList;
	}

	public List<MedalModel> getMemberMedalList() {
		return memberMedalList;
	}

	public void setMemberCarList(List<CarModel> memberCarList) {
		this.memberCarList = memberCarList;
	}

	public void setMemberMedalList(List<MedalModel> memberMedalList) {
		this.memberMedalList = memberMedalList;
	}
	

}
