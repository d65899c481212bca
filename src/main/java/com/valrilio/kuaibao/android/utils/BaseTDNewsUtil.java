/*
 * Static helpers that gather device and app facts, flatten them into a request query string, and
 * handle small UI and file chores. getAppInfo fills a TerminalInfo from Build fields, DeviceUtil,
 * the package manager, the WebView user agent and the network type, then derives a device id from
 * the IMEI, IMSI and MAC it has just stored. buildQuery later turns such a TerminalInfo into
 * key=value pairs. The device id is kept in the CacheUtil file store, so CacheUtil.configureCache
 * has to have run before getDeviceID. The other methods stand alone: a crop intent, soft keyboard
 * control, intent dumping, marker files and a duration bucket label.
 */
package com.valrilio.kuaibao.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;

import bolts.Task;

import com.andview.refreshview.utils.LogUtils;
import com.torbeno.android.agnetty.base.enums.ENetworkType;
import com.torbeno.android.agnetty.utils.FileUtil;
import com.torbeno.android.agnetty.utils.LogUtil;
import com.torbeno.android.agnetty.utils.MD5Util;
import com.torbeno.android.agnetty.utils.NetworkUtil;
import com.torbeno.android.agnetty.utils.StorageUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.data.bean.AppInfo;
import com.valrilio.kuaibao.android.data.bean.TerminalInfo;

import java.io.File;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Callable;

public class BaseTDNewsUtil {

	/**
	 * Durations counted in seconds: HOUR_INT is 3600, DAY_INT is 86400 and WEEK_INT is 604800.
	 */
	public static final int	MINUTE_INT	= 60;

	public static final int	HOUR_INT	= 60 * MINUTE_INT;

	public static final int	DAY_INT		= 24 * HOUR_INT;

	public static final int	WEEK_INT	= 7 * DAY_INT;

	/**
	 * SECOND_INT is the base unit; the millisecond longs below multiply it by 1000, so SECOND is
	 * 1000 and WEEK is 604,800,000.
	 */
	public static final int	SECOND_INT	= 1;

	/**
	 * millisecond ms 秒
	 */
	public static final long	SECOND	= 1000 * SECOND_INT;

	/**
	 * millisecond ms 分钟
	 */
	public static final long	MINUTE	= 60 * SECOND;

	/**
	 * millisecond ms 小时
	 */
	public static final long	HOUR	= 60 * MINUTE;

	/**
	 * millisecond ms 天
	 */
	public static final long	DAY		= 24 * HOUR;

	/**
	 * millisecond ms 周
	 */
	public static final long	WEEK	= 7 * DAY;

	/**
	 * Joins language and country with a hyphen, e.g. en-US, and a locale with no country gives
	 * en-; getCurrentLanguage instead uses Locale.toString, which joins them with an underscore,
	 * e.g. en_US.
	 */
	public static String getLocale() {
		Locale locales = Locale.getDefault();
		String result = locales.getLanguage() + "-" + locales.getCountry();
		return result;
	}

