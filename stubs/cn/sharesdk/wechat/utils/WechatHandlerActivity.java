/*
 * Stand-in for ShareSDK's WechatHandlerActivity, the screen that WeChat starts with its
 * requests. No WeChat client runs here, so the request is read from the intent that starts the
 * screen: EXTRA_REQUEST names it (REQUEST_GET_MESSAGE or REQUEST_SHOW_MESSAGE), and a shown
 * app-extension message carries its extra information in EXTRA_EXT_INFO. The screen hands the
 * request to the callback that subclasses override, then closes, as it does with no request.
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {
    public static final String EXTRA_REQUEST = "wechat_request";
    public static final String EXTRA_EXT_INFO = "wechat_ext_info";
    public static final String REQUEST_GET_MESSAGE = "get_message";
    public static final String REQUEST_SHOW_MESSAGE = "show_message";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String request = getIntent().getStringExtra(EXTRA_REQUEST);
        if (REQUEST_GET_MESSAGE.equals(request)) {
            onGetMessageFromWXReq(new WXMediaMessage());
        } else if (REQUEST_SHOW_MESSAGE.equals(request)) {
            WXMediaMessage message = new WXMediaMessage();
            if (getIntent().hasExtra(EXTRA_EXT_INFO)) {
                WXAppExtendObject extend = new WXAppExtendObject();
                extend.extInfo = getIntent().getStringExtra(EXTRA_EXT_INFO);
                message.mediaObject = extend;
            }
            onShowMessageFromWXReq(message);
        }
        finish();
    }

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
