/*
 * Formats the current time as year, month, day, hour, minute and second joined by the given
 * separator, in the default time zone.
 */
package com.soltelor.hiroad.crypto;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    public static String formatNow(String separator) {
        String format = "yyyy" + separator + "MM" + separator + "dd" + separator + "HH" + separator + "mm" + separator + "ss";
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        Date date = new Date(System.currentTimeMillis());
        return formatter.format(date);
    }
}
