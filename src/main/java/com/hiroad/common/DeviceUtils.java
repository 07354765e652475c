package com.hiroad.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The id that the app gives the server for this device.
 */
public class DeviceUtils {

    /**
     * A random UUID made on first use and kept for the life of the install.
     */
    public static synchronized String getUuid(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("hiroad_device", Context.MODE_PRIVATE);
        String uuid = preferences.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            preferences.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }
}
