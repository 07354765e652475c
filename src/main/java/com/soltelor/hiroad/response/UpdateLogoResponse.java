/*
 * The no-argument constructor is for parsing. The two-argument constructor builds a reply locally
 * from an error code and message, leaving iconpath and memberId null.
 */
package com.soltelor.hiroad.response;

import com.google.gson.annotations.Expose;

/**
 * 头像上传后服务器回调的返回
 */
public class UpdateLogoResponse extends BaseResponse {
	@Expose
	private String iconpath;
	@Expose
	private String memberId;

	public UpdateLogoResponse() {
	}

	public UpdateLogoResponse(int errorCode, String errorMsg) {
		setErrorCode(errorCode);
		setErrorMsg(errorMsg);
	}

	public String getIconpath() {
		return iconpath;
	}

	public String getMemberId() {
		return memberId;
	}
}
