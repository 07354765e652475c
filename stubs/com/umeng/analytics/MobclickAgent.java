/*
 * Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent), a tracking service: it sends
 * nothing anywhere. It takes the calls that the screens make, under their plain names and under
 * the obfuscated ones (a(String) onPageStart, b(String) onPageEnd, a(Context) onPause,
 * b(Context) onResume, a(Context, String, Map) onEvent, a(boolean) whether to track activity
 * durations).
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

    public static void a(boolean trackActivityDurations) {
    }

    public static void a(String page) {
        onPageStart(page);
    }

    public static void b(String page) {
        onPageEnd(page);
    }

    public static void a(Context context) {
        onPause(context);
    }

    public static void b(Context context) {
        onResume(context);
    }

    public static void a(Context context, String eventId, Map<String, String> attributes) {
        onEvent(context, eventId, attributes);
    }
}
