/*
 * Converts dp to pixels and reads the screen size, both from the display metrics of the given
 * context's resources.
 */
package com.valrilio.kuaibao.android.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Pair;

public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive results to the nearest pixel: 3 dp at density
        // 1.5 is 4.5, which gives 5 rather than 4.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Screen width (first) and height (second) in pixels.
     */
    public static Pair<Integer, Integer> getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Pair<Integer, Integer>(dm.widthPixels, dm.heightPixels);
    }
}
