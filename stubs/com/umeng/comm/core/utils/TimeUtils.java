/*
 * Replacement for the Umeng community SDK's time text (utils.TimeUtils): a date, or epoch
 * milliseconds as text, as "yyyy-MM-dd HH:mm".
 */
package com.umeng.comm.core.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimeUtils {

    private TimeUtils() {
    }

    public static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date);
    }

    public static String format(String millis) {
        return format(new Date(Long.parseLong(millis)));
    }
}
