/*
 * Looks up a drawable resource id by name, prefixing the given name with a fixed weather prefix
 * and searching the app's own package.
 */
package com.valrilio.kuaibao.android.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class GetDrawableIdUtil {
    private static final String mWeatherImgName = "wanews_weather_";

	//通过图片名称来取得图片
	public static int getDrawableId(Context context,String mImgName){
		ApplicationInfo appInfo = context.getApplicationInfo();
		// Returns 0 when no drawable with that name exists.
		int resID=context.getResources().getIdentifier(mWeatherImgName+mImgName, "drawable", appInfo.packageName);
		return resID;
	}

}
