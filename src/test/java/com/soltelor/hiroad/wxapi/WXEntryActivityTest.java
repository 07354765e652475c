/*
 * Starts WXEntryActivity with an intent carrying WechatHandlerActivity's request and ext-info
 * extras, the way WeChat would. The get-message request must start SplashActivity and finish. The
 * show-message request must toast its ext info unchanged and finish. request also checks that the
 * manifest entry named <package>.wxapi.WXEntryActivity resolves, through targetActivity, to the
 * WXEntryActivity class.
 */
package com.soltelor.hiroad.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.soltelor.hiroad.ui.SplashActivity;

import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** WeChat's two requests: "get message" opens the app, "show message" shows the message's extra information. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /** WeChat's request to the screen it finds at <package>.wxapi.WXEntryActivity. */
    private static ActivityController<WXEntryActivity> request(String request, String extInfo) {
        Application app = RuntimeEnvironment.getApplication();
        // An explicit component by name, which may be an alias entry rather than the class itself.
        Intent wechat = new Intent().setClassName(app, app.getPackageName() + ".wxapi.WXEntryActivity")
                .putExtra(WechatHandlerActivity.EXTRA_REQUEST, request).putExtra(WechatHandlerActivity.EXTRA_EXT_INFO, extInfo);
        // A targetActivity naming WXEntryActivity means the name WeChat uses is an alias pointing
        // to that class.
        assertEquals(WXEntryActivity.class.getName(), app.getPackageManager().resolveActivity(wechat, 0).activityInfo.targetActivity);
        // setup runs create, start and resume, so the activity has already handled the request
        // when this returns.
        return Robolectric.buildActivity(WXEntryActivity.class, wechat).setup();
    }

    @Test
    public void getMessageOpensTheLauncherScreenAndShowMessageToastsItsInfo() {
        ActivityController<WXEntryActivity> get = request(WechatHandlerActivity.REQUEST_GET_MESSAGE, null);
        // Robolectric records intents passed to startActivity, and this reads the first one
        // recorded.
        assertEquals(SplashActivity.class.getName(), shadowOf(get.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(get.get().isFinishing());
        get.destroy();

        ActivityController<WXEntryActivity> show = request(WechatHandlerActivity.REQUEST_SHOW_MESSAGE, "路书分享");
        // The toast must show the ext-info string exactly as it was sent.
        assertEquals("路书分享", ShadowToast.getTextOfLatestToast());
        assertTrue(show.get().isFinishing());
        show.destroy();
    }
}
