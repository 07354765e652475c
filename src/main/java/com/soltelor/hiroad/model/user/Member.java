/*
 * Holds a member's basic profile: id, icon, alias, follow flag and two login counters. It is
 * Serializable, every field is marked @Expose for Gson, and it has no logic beyond getters and
 * setters.
 */
package com.soltelor.hiroad.model.user;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 会员基础信息
 */
public class Member implements Serializable {

	/*会员ID*/
	@Expose
	private long memberId;

	/*图标*/
	@Expose
	private String icon;

	/*昵称*/
	@Expose
	private String alias;
	
	/*关注标记*/
	@Expose
	private int flag;
	
	/*登陆次数标签*/
	@Expose
	private int loginFlag;
	
	@Expose
	private int loginDays;
	
	
	public String getAlias() {
		return alias;
	}

	public int getFlag() {
		return flag;
	}

	public String getIcon() {
		return icon;
	}
	

	public int getLoginDays() {
		return loginDays;
	}

	public int getLoginFlag() {
		return loginFlag;
	}
	
	/**
	 * memberId is a long, like memberIdExt in CarModel and MedalModel, while the flags and
	 * counters here are ints.
	 */
	public long getMemberId() {
		return memberId;
	}
	
	public void setAlias(String alias) {
		this.alias = alias;
	}
	
	public void setFlag(int flag) {
		this.flag = flag;
	}
	
	public void setIcon(String icon) {
		this.icon = icon;
	}
	
	public void setLoginDays(int loginDays) {
		this.loginDays = loginDays;
	}

	public void setLoginFlag(int loginFlag) {
		this.loginFlag = loginFlag;
	}
	
	public void setMemberId(long memberId) {
		this.memberId = memberId;
	}
	
	
	
}
