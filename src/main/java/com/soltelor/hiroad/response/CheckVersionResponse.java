/*
 * Reply whose version information arrives in the versionControl field; the getter returns null
 * when that field is absent.
 */
package com.soltelor.hiroad.response;

import com.soltelor.hiroad.model.VersionInfo;
import com.google.gson.annotations.Expose;

public class CheckVersionResponse extends BaseResponse {
	@Expose
	private VersionInfo versionControl;

	public VersionInfo getVersionControl() {
		return versionControl;
	}
}
