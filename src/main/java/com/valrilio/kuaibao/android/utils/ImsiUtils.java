/*
 * Reversibly pads a string. encode inserts one character from the key array every six positions
 * and appends the original length as two digits. decode reads that length to know how many
 * inserted characters to remove. Any exception in either method is swallowed and leaves the result
 * null.
 */
package com.valrilio.kuaibao.android.utils;

import com.torbeno.android.agnetty.utils.StringUtil;

public class ImsiUtils {
    private static final String[] key = {"0", "0", "0", "0", "0"};

    public static String encode(String json) {
        String result = null;
        if (StringUtil.isNotBlank(json)) {
            try {
                StringBuffer stringBuffer = new StringBuffer(json);
                int jsonLength = json.length();
                // One insert per full five characters; inserting key[i] at 6*i places it after the
                // i characters already inserted and 5*i original ones. For length 12, count is 2,
                // inserts go at 0 and 6, and 12 is appended.
                int count = jsonLength / key.length;
                for (int i = 0; i < count; i++) {
                    stringBuffer.insert(key.length * i + i, key[i]);
                }

                // Single-digit lengths get a leading 0, so decode can always read the last two
                // characters.
                if (jsonLength <= 9) {
                    stringBuffer.append(0);
                }
                stringBuffer.append(jsonLength);
                result = stringBuffer.toString();
            } catch (Exception e) {

            }
        }


        return result;
    }

    public static String decode(String json) {
        String result = null;
        if (!StringUtil.isBlank(json)) {
            try {
                String lengthstr = json.substring(json.length() - 2, json.length());
                if (lengthstr.startsWith("0"))
                    lengthstr = lengthstr.substring(1, lengthstr.length());
                int length = Integer.valueOf(lengthstr);
                // Inserted characters equal the total length minus the two length digits minus the
                // original length.
                int count = json.length() - 2 - length;
                StringBuffer stringBuffer = new StringBuffer(json.substring(0, json.length() - 2));
                for (int i = 0; i < count; i++) {
                    // After i deletions, the insert originally at 6*i sits at 5*i, so deleting at
                    // key.length*i removes each one in turn.
                    stringBuffer.deleteCharAt(key.length * i);
                }
                result = stringBuffer.toString();
            } catch (Exception e) {

            }
        }

        return result;
    }

    /**
     * Prints one encoded sample and whether decoding it gives the input back.
     */
    public static void main(String[] args) {
        String key = "321731273173721731273127312";
        System.out.println(ImsiUtils.encode(key));
        System.out.println(key.equals(ImsiUtils.decode(ImsiUtils.encode(key))));
    }
}
