/*
 * Logs the stored community user into the Umeng service, stopping early in two cases. An existing
 * login reports code 0 with the stored user at once; having no network shows a toast and returns
 * without ever calling the listener.
 */
package com.soltelor.hiroad.login;

import android.content.Context;

import com.soltelor.hiroad.crypto.AppDataStore;
import com.umeng.comm.core.impl.CommunitySDKImpl;
import com.umeng.comm.core.login.LoginListener;
import com.umeng.comm.core.utils.CommonUtils;
import com.umeng.comm.core.utils.DeviceUtils;
import com.umeng.comm.core.utils.ToastMsg;

public class LoginHelper {
	public static void login(Context context,
			final LoginListener loginListener) {
		if (CommonUtils.isLogin(context)) {
			loginListener.onComplete(0, AppDataStore.getInstance()
					.getCommUser());
			return;
		}
		if (!DeviceUtils.isNetworkAvailable(context)) {
			ToastMsg.showShortMsgByResName("umeng_comm_not_network");
			return;
		}
		// 执行登录操作
		CommunitySDKImpl.getInstance().loginToUmengServer(context,
				AppDataStore.getInstance().getCommUser(), loginListener);
	}
}
