/*
 * Common fields that every reply subclass inherits. A missing errorCode field parses as 0, which
 * counts as success, and a missing errorMsg stays null. The setters let code build replies
 * locally.
 */
package com.soltelor.hiroad.response;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 所有接口返回的公共部分: errorCode 为 0 表示成功
 */
public class BaseResponse implements Serializable {
	@Expose
	private int errorCode;
	@Expose
	private String errorMsg;

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
}
