/*
 * Replacement for the Umeng community SDK's common helpers (utils.CommonUtils): login state (a
 * logged-in user has an id), "is this me", list and activity checks, UI-thread runs, and
 * saveComponentImpl, which keeps the application context for the SDK's resources and toasts.
 */
package com.umeng.comm.core.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;

import java.util.List;

public final class CommonUtils {

    private CommonUtils() {
    }

    public static boolean isLogin(Context context) {
        return !TextUtils.isEmpty(CommConfig.getConfig().loginedUser.id);
    }

    public static boolean isMyself(CommUser user) {
        return user != null && user.equals(CommConfig.getConfig().loginedUser);
    }

    public static boolean isListEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing();
    }

    public static void runOnUIThread(Activity activity, Runnable runnable) {
        activity.runOnUiThread(runnable);
    }

    public static void saveComponentImpl(Activity activity) {
        ResFinder.init(activity);
    }
}
