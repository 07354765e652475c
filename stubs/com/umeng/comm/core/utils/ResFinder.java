/*
 * Replacement for the Umeng community SDK's resource finder (utils.ResFinder): the app's string of
 * the given name (the SDK's umeng_comm_* texts live among the app's resources), or the name
 * itself when there is none. The context is the application's, kept by init (CommunityFactory,
 * the login, CommonUtils.saveComponentImpl).
 */
package com.umeng.comm.core.utils;

import android.content.Context;

public final class ResFinder {
    private static Context context;

    private ResFinder() {
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static String getString(String name) {
        int id = context == null ? 0 : context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? name : context.getString(id);
    }
}
