/*
 * Adds a transient params map, skipped by Java serialization and by Gson by default, that only
 * code fills.
 */
package com.soltelor.hiroad.response;

import java.util.Map;

public class TaskMemberExecuteResponse extends BaseResponse {
	private transient Map<String, String> params;

	public Map<String, String> getParams() {
		return params;
	}

	public void setParams(Map<String, String> params) {
		this.params = params;
	}
}
