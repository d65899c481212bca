/*
 * Reports whether the package with the fixed name below is installed; a lookup that throws
 * NameNotFoundException means it is absent.
 */
package com.valrilio.kuaibao.android.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class LineUtils {

    public static boolean checkLineInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("jp.naver.line.android", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
