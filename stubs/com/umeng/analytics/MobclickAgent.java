/*
 * Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent), a tracking service: it sends
 * nothing anywhere. It takes the calls that the screens make: pages started and ended, screens
 * resumed and paused, events, and whether to track activity durations.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

    private MobclickAgent() {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
    }

    public static void openActivityDurationTrack(boolean trackActivityDurations) {
    }
}
