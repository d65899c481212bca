/*
 * Small string file cache in which each key maps to a file named by the MD5 of the key under
 * BASE_CACHE_PATH. configureCache sets that directory and creates it if missing. It must run
 * before writeFile or readFile, since both build their paths from it.
 */
package com.valrilio.kuaibao.android.utils;

import android.content.Context;
import android.text.TextUtils;

import com.torbeno.android.agnetty.utils.FileUtil;
import com.torbeno.android.agnetty.utils.MD5Util;
import com.torbeno.android.agnetty.utils.StorageUtil;

import java.io.File;

public class CacheUtil {

	private static final String	ENCODING	= "UTF-8";

	public static String		BASE_CACHE_PATH;

	public static void configureCache(Context ctx) {
		BASE_CACHE_PATH = StorageUtil.getFileDir(ctx, 7);
		File file = new File(BASE_CACHE_PATH);
		if (!file.exists()) {
			boolean mkdirs = file.mkdirs();
			if (mkdirs) {
			}
		}
	}

	public static void writeFile(String fileName, String file) {
		// Empty names or contents are ignored; the content is written only when
		// FileUtil.createFile reports success, and failures are printed, not thrown.
		if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(file)) {
			return;
		}
		try {
			boolean createFile = FileUtil.createFile(pathForCacheEntry(fileName));
			if (createFile) {
				FileUtil.writeFile(pathForCacheEntry(fileName), file, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String readFile(String fileName) {
		if (TextUtils.isEmpty(fileName)) {
			return null;
		}

		String file = null;
		try {
			// Any exception yields null, which getDeviceID treats as no saved value.
			file = FileUtil.readFile(pathForCacheEntry(fileName), ENCODING).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file;
	}

	private static String pathForCacheEntry(String key) {
		return BASE_CACHE_PATH + File.separator + MD5Util.getStringMD5(key);
	}
}
