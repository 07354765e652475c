/*
 * Receives WeChat requests through ShareSDK's WechatHandlerActivity. A request for a message opens
 * this app through its own launch intent. A show-message request carrying an app extend object
 * shows that object's extInfo in a toast.
 */
package com.soltelor.hiroad.wxapi;

import android.content.Intent;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity{

	/**微信请求获取消息时，启动本应用*/
	@Override
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
		Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());
		startActivity(iLaunchMyself);
	}

	/**显示微信传来的附加信息*/
	@Override
	public void onShowMessageFromWXReq(WXMediaMessage msg) {
		// Any other message, or none, is ignored.
		if (msg != null && msg.mediaObject != null
				&& (msg.mediaObject instanceof WXAppExtendObject)) {
			WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
			Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
		}
	}

}
