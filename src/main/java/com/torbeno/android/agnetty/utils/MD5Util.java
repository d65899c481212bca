/*
 * Returns the MD5 of a string's UTF-8 bytes as 32 lowercase hex digits, or null for null input or
 * any error.
 */
package com.torbeno.android.agnetty.utils;

import java.security.MessageDigest;

public class MD5Util {

    public static String getStringMD5(String str) {
        if (str == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff gives 0 to 255, so byte -1 prints as ff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
            return null;
        }
    }
}
