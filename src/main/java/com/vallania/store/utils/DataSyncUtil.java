/*
 * Formats a millisecond epoch time as hours and minutes in UTC+8; for example, 0 gives "08:00".
 */
package com.vallania.store.utils;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class DataSyncUtil {
    private static SimpleDateFormat format = new SimpleDateFormat(
            "HH:mm");

    /**
     * 格式化时间
     */
    public static String formatData(long time) {
        // SimpleDateFormat is not thread-safe, so all callers share one instance under its lock.
        synchronized (format) {
            format.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            return format.format(time);
        }
    }

}
