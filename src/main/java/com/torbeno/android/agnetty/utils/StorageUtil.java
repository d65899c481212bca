/*
 * Finds a writable storage root and builds per-category folder and file paths under it, and also
 * reports free and total space for a path. When the class loads, a static block reads the system's
 * etc/vold.fstab file to collect mount points. getRootDir tries the external storage directory
 * first, then those mount points, then the app's private files folder. For the first two, it
 * checks that the root is writable once, by creating and deleting a timestamped test folder, and
 * caches the result in static flags. getFileType turns an extension into a numeric code,
 * getFileDir turns that code into a subfolder of the root, and the create methods also make the
 * folders and the file through FileUtil.
 */
package com.torbeno.android.agnetty.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.torbeno.android.agnetty.constant.FileCst;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 内部存储和外部存储操作类
 */
public class StorageUtil {

    /***********
     * 存储类型: 内部存储 或者 外部存储
     ***********/
    private static final int STORAGE_STATE_INIT     = 0x0000;
    private static final int STORAGE_STATE_ENABLED  = 0x0001;
    private static final int STORAGE_STATE_DISABLED = 0x0002;

    /**
     * Cached result of the external check: INIT means not yet checked. Only initStroageState sets
     * it back to INIT.
     */
    private static int mExternalStroageState = STORAGE_STATE_INIT;
    /**
     * One flag is shared by every vold mount point, so the first mount point that passes the
     * permission checks decides it for all of them. Nothing here resets it.
     */
    private static int mInternalStroageState = STORAGE_STATE_INIT;

    private static final String DEV_MOUNT = "dev_mount";
    /**
     * Filled only by the static block below. It stays empty if vold.fstab is missing or
     * unreadable, and then getRootDir goes straight to the private folder.
     */
    private static ArrayList<VoldFstab> mVolds = new ArrayList<VoldFstab>();

    /**
     * Clears only the external flag, so the next getRootDir checks external storage again. The
     * cached internal result is kept.
     */
    public static void initStroageState() {
        mExternalStroageState = STORAGE_STATE_INIT;
    }

    /*************** Root目录操作 ***************/
    public static String getRootDir(Context context) {
        String rootDir = null;

        //外部存储: 外部SD卡/内部存储
        String stroageState = Environment.getExternalStorageState();
        // Any other state, such as read-only, skips external storage entirely.
        if(Environment.MEDIA_MOUNTED.equals(stroageState)){
            rootDir = Environment.getExternalStorageDirectory().getAbsolutePath();
            if(STORAGE_STATE_INIT == mExternalStroageState) {
                // The test folder is root/DIR_APP/currentMillis, so separate checks at different
                // times use different names.
                String testPath = new StringBuilder(rootDir).append(File.separator).append(FileCst.DIR_APP)
                                                            .append(File.separator).append(System.currentTimeMillis()).toString();
                File testFile = new File(testPath);
                //判断测试文件夹是否是可读写, 如果可读写则存储状态为ENABLED, 否则为DISABLED
                boolean rtn = testFile.mkdirs();
                if(rtn) {
                    // Deletes only the timestamped folder; the DIR_APP parent created by mkdirs
                    // stays.
                    testFile.delete();
                    mExternalStroageState = STORAGE_STATE_ENABLED;
                } else {
                    mExternalStroageState = STORAGE_STATE_DISABLED;
                }
            }

            // When external storage is mounted but the check failed, the method falls through to
            // the vold mount points.
            if(STORAGE_STATE_ENABLED == mExternalStroageState) {
                return rootDir;
            }
        }

        //内部存储
        for(VoldFstab vold : mVolds) {
            File fSdcard = new File(vold.mMountPoint);
            // A mount point is considered only if it exists and is readable, writable and
            // executable by this process.
            if(fSdcard.exists() && fSdcard.canRead() && fSdcard.canWrite() && fSdcard.canExecute()) {
                rootDir = fSdcard.getAbsolutePath();
                if(STORAGE_STATE_INIT == mInternalStroageState) {
                    String testPath = new StringBuilder(rootDir).append(File.separator).append(FileCst.DIR_APP)
                                                                .append(File.separator).append(System.currentTimeMillis()).toString();
                    File testFile = new File(testPath);
                    //判断测试文件夹是否是可读写, 如果可读写则存储状态为ENABLED, 否则为DISABLED
                    boolean rtn = testFile.mkdirs();
                    if(rtn) {
                        testFile.delete();
                        mInternalStroageState = STORAGE_STATE_ENABLED;
                    } else {
                        mInternalStroageState = STORAGE_STATE_DISABLED;
                    }
                }

                if(STORAGE_STATE_ENABLED == mInternalStroageState) {
                    return rootDir;
                }
            }
        }

        //没有可用的存储, 使用应用私有目录
        if(null != context) {
            // Last resort when no shared storage is usable. A null context gives a null result,
            // which callers below treat as failure.
            rootDir = context.getFilesDir().getAbsolutePath();
        } else {
            LogUtil.e("Context is null");
            rootDir = null;
        }

        return rootDir;
    }

