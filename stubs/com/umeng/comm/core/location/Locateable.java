/*
 * Replacement for the Umeng community SDK's location source (location.Locateable), which the app
 * implements.
 */
package com.umeng.comm.core.location;

import android.content.Context;
import android.location.Location;

import com.umeng.comm.core.listeners.Listeners;

public interface Locateable {
    void requestLocation(Context context, Listeners.SimpleFetchListener<Location> listener);

    void onPause();

    void unbind();
}
