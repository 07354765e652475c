/*
 * Replacement for the Umeng community SDK's receiver base (receiver.BaseBroadcastReceiver):
 * onReceive goes to onReceiveIntent.
 */
package com.umeng.comm.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class BaseBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        onReceiveIntent(context, intent);
    }

    protected abstract void onReceiveIntent(Context context, Intent intent);
}
