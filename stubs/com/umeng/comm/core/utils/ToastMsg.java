/*
 * Replacement for the Umeng community SDK's toasts (utils.ToastMsg): a short toast of a text or a
 * string resource.
 */
package com.umeng.comm.core.utils;

import android.text.TextUtils;
import android.widget.Toast;

public final class ToastMsg {

    private ToastMsg() {
    }

    public static void showShortMsgByResName(String resName) {
        showShortMsg(ResFinder.getString(resName));
    }

    public static void showShortMsg(String text) {
        if (ResFinder.getContext() != null && !TextUtils.isEmpty(text)) {
            Toast.makeText(ResFinder.getContext(), text, Toast.LENGTH_SHORT).show();
        }
    }
}
