/*
 * Reply echoing a mobile number and its verification code as strings; each is null when absent.
 */
package com.soltelor.hiroad.response;

import com.google.gson.annotations.Expose;

public class VerifyCodeResponse extends BaseResponse {
	@Expose
	private String mobileNum;
	@Expose
	private String verifyCode;

	public String getMobileNum() {
		return mobileNum;
	}

	public String getVerifyCode() {
		return verifyCode;
	}
}
