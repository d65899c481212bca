/*
 * Checks that a string looks like an e-mail address; null is always false, otherwise the whole
 * string must match.
 */
package com.valrilio.kuaibao.android.utils;

import java.util.regex.Pattern;

public class ValidateUtil {

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}$");

    public static boolean isEmail(String str) {
        return str != null && EMAIL.matcher(str).matches();
    }
}