    /********************* 文件目录/文件 操作 *********************/
    /*************** 路径操作 ***************/
    //返回类型: 0未知, 1空文件名, 2音频, 3视频, 4文本, 5日志, 6图片, 7数据库, 8应用, 9压缩文件
    public static int getFileType(String fileName) {
        // Blank names return 1 before any extension check. Otherwise the name is matched in lower
        // case, so "Photo.JPG" gives 6, and an unmatched name such as "a.pdf" gives 0.
        int type = 0;

        if(StringUtil.isBlank(fileName)) {
            return 1;
        }

        fileName = fileName.toLowerCase();
        if (fileName.endsWith(".png") || fileName.endsWith(".jpg") ||
            fileName.endsWith(".jpe") || fileName.endsWith(".jpeg") ||
            fileName.endsWith(".webp") || fileName.endsWith(".bmp") || fileName.endsWith(".gif") ) {  //图片
            type = 6;
        } else if(fileName.endsWith(".mp4") || fileName.endsWith(".3gpp") || fileName.endsWith(".m4a")) { //音频
            type = 2;
        } else if(fileName.endsWith(".vid")) { //视频
            type = 3;
        } else if(fileName.endsWith(".apk") || fileName.endsWith(".dex")) { //应用数据
            type = 8;
        } else if(fileName.endsWith(".txt")) { //长文档
            type = 4;
        } else if(fileName.endsWith(".log")) { //日志
            type = 5;
        } else if(fileName.endsWith(".rar") || fileName.endsWith(".zip")) { //压缩文件
            type = 9;
        } else if(fileName.endsWith(".db")) { //数据库文件
            type = 7;
        } else { //未知
            type = 0;
        }

        return type;
    }

    public static String getFileDir(Context context, int fileType) {
        String fileDir = null;

        String rootDir = getRootDir(context);
        if(StringUtil.isEmpty(rootDir)) {
            return null;
        }

        String DirName = FileCst.DIR_UNKNOWN;
        // Codes 0 and 2 to 9 map to folders. Any other code, including 1 from a blank name, leaves
        // DirName null and the method returns null.
        switch(fileType) {
            case 6:
                DirName = FileCst.DIR_IMAGE;
                break;

            case 2:
                DirName = FileCst.DIR_AUDIO;
                break;

            case 3:
                DirName = FileCst.DIR_VIDEO;
                break;

            case 4:
                DirName = FileCst.DIR_TXT;
                break;

            case 5:
                DirName = FileCst.DIR_LOG;
                break;

            case 9:
                DirName = FileCst.DIR_ZIP;
                break;

            case 8:
                DirName = FileCst.DIR_APK;
                break;

            case 7:
                DirName = FileCst.DIR_DATA;
                break;

            case 0:
                DirName = FileCst.DIR_UNKNOWN;
                break;

            default:
                DirName = null;
                break;
        }

        if(DirName != null) {
            fileDir = rootDir + File.separator + DirName;
        }

        return fileDir;
    }

    public static String getFileDir(Context context, String fileName) {
        int fileType = getFileType(fileName);
        return getFileDir(context, fileType);
    }

    public static String createFileDir(Context context, int fileType) {
        String fileDir = getFileDir(context, fileType);
        // fileDir may be null here when no root or folder could be resolved. A false result from
        // makeFolders turns the return value into null.
        if(!FileUtil.makeFolders(fileDir)) {
            fileDir = null;
        }

        return fileDir;
    }

