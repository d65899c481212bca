/*
 * Formats epoch milliseconds by a pattern, building a new SimpleDateFormat on each call with the
 * default locale and time zone.
 */
package com.torbeno.android.agnetty.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    public static String formatDate(long millis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }
}
