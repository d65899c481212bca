/*
 * Null-safe text checks: blank also covers whitespace-only text, so "  " is blank but not empty.
 */
package com.torbeno.android.agnetty.utils;

public class StringUtil {

    public static boolean isBlank(CharSequence str) {
        return str == null || str.toString().trim().length() == 0;
    }

    public static boolean isNotBlank(CharSequence str) {
        return !isBlank(str);
    }

    /**
     * Only null or length zero is empty; whitespace counts as content.
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }
}
