/*
 * Opens BrowserActivity in two ways and checks it through Robolectric's shadow WebView. The first
 * way is the home banner after a test login; the second is an intent carrying a url, a title and
 * share info. The tests check the loaded URL, the title and whether the share button shows. They
 * also check that links load inside the web view, that refresh and back work through the page
 * history, that the activity finishes, and that picking a share platform posts an error event.
 */
package com.soltelor.hiroad.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.soltelor.hiroad.PostedEvents;
import com.soltelor.hiroad.Shown;
import com.soltelor.hiroad.TestLogin;
import com.soltelor.hiroad.adapter.BannerAdapter;
import com.soltelor.hiroad.application.HiRoadApplication;
import com.soltelor.hiroad.event.ErrorEvent;
import com.soltelor.hiroad.model.HiRoadShareInfo;
import com.soltelor.hiroad.zhuqingting.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** The in-app browser: its page and links, back through the page history, refresh, and share. */
@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {
    @Test
    public void bannerPageKeepsLinksInsideGoesBackThroughThemAndRefreshes() {
        // Logs a test user in so the application's prepared search info holds the banner list read
        // below.
        TestLogin.login(0, null);
        HiRoadApplication app = (HiRoadApplication) RuntimeEnvironment.getApplication();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        BannerAdapter banners = new BannerAdapter(home);
        banners.setBanners(app.getPrepareProdSearchInfo().getRouteBannerList());
        // Position 2 is the third banner; its click starts the browser intent, which is taken from
        // the home activity to build the browser.
        banners.getView(2, null, null).findViewById(R.id.banner_img).performClick();
        ActivityController<BrowserActivity> controller = Robolectric.buildActivity(BrowserActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        BrowserActivity browser = controller.get();
        WebView web = browser.findViewById(R.id.comm_webview);
        ShadowWebView page = shadowOf(web);
        assertTrue(page.getLastLoadedUrl().endsWith("/pages/banner_3.html"));
        assertEquals("春季自驾节", ((TextView) browser.findViewById(com.hiroad.R.id.title)).getText().toString());
        // With no share info the title's right button stays hidden.
        assertEquals("no share info, no share", View.GONE, browser.findViewById(R.id.title_right_btn).getVisibility());

        // True means the browser takes the link itself and loads it in the same web view.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(web, "http://www.example/activity.html"));
        assertEquals("http://www.example/activity.html", page.getLastLoadedUrl());
        browser.findViewById(R.id.refresh_btn).performClick();
        assertEquals(1, page.getReloadInvocations());
        // With page history, back steps the web view back and keeps the activity open; without it,
        // back finishes the activity.
        page.setCanGoBack(true);
        browser.onBackPressed();
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(browser.isFinishing());
        page.setCanGoBack(false);
        browser.onBackPressed();
        assertTrue(browser.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void routePageSharesItsShareInfo() {
        // as the route map's detail entry opens its page
        HiRoadShareInfo shareInfo = new HiRoadShareInfo();
        shareInfo.setShareTitle("京津冀长城自驾");
        shareInfo.setWebUrl("pages/route_201.html?type=0");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class)
                .putExtra("url", "www.example/pages/route_201.html?type=1").putExtra("title", "京津冀长城自驾").putExtra("share_info", shareInfo);
        ActivityController<BrowserActivity> controller = Robolectric.buildActivity(BrowserActivity.class, intent).setup();
        BrowserActivity browser = controller.get();
        assertEquals("http://www.example/pages/route_201.html?type=1", shadowOf((WebView) browser.findViewById(R.id.comm_webview)).getLastLoadedUrl());
        PostedEvents events = new PostedEvents();
        browser.findViewById(R.id.title_right_btn).performClick();
        RecyclerView platforms = ShadowDialog.getLatestDialog().findViewById(R.id.share_grid);
        // Clicks the platform at position 2 of the share grid; the share that follows fails and
        // posts an ErrorEvent whose code is the browser's share type, 1.
        Shown.bound(platforms, 2).performClick();
        // a share is made (and fails, as on a device with no network to that platform)
        assertEquals("the browser's share type", 1, events.await(ErrorEvent.class).getCode());
        events.close();
        controller.pause().stop().destroy();
    }
}