	/***
	 * 获取版本号
	 * 
	 * @return 当前应用的版本号
	 */
	public static int getVersionCode(final Context context) {
		// Stays 0 when the package lookup throws, so 0 means the code could not be read.
		int versionCode = 0;
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			versionCode = info.versionCode;
		} catch (Exception e) {
		}
		return versionCode;
	}

	/***
	 * 获取版本号version
	 * 
	 * @return 当前应用的版本号
	 */
	public static String getVersionName(final Context context) {
		// Returned unchanged when the package lookup throws.
		String version = "unknown";
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			version = info.versionName;

		} catch (Exception e) {
		}
		return version;
	}

	/**
	 * @方法描述: <获取网卡mac地址>.
	 * @param ctx
	 * @return
	 */
	public static String getWifiMac(final Context ctx) {
		// Falls back to unknown when there is no connection info or the service call throws; the
		// exception is logged, not rethrown.
		String macAddress = "unknown";

		try {
			WifiManager wM = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifi = wM.getConnectionInfo();
			if (wifi != null) {
				macAddress = wifi.getMacAddress();
			}
		} catch (Exception e) {
			LogUtil.e(" getWifiMAC Exception:" + e.getMessage());
		}
		return macAddress;
	}

	/**
	 * <当前设备信息>
	 * 
	 * @param ctx
	 * @return
	 */
	public static TerminalInfo getAppInfo(final Context ctx) {

		// Blank manufacturer, model, IMEI and IMSI values are replaced by unknown, so those fields
		// are never blank.
		TerminalInfo info = new TerminalInfo();

		/** manufacturer */
		if (StringUtil.isBlank(Build.MANUFACTURER)) {
			info.setManufacturer("unknown");
		} else {
			info.setManufacturer(Build.MANUFACTURER);
		}

		/** Build.MODEL */
		if (StringUtil.isBlank(Build.MODEL)) {
			info.setModel("unknown");
		} else {
			info.setModel(Build.MODEL);
		}

		/** 系统版本号 SDK */
		info.setSdk((short) Build.VERSION.SDK_INT);

		/** Build.VERSION.RELEASE */
		info.setOsVersion(Build.VERSION.RELEASE);

		/** imei */
		String imei = DeviceUtil.getImei(ctx);
		if (StringUtil.isBlank(imei)) {
			info.setImei("unknown");
		} else {
			info.setImei(imei);
		}
		/** imsi */
		String imsi = DeviceUtil.getImsi(ctx);
		if (StringUtil.isBlank(imsi)) {
			info.setImsi("unknown");
		} else {
			info.setImsi(imsi);
		}
		// version is Android followed by the release, e.g. Android9, kept next to the raw
		// osVersion.
		info.setVersion("Android" + Build.VERSION.RELEASE);
		info.setVersionCode(getVersionCode(ctx));
		info.setVersionName(getVersionName(ctx));
		// getWebUA builds a WebView, so getAppInfo as a whole has to run on the main thread.
		info.setWebUA(getWebUA(ctx));
		info.setMac(getWifiMac(ctx));
		info.setPackageName(ctx.getPackageName());
		/** 屏幕信息 */
		DeviceUtil.Device device = DeviceUtil.getDevice(ctx);
		// Screen width and height stay unset when DeviceUtil returns no device.
		if (device != null) {
			info.setSh(device.getHeight());
			info.setSw(device.getWidth());
		}

		/** 设置deviceID先从文件中取，然后再根据条件去计算 */
		String deviceId = getDeviceID(info);
		// getDeviceID hashes the IMEI, IMSI and MAC set above, so those setters must stay before
		// this call; a TerminalInfo is passed where an AppInfo is expected.
		if (StringUtil.isNotBlank(deviceId)) {
			info.setDeviceId(deviceId);
		}

		try {
			String packageName = ctx.getPackageName();
			if (StringUtil.isNotBlank(packageName)) {
				ApplicationInfo appInfo = ctx.getPackageManager().getApplicationInfo(packageName,
						PackageManager.GET_META_DATA);
				// Reads the channel_id entry from the application meta-data; the channel stays
				// unset when that entry is blank.
				String channelId = appInfo.metaData.getString("channel_id");
				if (StringUtil.isNotBlank(channelId)) {
					info.setAppChannel(channelId);
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			LogUtil.e("------> initChannel packageName Not Found Exception ");
		}

		// Stores the enum's value, not its name; nothing is set when NetworkUtil returns null.
		ENetworkType networkType = NetworkUtil.getNetworkType(ctx);
		if (networkType != null) {
			info.setNetworkType(networkType.getValue());
		}
		LogUtil.d(info.toString());

		info.setLanguage(getCurrentLanguage());

		return info;
	}

	public static String getCurrentLanguage() {
		String mCurrentLanguage = Locale.getDefault().toString();
		return mCurrentLanguage;
	}

	/**
	 * Cache key of the stored device id; CacheUtil turns it into the actual file name.
	 */
	protected static final String	DEVICE_ID_FLIE	= "_device_id_";

	/**
	 * 读取文件，没有则根据AppInfo创建一个
	 */
	public static String getDeviceID(AppInfo appInfo) {

		LogUtil.d("广告：" + appInfo.toString());

		// A previously saved id wins, so the id stays the same across launches even if the IMEI,
		// IMSI or MAC later differ.
		String deviceId = CacheUtil.readFile(DEVICE_ID_FLIE);
		if (StringUtil.isNotEmpty(deviceId)) {
			LogUtils.d("-----> getDeviceID deviceId: " + deviceId);
		} else {
			String temp = null;
			try {
				// Joins IMEI, IMSI and MAC with the path separator and hashes the result, so
				// values a, b and c become the MD5 of a/b/c on Android.
				temp = appInfo.getImei() + File.separator + appInfo.getImsi() + File.separator + appInfo.getMac();
				if (StringUtil.isNotBlank(temp)) {
					temp = MD5Util.getStringMD5(temp);
				}
				if (StringUtil.isNotBlank(temp)) {
					LogUtils.d("-----> getDeviceID temp: " + temp + "," + temp.getBytes());
					final String saveTemp = temp;

					// The file write runs on a background thread and the id is returned without
					// waiting, so a read that comes before the write finishes finds no file and
					// computes the same hash again.
					Task.callInBackground(new Callable<String>() {

						@Override
						public String call() throws Exception {
							LogUtils.d("-----> getDeviceID save file: " + saveTemp + "," + saveTemp.getBytes());
							CacheUtil.writeFile(DEVICE_ID_FLIE, saveTemp);
							return null;
						}
					});
				}

			} catch (Exception e) {
				LogUtil.e("getDeviceID exception:" + e.getMessage());
			}
			// If building the hash throws, whatever temp held at that moment is returned, possibly
			// null.
			deviceId = temp;
		}
		return deviceId;
	}

	/**
	 * 判断是否是邮箱
	 * 
	 * @param email
	 * @return
	 */
	public static boolean checkEmail(String email) {
		String check = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		return email.matches(check);
	}

	/**
	 * @方法描述: <WebView's userAgent 设备信息>.
	 * @param context
	 * @return
	 */
	public static String getWebUA(Context context) {
		// The WebView exists only to read its default user agent and is destroyed at once; as a UI
		// object it must be created on the main thread.
		WebView webview = new WebView(context);
		WebSettings settings = webview.getSettings();
		String userAgent = settings.getUserAgentString();
		webview.destroy();
		return userAgent;
	}

	public static void startPhotoZoom(Activity fragment, Uri uri, int aspectX, int aspectY, int width, int height,
			Uri oUri, int resultCode) {
		// Uses the camera crop action; the result comes back to the caller's onActivityResult
		// under the code passed as resultCode.
		Intent intent = new Intent("com.android.camera.action.CROP");
		if (uri != null) {
			intent.setDataAndType(uri, "image/*");
		}
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("scale", true);
		intent.putExtra("setWallpaper", false);
		// Output size extras are sent only for positive values, so passing 0 leaves outputX or
		// outputY out of the intent.
		if (width > 0) {
			intent.putExtra("outputX", width);
		}
		if (height > 0) {
			intent.putExtra("outputY", height);
		}
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		// With an output Uri the cropped image goes to that Uri and return-data is false; without
		// one, return-data asks for the bitmap inside the result Intent.
		if (oUri != null) {
			intent.putExtra("output", oUri);
			intent.putExtra("return-data", false);
		} else {
			intent.putExtra("return-data", true);
		}

		fragment.startActivityForResult(intent, resultCode);
	}

	/**
	 * show software keyboard.
	 * 
	 * @param context
	 * @param etControl
	 */
	public static void showSoftKeyPad(Context context, EditText etControl) {
		// Focus is requested first so the keyboard that is shown targets this field.
		etControl.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(etControl, InputMethodManager.SHOW_FORCED);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	/**
	 * hide software keyboard.
	 * 
	 * @param context
	 * @param etControl
	 */
	public static void hideSoftKeyPad(Context context, EditText etControl) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the field's window token, so the field has to be attached to a window for anything
		// to be hidden.
		imm.hideSoftInputFromWindow(etControl.getWindowToken(), 0);
	}

	public static void hideSoftKeyPad(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Acts only when the input method is active and a focused view with a window token exists,
		// so no null token is passed.
		if (imm.isActive() && activity.getCurrentFocus() != null) {
			if (activity.getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	public static void dumpIntent(Intent i) {
		Bundle bundle = i.getExtras();
		// Intents without extras log nothing; otherwise each key and value is logged between start
		// and end markers.
		if (bundle != null) {
			Set<String> keys = bundle.keySet();
			Iterator<String> it = keys.iterator();
			LogUtil.d("------> Dumping Intent start");
			while (it.hasNext()) {
				String key = it.next();
				LogUtil.d("------> [" + key + "=" + bundle.get(key) + "]");
			}
			LogUtil.d("------> Dumping Intent end");
		}
	}

	public static String buildQuery(final TerminalInfo info, String appName) {
		// A null info gives null rather than a query.
		if (info == null)
			return null;
		StringBuilder sb = new StringBuilder("");
		sb.append("device_info").append("=");
		StringBuilder sb2 = new StringBuilder();
		sb2.append(info.getManufacturer()).append("-");
		sb2.append(info.getModel()).append("-").append(info.getOsVersion()).append("-").append("API")
				.append(info.getSdk()).append("-");
		sb2.append(info.getSw()).append("x").append(info.getSh());
		String baseInfo = sb2.toString();
		// Only device_info, country, city and address are URL-encoded; the other values are
		// appended as they are. E.g. manufacturer M, model X1, release 9, SDK 28, width 1080 and
		// height 1920 give device_info=M-X1-9-API28-1080x1920.
		sb.append(URLEncoder.encode(baseInfo)).append("&");
		sb.append("network_type").append("=").append(info.getNetworkType()).append("&");
		sb.append("device_id").append("=").append(info.getDeviceId()).append("&");
		sb.append("app_name").append("=").append(appName).append("&");
		sb.append("channel").append("=").append(info.getAppChannel()).append("&");
		sb.append("deivce_platform_type").append("=").append(info.getDeviceType()).append("&");
		sb.append("package_name").append("=").append(info.getPackageName()).append("&");
		// Repeats the SDK level as API followed by the int, e.g. API28.
		sb.append("system_version").append("=").append("API" + (int) info.getSdk()).append("&");
		sb.append("vname").append("=").append(info.getVersionName()).append("&");
		sb.append("vcode").append("=").append(info.getVersionCode());

		// lat and lon are added only when a location is set, and both are narrowed to float.
		if (info.getLocation() != null) {
			double latitude = info.getLocation().getLatitude();
			double longitude = info.getLocation().getLongitude();
			sb.append("&").append("lat").append("=").append((float) latitude);
			sb.append("&").append("lon").append("=").append((float) longitude);
		}

		// 国家
		if (StringUtil.isNotBlank(info.getCountry())) {
			sb.append("&").append("country").append("=").append(URLEncoder.encode(info.getCountry()));
		}
		// 城市
		if (StringUtil.isNotBlank(info.getCity())) {
			sb.append("&").append("city").append("=").append(URLEncoder.encode(info.getCity()));
		}
		// 详细地址
		if (StringUtil.isNotBlank(info.getAddress())) {
			sb.append("&").append("address").append("=").append(URLEncoder.encode(info.getAddress()));
		}

		// lang uses the Locale.toString form set by getAppInfo, e.g. en_US.
		if (StringUtil.isNotBlank(info.getLanguage())) {
			sb.append("&").append("lang").append("=").append(info.getLanguage());
		}

		String query = sb.toString();

		if (StringUtil.isBlank(query)) {
			query = "info=unknown";
		}
		return query;
	}

	/**
	 * 存储标记状态
	 * 
	 * @param ctx
	 * @param appName
	 * @param fileName
	 */
	public static void saveLocalStatus(Context ctx, String appName, String fileName) {
		// A blank name is ignored; otherwise the marker is a file named by the MD5 of fileName,
		// inside a hidden .appName folder under the storage root.
		if (StringUtil.isBlank(fileName))
			return;
		String child = MD5Util.getStringMD5(fileName);
		String savePath = StorageUtil.getRootDir(ctx) + File.separator + "." + appName + File.separator + child;
		LogUtil.d("------> saveLocalStatus=" + savePath);
		boolean result = FileUtil.isFileExist(savePath);
		// An existing marker is left alone; the text true is never read back, since getLocalStatus
		// checks only that the file exists.
		if (!result) {
			boolean createFile = FileUtil.createFile(savePath);
			if (createFile) {
				FileUtil.writeFile(savePath, "true", false);
			}
		}
	}

	/**
	 * 获取标记状态
	 * 
	 * @param ctx
	 * @param appName
	 * @param fileName
	 */
	public static boolean getLocalStatus(Context ctx, String appName, String fileName) {
		// True only after saveLocalStatus made the marker for the same appName and fileName; a
		// blank name gives false.
		if (StringUtil.isBlank(fileName))
			return false;
		String child = MD5Util.getStringMD5(fileName);
		String savePath = StorageUtil.getRootDir(ctx) + File.separator + "." + appName + File.separator + child;
		LogUtil.d("------> getLocalStatus=" + savePath);
		boolean result = FileUtil.isFileExist(savePath);
		return result;
	}

	/**
	 * 格式化时间段
	 * 
	 * @param spendTime
	 * @return
	 */
	public static String formatTime(long spendTime) {

		// Buckets a duration into a range label, e.g. 250 first passes the num < 401 test and
		// gives 201-400; zero or a negative value gives <= 0.
		int num = new Long(spendTime).intValue();

		String time = null;
		if (num <= 0) {
			time = "<= 0";
		} else if (num < 51) {
			time = "10-50";
		} else if (num < 101) {
			time = "51-100";
		} else if (num < 201) {
			time = "101-200";
		} else if (num < 401) {
			time = "201-400";
		} else if (num < 601) {
			time = "401-600";
		} else if (num < 801) {
			time = "601-800";
		} else if (num < 1001) {
			time = "801-1000";
		} else if (num < 1501) {
			time = "1001-1500";
		} else if (num < 2001) {
			time = "1501-2000";
		} else if (num < 3001) {
			time = "2001-3000";
		} else if (num < 4001) {
			time = "3001-4000";
		} else if (num < 5001) {
			time = "4001-5000";
		} else if (num < 10001) {
			time = "5001-10000";
		} else {
			time = ">10000";
		}
		return time;
	}
}