    public static String createFileDir(Context context, String fileName) {
        int fileType = getFileType(fileName);
        return createFileDir(context, fileType);
    }

    public static String getFilePath(Context context, String fileName) {
        String filePath = null;
        String fileDir = getFileDir(context, fileName);
        if(StringUtil.isEmpty(fileDir)) {
            return null;
        }

        // For example, "x.log" under root R gives R/<DIR_LOG>/x.log. Nothing is created on disk.
        filePath = fileDir + File.separator + fileName;

        return filePath;
    }

    public static String createFilePath(Context context, String fileName) {
        String filePath = null;
        String fileDir = createFileDir(context, fileName);
        if(StringUtil.isEmpty(fileDir)) {
            return null;
        }

        filePath = fileDir + File.separator + fileName;
        // The folder is made first by createFileDir. Only if FileUtil.createFile succeeds is the
        // path returned; otherwise the result is null.
        if(!FileUtil.createFile(filePath)) {
            return null;
        }

        return filePath;
    }

    /*************** 空间操作 ***************/
    public static long getLeftSpace(String filePath) {
        if(StringUtil.isBlank(filePath)) {
            return 0;
        }

        long size = 0;

        try {
            StatFs sf = new StatFs(filePath);

            // 获取单个数据块的大小(Byte)
            long blockSize = sf.getBlockSize();
            // 空闲的数据块的数量
            long freeBlocks = sf.getAvailableBlocks();
            // Both values are longs before multiplying. Only available blocks are counted, so
            // space reserved for the system is excluded.
            size = freeBlocks * blockSize;
        } catch (Exception e) {
            // Any failure, such as a path that StatFs rejects, is printed and the method returns
            // 0.
            e.printStackTrace();
        }

        return size;
    }

    public static long getTotalSpace(String filePath) {
        if(StringUtil.isBlank(filePath)) {
            return 0;
        }

        long size = 0;

        try {
            StatFs sf = new StatFs(filePath);
            // 获取所有数据块数
            long allBlocks = sf.getBlockCount();
            // 获取单个数据块的大小(Byte)
            long blockSize = sf.getBlockSize();
            // 总空间
            size = allBlocks * blockSize;
        } catch (Exception e) {
            // As in getLeftSpace, errors are printed and the method returns 0.
            e.printStackTrace();
        }

        return size;
    }


    /**
     * One dev_mount line from vold.fstab. Only mMountPoint is read elsewhere in this class.
     */
    private static class VoldFstab {
        public String mLabel;
        public String mPart;
        public String[] mSysfs;
        public String mMountPoint;
    }

    //扫描系统根目录下的etc/vold.fstab文件
    static {
        BufferedReader inStr = null;

        try {
            File volds = new File(Environment.getRootDirectory().getAbsoluteFile() + File.separator +
                                  "etc" + File.separator + "vold.fstab");

            inStr = new BufferedReader(new FileReader(volds));

            String data;
            while((data = inStr.readLine()) != null) {
                data = data.trim();
                if(data.startsWith(DEV_MOUNT)) {
                    // Splits on single spaces, so repeated spaces produce empty tokens. For
                    // "dev_mount sdcard /mnt/sdcard auto /devices/a:/devices/b", the label is
                    // sdcard, the mount point /mnt/sdcard, the part auto, and the sysfs paths are
                    // the two entries.
                    String[] info = data.split(" ");
                    VoldFstab vold = new VoldFstab();
                    vold.mLabel = info[1];
                    // Drops anything after the first colon, so "/mnt/sdcard:auto" becomes
                    // "/mnt/sdcard".
                    vold.mMountPoint = info[2].split(":")[0];
                    if(info.length >= 4) {
                        vold.mPart = info[3];
                    }
                    if(info.length >= 5) {
                        vold.mSysfs = info[4].split(":");
                    }

                    mVolds.add(vold);
                }
            }
        } catch (Exception e) {
            // A missing file, or a line too short for info[2], ends the scan here. Entries already
            // added stay in mVolds.
            e.printStackTrace();
        } finally {
            // Closes the reader even after a failure; a close error is only printed.
            if(null != inStr) {
                try {
                    inStr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
