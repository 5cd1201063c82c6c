package com.miberen.bbdb.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting.
 */
public class DateUtils {

    /**
     * A time in milliseconds as "MM-dd HH:mm", e.g. "06-01 12:30".
     */
    public static String getTimeSpecific(long ms) {
        return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(ms));
    }
}
