/*
 * Small file helpers that report failure by return value instead of throwing: IOExceptions are
 * logged through LogUtil and turned into false or null, and any opened writer or reader is closed
 * in a finally block.
 */
package com.torbeno.android.agnetty.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileUtil {

    public static boolean isFileExist(String path) {
        // False for a blank path and for a path that names a directory.
        return StringUtil.isNotBlank(path) && new File(path).isFile();
    }

    public static boolean makeFolders(String dirPath) {
        if (StringUtil.isBlank(dirPath)) {
            return false;
        }
        File dir = new File(dirPath);
        // True when the folder already exists or was just created together with any missing
        // parents.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean createFile(String path) {
        File file = new File(path);
        try {
            File parent = file.getParentFile();
            if (parent != null) {
                // Parent folders are made first, since createNewFile does not create them.
                parent.mkdirs();
            }
            file.createNewFile();
        } catch (IOException e) {
            LogUtil.e(e.getMessage());
        }
        // The result comes from isFile, so a file that already existed also gives true.
        return file.isFile();
    }

    public static boolean writeFile(String path, String content, boolean append) {
        FileWriter writer = null;
        try {
            // With append false the file is truncated before writing.
            writer = new FileWriter(path, append);
            writer.write(content);
            return true;
        } catch (IOException e) {
            LogUtil.e(e.getMessage());
            return false;
        } finally {
            if (writer != null) {
                try {
                    // A failure while closing is only logged and does not change the returned
                    // value.
                    writer.close();
                } catch (IOException e) {
                    LogUtil.e(e.getMessage());
                }
            }
        }
    }

    public static StringBuilder readFile(String path, String charsetName) {
        File file = new File(path);
        if (!file.isFile()) {
            // Null for a missing path or a directory, and below for a read error, an unknown
            // charset name included.
            return null;
        }
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), charsetName));
            char[] buf = new char[4096];
            int len;
            while ((len = reader.read(buf)) != -1) {
                sb.append(buf, 0, len);
            }
            return sb;
        } catch (IOException e) {
            LogUtil.e(e.getMessage());
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    LogUtil.e(e.getMessage());
                }
            }
        }
    }
}
