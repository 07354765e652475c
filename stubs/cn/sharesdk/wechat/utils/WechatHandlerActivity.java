/*
 * Stand-in for ShareSDK's WechatHandlerActivity, the screen that WeChat starts with its
 * requests. No WeChat client runs here, so no request ever arrives: the screen closes at once,
 * and the request callbacks that subclasses override are never called.
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
