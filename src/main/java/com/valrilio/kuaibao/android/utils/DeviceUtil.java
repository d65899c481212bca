/*
 * Reads device identifiers and screen facts. The IMEI and IMSI getters keep a value in a cache
 * file through CacheUtil. A non-empty live value from TelephonyManager wins and is written back;
 * the cached value is used when the live read is empty or fails; and a random 32-character hex id
 * is created and stored when neither exists. The carrier checks read the IMSI through that same
 * path and then match fixed prefixes. Device wraps a Context's display metrics for size and
 * density queries.
 */
package com.valrilio.kuaibao.android.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.torbeno.android.agnetty.utils.StringUtil;

import java.lang.reflect.Field;
import java.util.UUID;

public class DeviceUtil {

    /**
     * Cache file names passed to CacheUtil; each identifier keeps its own file, so the IMEI and
     * IMSI fallbacks never overwrite each other.
     */
    private static final String IMEI_FLIE = "_imei_";
    private static final String IMSI_FLIE = "_imsi_";

	/**
	 * 获取MAC地址
	 * @param context
	 * @return
	 */
	public static String getMAC(Context context) {
		WifiManager wManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wManager.getConnectionInfo();
		return info.getMacAddress();
	}

	/**
	 * 获取Android_ID
	 * @param context
	 * @return
	 */
	public static String getAndroidID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * 获取Imei
	 * @param context
	 * @return
	 */
	public static String getImei(Context context) {
	    // The cached value is the fallback; a blank cache entry is treated as absent and leaves
	    // imei null.
	    String imei = null;
	    String cacheImei = CacheUtil.readFile(IMEI_FLIE);
        if (StringUtil.isNotBlank(cacheImei)) {
            imei = cacheImei;
        }
        
        String imeiTemp = null;
        // Any failure of the telephony read, such as a SecurityException when the phone-state
        // permission is missing, leaves imeiTemp null, so the cache or a new id is used.
        try {
            // 电话管理器
            TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // 获取imei
            imeiTemp = tManager.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // 系统IMEI可用
        if (StringUtil.isNotEmpty(imeiTemp)) {
            imei = imeiTemp;
            CacheUtil.writeFile(IMEI_FLIE, imei);
        } else if (StringUtil.isEmpty(imei)) {
            // 本地IMEI不存在，自行创建一个
            imei = UUID.randomUUID().toString().replace(
                    "-", "");
            // Persisting the generated id keeps it stable: the next call finds it in the cache and
            // returns it unless a live IMEI appears and replaces it.
            CacheUtil.writeFile(IMEI_FLIE, imei);
        }
		return imei;

	}

	/**
	 * 获取Imsi
	 * @param context
	 * @return
	 */
	public static String getImsi(Context context) {
	    // Same order as getImei: a cached IMSI, replaced and re-cached by a non-empty live value,
	    // else a new random id stored for later calls.
	    String imsi = null;
	    String cacheImsi = CacheUtil.readFile(IMSI_FLIE);
	    if (StringUtil.isNotBlank(cacheImsi)) {
	        imsi = cacheImsi;
	    }
	    
	    String imsiTemp = null;
		try {
			// 电话管理器
			TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// 获取imsi
			imsiTemp = tManager.getSubscriberId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// 系统IMSI可用
		if (StringUtil.isNotEmpty(imsiTemp)) {
		    imsi = imsiTemp;
            CacheUtil.writeFile(IMSI_FLIE, imsi);
        } else if (StringUtil.isEmpty(imsi)) {
            // 本地IMSI不存在，自行创建一个
            imsi = UUID.randomUUID().toString().replace(
                    "-", "");
            CacheUtil.writeFile(IMSI_FLIE, imsi);
        }
		
		return imsi;
	}

	/**
	 * 判断是否时中国电信
	 * @param context
	 * @return
	 */
	public static boolean isCTC(Context context) {
        // Goes through getImsi, so this call may write the IMSI cache file as a side effect.
        String imsi = getImsi(context);
        return isCTC(imsi);
    }
	
	/**
	 * 判断是否为中国电信
	 * @param imsi
	 * @return
	 */
	public static boolean isCTC(String imsi) {
	    // Null or blank input returns false before startsWith is reached; a generated fallback id
	    // is checked the same way as a real IMSI.
	    return StringUtil.isNotBlank(imsi) 
                && imsi.startsWith("46003");
	}
    
	/**
	 * 判断是否为中国移动
	 * @param context
	 * @return
	 */
    public static boolean isCMCC(Context context) {
        String imsi = getImsi(context);
        return isCMCC(imsi);
    }
    
    /**
     * 判断是否为中国移动
     * @param imsi
     * @return
     */
    public static boolean isCMCC(String imsi) {
        // Two prefixes are accepted; either one makes the result true.
        return StringUtil.isNotBlank(imsi) 
                && (imsi.startsWith("46000") || imsi.startsWith("46002"));
    }
    
    /**
     * 判断是否为中国联通
     * @param context
     * @return
     */
    public static boolean isCUC(Context context) {
        String imsi = getImsi(context);
        return isCUC(imsi);
    }
    
    /**
     * 判断是否为中国联通
     * @param imsi
     * @return
     */
    public static boolean isCUC(String imsi) {
        return StringUtil.isNotBlank(imsi) 
                && imsi.startsWith("46001");
    }

	/**
	 * 判断是否是平板设备
	 * @param context
	 * @return
	 */
	@SuppressLint("InlinedApi") public static boolean isTablet(Context context) {
		// Masks out the size bits of screenLayout; LARGE and any larger size class count as a
		// tablet, while NORMAL and SMALL do not.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * 获取DIM管理器
	 * @param context
	 * @return
	 */
	public static Device getDevice(Context context) {
		return new Device(context);
	}

	/**
	 * A snapshot of a Context's DisplayMetrics taken at construction. A null context leaves both
	 * fields null, and every getter then returns 0.
	 */
	public static class Device {

		private Context mContext;
		private DisplayMetrics mDm;

		public Device(Context context) {
			if (context != null) {
				this.mContext = context;
				this.mDm = context.getResources().getDisplayMetrics();
			}
		}

		public int getWidth() {
			return this.mDm != null ? this.mDm.widthPixels : 0;
		}

		public int getHeight() {
			return this.mDm != null ? this.mDm.heightPixels : 0;
		}

		public float getDensity() {
			return this.mDm != null ? this.mDm.density : 0;
		}

		public float getDensityDpi() {
			return this.mDm != null ? this.mDm.densityDpi : 0;
		}

		public int getStatusBarHeight() {
			int statusBarHeight = 0;
			if (this.mContext == null) {
				return statusBarHeight;
			}

            // Fallback of 25 dp in pixels, e.g. 75 at density 3.0, kept if the reflective lookup
            // below fails.
            statusBarHeight = (int) (25 * getDensity());
			try {
				// Reads the status_bar_height id from the platform's internal dimen class by
				// reflection and resolves it to pixels through the app's Resources; any exception
				// is printed and the fallback is returned.
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object obj = c.newInstance();
				Field field = c.getField("status_bar_height");
				int x = Integer.parseInt(field.get(obj).toString());
				statusBarHeight = this.mContext.getResources().getDimensionPixelSize(x);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return statusBarHeight;
		}

	}
}
