/*
 * The transient param map is skipped by Java serialization and by Gson by default, so it holds
 * only what code sets.
 */
package com.soltelor.hiroad.response;

import java.util.Map;

public class ModifyUserInfoResponse extends BaseResponse {
	private transient Map<String, String> param;

	public Map<String, String> getParam() {
		return param;
	}

	public void setParam(Map<String, String> param) {
		this.param = param;
	}
}
