/*
 * Adjusts an activity window's status bar. One method makes it translucent on KitKat and later;
 * the other paints it with the theme's colorPrimaryDark on Lollipop and later. setStateBarColor
 * clears the translucent flag, so calling it after setStateBarTranslucent undoes the first call.
 */
package com.valrilio.kuaibao.android.cst;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

public class StateBarTranslucentUtils {

	public static void setStateBarTranslucent(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	public static void setStateBarColor(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			TypedArray a = activity.obtainStyledAttributes(new int[]{android.R.attr.colorPrimaryDark});
			// The default of 0 is used when the theme defines no colorPrimaryDark, and 0 is a
			// fully transparent color.
			int color = a.getColor(0, 0);
			a.recycle();
			Window window = activity.getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(color);
		}
	}
}
