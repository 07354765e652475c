/*
 * Replacement for the Umeng community SDK's entry (impl.CommunityFactory): the SDK, which keeps
 * the application context.
 */
package com.umeng.comm.core.impl;

import android.content.Context;

import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.utils.ResFinder;

public final class CommunityFactory {

    private CommunityFactory() {
    }

    public static CommunitySDK getCommSDK(Context context) {
        ResFinder.init(context);
        return CommunitySDKImpl.getInstance();
    }
}
