/*
 * Two file helpers: a fixed image path for each URL under the app's storage root, and reading a
 * stream fully into bytes.
 */
package com.valrilio.kuaibao.android.utils;

import android.content.Context;

import com.torbeno.android.agnetty.utils.MD5Util;
import com.torbeno.android.agnetty.utils.StorageUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class TDNewsFileUtil {

    /**
     * Where a big image from url is saved: <root>/WaNews/<md5 of url>.jpg. The folder is created.
     */
    public static String saveBigImagePath(Context context, String url) {
        File dir = new File(StorageUtil.getRootDir(context), "WaNews");
        dir.mkdirs();
        // Hashing the URL gives the same path every time, so saving the same URL again overwrites
        // the same file.
        return new File(dir, MD5Util.getStringMD5(url) + ".jpg").getAbsolutePath();
    }

    public static byte[] InputStreamToByte(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        // Reads in 4 KB chunks until end of stream; the stream is left open for the caller to
        // close.
        while ((len = is.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }
}
