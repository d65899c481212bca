/*
 * Measures how many bytes a directory tree holds and formats a byte count as a short string with
 * two decimals.
 */
package com.valrilio.kuaibao.android.utils;

import java.io.File;
import java.math.BigDecimal;

public class FileSizeUtil {

    /**
     * 
     * 获得路径下的文件大小 
     * @param f 
     * @return 
     */

    public static long getFolderSize(java.io.File f) {
        long size = 0;

        // Sums the lengths of regular files and recurses into subdirectories. A missing path gives
        // 0. If listFiles returns null, as it does for a plain file or an unreadable directory,
        // the resulting exception is caught and the sum so far is returned.
        if (f.exists()) {
            try {
                java.io.File flist[] = f.listFiles();
                for (int i = 0; i < flist.length; i++) {
                    if (flist[i].isDirectory()) {
                        size = size + getFolderSize(flist[i]);

                    } else {

                        size = size + flist[i].length();

                    }

                }

            } catch (Exception e) {

                e.printStackTrace();

            }

        }

        return size;

    }

    /** 
     * @Description:转化文件大小 
     * 
     */
    public static String getFormatSize(long size) {
        // Below 1024 bytes, the raw count is printed with B. Otherwise the value goes to MB, GB or
        // TB, rounded half up to two places. For example, 5,242,880 bytes is 5120 KB, which is
        // under 1 GB, so the result is 5.00MB.
        double kiloByte = size / 1024.0;
        if (kiloByte < 1) {
            String resultSize = size + "B";
            return resultSize;
        }

        double gigaByte = kiloByte / 1024.0 / 1024.0;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(kiloByte / 1024.0));
            String resultSize = result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
            return resultSize;
        }

        double teraBytes = gigaByte / 1024.0;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            String resultSize = result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()  + "GB";
            return resultSize;
        }
        // Unlike the MB and GB branches, this one builds the BigDecimal from the exact binary
        // double value before rounding.
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()  + "TB";

     } 
}
