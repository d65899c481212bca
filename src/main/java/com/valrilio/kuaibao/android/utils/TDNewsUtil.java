/*
 * Static helpers for an Android news client. They turn timestamps, durations and latencies into
 * display text, pick image URLs from ImageBean records, keep boolean flags as marker files, and
 * pause, resume or fill WebViews. initGlobal runs the startup sequence: cache setup, terminal
 * info, disk folders, then the image loader. These steps publish their results into static fields
 * on TDNewsApplication, and later steps read them, so initImageLoader logs cacheFile, which
 * initDiskFolder assigns.
 */
package com.valrilio.kuaibao.android.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.andview.refreshview.utils.LogUtils;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.TDNewsImageDownloader;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.torbeno.android.agnetty.utils.DateUtil;
import com.torbeno.android.agnetty.utils.FileUtil;
import com.torbeno.android.agnetty.utils.LogUtil;
import com.torbeno.android.agnetty.utils.MD5Util;
import com.torbeno.android.agnetty.utils.StorageUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.parse.ParseInstallation;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.broadcast.OfflineStateReceiver;
import com.valrilio.kuaibao.android.crashhandler.CrashHandler;
import com.valrilio.kuaibao.android.cst.TDNewsCst;
import com.valrilio.kuaibao.android.cst.WaNewsCst;
import com.valrilio.kuaibao.android.data.bean.UserAgnet;
import com.valrilio.kuaibao.android.data.bean.req.ImageDownloadReq;
import com.valrilio.kuaibao.android.data.bean.table.ImageBean;
import com.valrilio.kuaibao.android.data.source.Injection;
import com.valrilio.kuaibao.android.future.impl.TDNewsHttpFutureImpl;
import com.valrilio.kuaibao.android.ui.activity.MainActivity;
import com.valrilio.kuaibao.android.v2.R;
import com.wanews.ctv.imageload.ImageLoadUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Holds no fields of its own; every member is static, and shared state lives in
 * TDNewsApplication's static fields.
 */
public class TDNewsUtil extends BaseTDNewsUtil {

    /**
     * Converts a length in seconds into one of four localized templates, clamping negative input
     * to 0. For example, 3725 seconds gives hour 1 and remainder 125, which is 2 minutes 5
     * seconds, rendered with chat_time_level_2.
     */
    public static final String formatDuration(Context context, int duration) {
        String ret = null;

        if (duration < 0) {
            duration = 0;
        }
        
        context.getString(R.string.chat_time_level_0, duration);
        
        if (duration < 60) {
            ret = context.getString(R.string.chat_time_level_0, duration);

        } else if (duration >= 60 && duration < 3600) {
            int min = duration / 60;
            int second = duration % 60;
            ret = context.getString(R.string.chat_time_level_1, min, second);

        } else if (duration >= 3600 && duration < 86400) {
            int hour = duration / 3600;
            int tmp = duration % 3600;
            int min = tmp / 60;
            int second = tmp % 60;
            ret = context.getString(R.string.chat_time_level_2, hour, min,
                    second);

        } else {
            // Whole days come first, then the remainder is split again. For example, 90061 gives
            // day 1 and remainder 3661, which is 1 hour, 1 minute and 1 second.
            int day = duration / 86400;
            int t = duration % 86400;
            int hour = t / 3600;
            t = t % 3600;
            int min = t / 60;
            int second = t % 60;
            ret = context.getString(R.string.chat_time_level_3, day, hour,
                    min, second);
        }

        return ret;
    }

    /** 转换新闻时间格式 */
    public static String getXQFormatDate(Context ctx, long s, String dateFormat) {
        // s is an epoch time in milliseconds. The absolute formatted date is the fallback, kept
        // when no bucket matches, for example at exactly seven days. A future s makes ts negative,
        // which lands in the first branch as "just now".
        String str = DateUtil.formatDate(s, dateFormat);
        try {
            long now = System.currentTimeMillis();
            long ts = now - s;

            // A gap of up to 15 minutes reads as "just now", and 40 minutes reads as 40 minutes
            // ago. Integer division truncates, so 3 hours 50 minutes becomes 3 hours and 5.9 days
            // becomes 5 days.
            if (ts < DateUtils.HOUR_IN_MILLIS) {
                int min = (int) (ts / DateUtils.MINUTE_IN_MILLIS);
                if (min <= 15) {
                    str = ctx.getString(R.string.common_time_just_now);
                } else {
                    str = ctx.getString(R.string.common_time_min_before, min);
                }
            } else if (ts >= DateUtils.HOUR_IN_MILLIS
                    && ts < DateUtils.DAY_IN_MILLIS) {
                int h = (int) (ts / DateUtils.HOUR_IN_MILLIS);
                str = ctx.getString(R.string.common_time_hour_before, h);
            } else if (ts >= DateUtils.DAY_IN_MILLIS
                    && ts < 2 * DateUtils.DAY_IN_MILLIS) {
                str = ctx.getString(R.string.common_time_yesterday);
            } else if (ts >= 2 * DateUtils.DAY_IN_MILLIS
                    && ts < 7 * DateUtils.DAY_IN_MILLIS) {
                int day = (int) (ts / DateUtils.DAY_IN_MILLIS);
                str = ctx.getString(R.string.common_time_day_before, day);
            } else if (ts > 7 * DateUtils.DAY_IN_MILLIS) {
                str = DateUtil.formatDate(s, dateFormat);
            }

        } catch (Exception e) {
            LogUtil.e(e.getLocalizedMessage());
        }
        return str;
    }

    /** 判断Email地址是否有效 */
    public static boolean checkEmail(String strEmail) {
        // Local part: letters, digits, underscore, hyphen and dot. The domain is either a
        // bracketed three-number dotted prefix or dot-terminated labels, followed by 2 to 4
        // letters or 1 to 3 digits and an optional closing bracket. A null argument throws
        // NullPointerException.
        String strPattern = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        return strEmail.matches(strPattern);
    }

    /** 获取WebView的标准的UA */
    public static String getWebUA(Context context) {
        // Builds a throwaway WebView only to read the default user-agent string, then destroys it
        // so the view's resources are released at once.
        WebView webView = new WebView(context);
        WebSettings setting = webView.getSettings();
        String userAgent = setting.getUserAgentString();
        webView.destroy();
        return userAgent;
    }

    public static String formatChannelName(String prefix, String name) {
        return prefix + name;
    }

    /** 提取跟踪redirect中的真实url */
    public static String getRealUrl(String url) {
        String ret = url;
        String queryUrl;
        if (StringUtil.isNotBlank(url)) {
            Uri uri = Uri.parse(url);
            queryUrl = uri.getQueryParameter("url");
            if (StringUtil.isNotBlank(queryUrl)) {
                ret = queryUrl;
            }
        }
        return ret;
    }

    /** 通过反射调用WebView的onPause */
    public static void onPausePlayVideo(WebView webView) {
        // Looks up the public no-argument onPause by reflection on the runtime class and invokes
        // it, so page media such as video stops. Every reflection failure is printed and
        // swallowed, and null views are ignored.
        if (webView != null && Build.VERSION.SDK_INT >= 11) {
            try {
                Class<? extends WebView> webViewClass = webView.getClass();
                Method method = webViewClass.getMethod("onPause");
                method.invoke(webView);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Counterpart of onPausePlayVideo; it reflectively calls onResume and handles errors the same
     * way, so callers pair the two around the host's lifecycle.
     */
    public static void onResumePlayVideo(WebView webView) {
        if (webView != null && Build.VERSION.SDK_INT >= 11) {
            try {
                Class<? extends WebView> webViewClass = webView.getClass();
                Method method = webViewClass.getMethod("onResume");
                method.invoke(webView);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
    }

    /** 获取ACTION_BAR高度 */
    public static int getActionBarHeight(Context context) {
        // Resolves the theme's actionBarSize attribute and converts the complex dimension to
        // pixels for the current display. The result stays 0 when the theme does not define it.
        int actionBarHeight = 0;
        TypedValue tv = new TypedValue();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (context.getTheme().resolveAttribute(
                    android.R.attr.actionBarSize, tv, true)) {
                actionBarHeight = TypedValue.complexToDimensionPixelSize(
                        tv.data, context.getResources().getDisplayMetrics());
            }
        } else {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,
                    context.getResources().getDisplayMetrics());
        }
        return actionBarHeight;
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // getIdentifier returns 0 when the framework has no such dimen, so the method then returns
        // 0 instead of throwing.
        int resourceId = context.getResources().getIdentifier(
                "status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Stores a flag as an empty-looking file whose name is the MD5 of the key, in a hidden folder
     * under the storage root. Only the file's existence matters to getLocalStatus, and an existing
     * file is left alone, so repeated calls do nothing. Blank keys are ignored.
     */
    public static void saveLocalStatus(Context ctx, String str) {
        if (!StringUtil.isBlank(str)) {
            String filename = MD5Util.getStringMD5(str);

            String savePath = StorageUtil.getRootDir(ctx) + File.separator
                    + ".WaNews" + File.separator + filename;
            LogUtil.d("------> saveLocalStatus=" + savePath);

            boolean isExist = FileUtil.isFileExist(savePath);
            if (!isExist) {
                boolean result = FileUtil.createFile(savePath);
                if (result) {
                    FileUtil.writeFile(savePath, "true", false);
                }
            }
        }
    }

    public static boolean getLocalStatus(Context ctx, String str) {
        boolean isExist = false;

        // Blank keys always read as unset, matching saveLocalStatus, which never writes them.
        if (StringUtil.isBlank(str)) {
            isExist = false;
        } else {
            String filename = MD5Util.getStringMD5(str);

            String savePath = StorageUtil.getRootDir(ctx) + File.separator
                    + ".WaNews" + File.separator + filename;
            LogUtil.d("------> getLocalStatus=" + savePath);

            isExist = FileUtil.isFileExist(savePath);
        }

        return isExist;
    }

    public static String formatTime(long spendTime) {

        String time = "";
        // intValue keeps only the low 32 bits, so very large longs can wrap, possibly to a
        // negative value that reports "<= 0".
        int num = new Long(spendTime).intValue();
        if (num <= 0) {
            time = "<= 0";
            return time;
        }
        // Each test is "less than upper + 1", so a bucket's upper bound is inclusive. For example,
        // 150 gives "101-200", 1000 gives "801-1000" and 10001 gives ">10000".
        if (num < 51) {
            time = "10-50";
            return time;
        }
        if (num < 101) {
            time = "51-100";
            return time;
        }
        if (num < 201) {
            time = "101-200";
            return time;
        }
        if (num < 401) {
            time = "201-400";
            return time;
        }
        if (num < 601) {
            time = "401-600";
            return time;
        }
        if (num < 801) {
            time = "601-800";
            return time;
        }
        if (num < 1001){
            time = "801-1000";
            return time;
        }
        if (num < 1501) {
            time = "1001-1500";
            return time;
        }
        if (num < 2001) {
            time = "1501-2000";
            return time;
        }
        if (num < 3001) {
            time = "2001-3000";
            return time;
        }
        if (num < 4001){
            time = "3001-4000";
            return time;
        }
        if (num < 5001) {
            time = "4001-5000";
            return time;
        }
        if (num < 10001) {
            time = "5001-10000";
            return time;
        }
        time = ">10000";
        return time;
    }

    /** 新手引导控制 */
    public static boolean checkUserGuide() {
        boolean needGuide = false;
        try {
            // The guide is needed until the stored value equals 113, the value setUserGuide
            // writes. Any exception, such as unavailable preferences, yields false, so the guide
            // is skipped instead of crashing.
            if (113 != TDNewsApplication.mPrefer.getUserGuide()) {
                needGuide = true;
            } else {
                needGuide = false;
            }
        } catch (Exception e) {
            needGuide = false;
        }

        return needGuide;
    }

    public static void setUserGuide(Context ctx) {
        try {
            // The ctx argument is unused. Failures are swallowed, so the guide may show again next
            // launch.
            TDNewsApplication.mPrefer.setUserGuide(113);
        } catch (Exception e) {

        }
    }

    /** 服务条款 控制 */
    public static boolean checkUserTerms(Context ctx) {
        // Reads the marker file for the key "USER_TERMS"; acceptance must be recorded with
        // saveLocalStatus under the same key.
        boolean isAccepted = false;
        isAccepted = getLocalStatus(ctx, "USER_TERMS");

        return isAccepted;
    }

    /** 用户登录判断 */
    public static boolean checkUser(Context ctx) {
        // Checks the in-memory user first and falls back to the persisted user source. A user
        // found there is not stored back into mUser, so the lookup repeats on each call until
        // mUser is set.
        boolean isLogin = true;

        if (TDNewsApplication.mUser == null) {
            if (Injection.provideUserDataSource(ctx).getUser() == null) {
                isLogin = false;
            }
        }

        return isLogin;
    }

    public static String getImageUrl(ImageBean imageInfo , int width) {
        // Precedence is the middle-size URL, then a server download URL built from the id and
        // width, then the full URL, else blank. The assignment at 383 is always overwritten by the
        // branches below. Note that an id outranks a plain image URL here.
        String url = TDNewsCst.BLANK;

        if (imageInfo == null) {
            return url;
        }

        if (StringUtil.isNotBlank(imageInfo.getImageUrl())) {
            url = imageInfo.getImageUrl();
        }

        if (StringUtil.isNotBlank(imageInfo.getMiddleImageUrl())) {
            url = imageInfo.getMiddleImageUrl();
        } else if (StringUtil.isNotBlank(imageInfo.getId())) {
            // The query string comes from ImageDownloadReq.toString, so its format depends on that
            // class. For example, an id with width 300 is appended after "/image/dl?".
            ImageDownloadReq request = new ImageDownloadReq();
            request.setId(imageInfo.getId());
            request.setWidth(width);
            url = TDNewsHttpFutureImpl
                    .getRequestAPI("/image/dl")
                    + "?" + request.toString();
        } else if (StringUtil.isBlank(imageInfo.getImageUrl())) {
            url = TDNewsCst.BLANK;
        } else {
            url = imageInfo.getImageUrl();
        }
        return url;

    }

    public static String getImageUrl(ImageBean imageInfo ) {
        // Prefers the middle-size URL over the full one. When the middle URL is blank, it returns
        // whatever getImageUrl holds, which may be null or blank.
        String url = TDNewsCst.BLANK;
        if (imageInfo == null) {
            return url;
        }

        url = imageInfo.getImageUrl();
        if (StringUtil.isNotBlank(imageInfo.getMiddleImageUrl())) {
            url = imageInfo.getMiddleImageUrl();
        }
        return url;
    }

    public static void dbgLog(String str) {
        // Log output exists only in debug builds.
        if (TDNewsCst.DEBUG) {
            LogUtils.d(str);
        }
    }

    public static String shareCommentList(String content) {
        String str = "";
        // Wraps content in the share prefix and quotes unless the prefix is already present, so
        // sharing an already shared text does not nest prefixes. Null content throws.
        if (content.contains("分享來自WaNews的")) {
            str = content;
        } else {
            str = "分享來自WaNews的：\"" + content + "\"";
        }

        return str;
    }

    public static String shareCommentDetail(String content) {
        String str = "";
        // The list prefix is a leading part of this prefix, so text wrapped here passes through
        // shareCommentList unchanged.
        if (content.contains("分享來自WaNews的評論")) {
            str = content;
        } else {
            str = "分享來自WaNews的評論：\"" + content + "\"";
        }

        return str;
    }

    public static boolean mainActIsExist(Context mContext) {

        // Asks the package manager whether an explicit intent to MainActivity in this package
        // resolves. That reflects whether the activity is declared and enabled, not whether an
        // instance is running.
        Intent intent = new Intent();
        intent.setClassName(mContext.getPackageName(),
                MainActivity.class.getName());
        boolean isExist = intent.resolveActivity(mContext.getPackageManager()) != null ? true
                : false;

        LogUtils.d("推送:是否只存在一个页面 = " + isExist);
        return isExist;
    }

    public static String checkImageBean(ImageBean imageBean , int width) {
        // Precedence is small, then full, then square URL, then a download URL built from the id
        // and width. The method returns an empty string when the bean is null or none of these is
        // set.
        String imageUrl = "";
        if (imageBean != null) {
            if (!TextUtils.isEmpty(imageBean.getSmallImageUrl())) {
                imageUrl = imageBean.getSmallImageUrl();
            } else if(!TextUtils.isEmpty(imageBean.getImageUrl())){
                imageUrl = imageBean.getImageUrl();
            }else if(!TextUtils.isEmpty(imageBean.getSquareImageUrl())){
            	imageUrl = imageBean.getSquareImageUrl();
            }else if(!TextUtils.isEmpty(imageBean.getId())){
                ImageDownloadReq request = new ImageDownloadReq();
                request.setId(imageBean.getId());
                request.setWidth(width);
                imageUrl = TDNewsHttpFutureImpl.getRequestAPI("/image/dl") + "?" + request.toString();
            }
        }
        return imageUrl;
    }
    public static String checkImageBean(Context context , ImageBean imageBean , int width) {
        // Same selection as the two-argument form, but a null context also yields an empty string;
        // the context is otherwise unused.
        String imageUrl = "";
        if (imageBean != null &&  context != null) {
            if (!TextUtils.isEmpty(imageBean.getSmallImageUrl())) {
                imageUrl = imageBean.getSmallImageUrl();
            } else if(!TextUtils.isEmpty(imageBean.getImageUrl())){
                imageUrl = imageBean.getImageUrl();
            }else if(!TextUtils.isEmpty(imageBean.getSquareImageUrl())){
            	imageUrl = imageBean.getSquareImageUrl();
            }else if(!TextUtils.isEmpty(imageBean.getId())){
                ImageDownloadReq request = new ImageDownloadReq();
                request.setId(imageBean.getId());
                request.setWidth(width);
                imageUrl = TDNewsHttpFutureImpl.getRequestAPI("/image/dl") + "?" + request.toString();
            }
        }
        return imageUrl;
    }

    public static void initGlobal(Context context){
        // 初始化缓存信息
        CacheUtil.configureCache(context);
        // 获取版本信息
        initTerminalInfo(context);

        // 初始化文件路径
        initDiskFolder(context);

        // 初始化图片加载器
        initImageLoader(context);
    }

    /**
     * 初始化基本终端信息
     * 
     */
    public static void initTerminalInfo(Context context) {

        // mTerminalInfo must be assigned first, because the logging, Parse sync and UserAgnet
        // construction below all read it.
        TDNewsApplication.mTerminalInfo = getAppInfo(context);
        if (WaNewsCst.CRASHHANDLER_SWITCH)
            CrashHandler.newInstance().init(context);

        if (TDNewsCst.DEBUG)
            LogUtils.d("闹钟：deviceId = "
                    + TDNewsApplication.mTerminalInfo.getDeviceId());

        // 同步用戶設備信息
        ParseInstallation.getCurrentInstallation().put("appCode",
                TDNewsApplication.mTerminalInfo.getVersionCode());
        // The version code and device id are written into the current Parse installation and saved
        // asynchronously, so startup does not wait on the network.
        ParseInstallation.getCurrentInstallation().put("deviceId",
                TDNewsApplication.mTerminalInfo.getDeviceId());
        ParseInstallation.getCurrentInstallation().saveInBackground();

        TDNewsApplication.mUserAgnet = new UserAgnet(TDNewsApplication.mTerminalInfo,
                "WaNews");
    }

    /**
     * 文件系统初始化
     * 
     */
    public static void initDiskFolder(Context context) {
        // oldCacheFile only records the legacy image path and is not created. cacheFile and the
        // feedback folder are created when missing, and their absolute paths are published to
        // mRootDir and mFeedbackRootDir.
        String rootDir = StorageUtil.getRootDir(context);

        // 兼容老版本的目录
        TDNewsApplication.oldCacheFile = new File(
                StorageUtil.getFileDir(context, ".WaNews"
                        + File.separator + "images"));

        // 获取应用缓存文件夹信息
        TDNewsApplication.cacheFile = new File(StorageUtil.getFileDir(context,
                6));

        // 缓存根目录地址
        if (!TDNewsApplication.cacheFile.exists()) {
            TDNewsApplication.cacheFile.mkdirs();
        }
        TDNewsApplication.mRootDir = TDNewsApplication.cacheFile
                .getAbsolutePath();

        // 反馈图片根目录地址
        File feedbackCacheFile = new File(rootDir + File.separator
                + ".WaNews" + File.separator
                + "feedbackImages");
        if (!feedbackCacheFile.exists()) {
            feedbackCacheFile.mkdirs();
        }
        TDNewsApplication.mFeedbackRootDir = feedbackCacheFile.getAbsolutePath();
    }
    
    

    /**
     * 初始化图片加载模块
     * 
     */
    public static void initImageLoader(Context context) {
        // The disk cache lives in a limitedImage folder and is LRU-capped at 20 × 5 MiB = 100 MiB.
        // If the LRU cache cannot be opened, an uncapped cache in the same folder takes over, so
        // image loading still has a disk cache.
        int imageSize = 5 * 1024 * 1024;

        String rootDir = StorageUtil.getRootDir(context);
        File limitedImage = new File(rootDir + File.separator + ".WaNews"
                + File.separator + "limitedImage");
        if (!limitedImage.exists()) {
            limitedImage.mkdirs();
        }

        DiskCache diskCache;
        
        try {
            diskCache = new LruDiskCache(limitedImage, new Md5FileNameGenerator(),
                    imageSize * 20);
        } catch (IOException e) {
            diskCache = null;
            e.printStackTrace();
        }

        if (diskCache == null) {
        	diskCache = new UnlimitedDiskCache(limitedImage);
        }
        //Limit required memory
        int memoryCache = 5 * 1024 * 1024;
        // The memory cache is 5 MiB in debug builds and 15 MiB otherwise.
        if(!TDNewsCst.DEBUG){
            memoryCache = 3 * memoryCache;
        }

        LogUtil.d("广告： TDNewsApplication.cacheFile" +TDNewsApplication.cacheFile.getAbsolutePath());
        LogUtil.d("广告： TDNewsApplication.mRootDir" +TDNewsApplication.mRootDir);
        LogUtil.d("广告： TDNewsApplication.mFeedbackRootDir" +TDNewsApplication.mFeedbackRootDir);

        // LIFO ordering serves the newest requests first, and denying multiple sizes keeps one
        // decoded size per image in memory. The downloader is given two timeouts, 15 and 10
        // seconds.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .diskCache(diskCache)
                .memoryCache( new LruMemoryCache(memoryCache))
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .defaultDisplayImageOptions(ImageLoadUtil.mImageOptions)
                .imageDownloader(
                        new TDNewsImageDownloader(context, 15 * 1000,
                                10 * 1000)).build();

        // ImageLoader keeps its first configuration once initialized, so an existing instance is
        // destroyed first to make this config take effect. initOptions then runs against the ready
        // loader.
        if(ImageLoader.getInstance().isInited()){
            ImageLoader.getInstance().destroy();
        }

        ImageLoader.getInstance().init(config);

        ImageLoadUtil.getInstance().initOptions();
    }
    
    // 0:白天，1:夜晚
	public static int judgeDayOrNight() {
		// Hours 6 through 17 count as day (0), and everything else as night (1). For example,
		// 18:30 formats as "18", which is night.
		int day = 0;// 表示默认是白天
		int dayOrNight = 0;// 0:白天，1:夜晚
		SimpleDateFormat sdf = new SimpleDateFormat("HH");
		day = Integer.parseInt(sdf.format(new Date()));
		if (day >= 6 && day < 18) {
			dayOrNight = 0;
		} else {
			dayOrNight = 1;
		}
		return dayOrNight;
	}

    /** 404页面显示 */
    public static void show404(Context context, WebView wv, String body) {
        // Loads a template from the classpath, fills the $nightMode placeholder with a meta tag
        // chosen by the night preference and $body with the given text, then renders it with an
        // empty base URL. When the stream yields no bytes nothing is loaded. A read failure shows
        // a short styled error paragraph instead.
        InputStream abpath = context.getClass().getResourceAsStream("/assets/404.vm");
        try {
            byte[] tmp = TDNewsFileUtil.InputStreamToByte(abpath);
            if (tmp != null) {
                String html = new String(tmp, "UTF8");

                if (TDNewsApplication.mPrefer != null && TDNewsApplication.mPrefer.isNight()) {
                    html = html.replace("$nightMode", "<meta name=\"night_mode\" content=\"0\">");
                } else {
                    html = html.replace("$nightMode", "<meta name=\"night_mode\" content=\"1\">");
                }
                html = html.replace("$body"	, body);

                wv.loadDataWithBaseURL("", html, "text/html", "UTF-8", null);
            }
        } catch (IOException e) {
            e.printStackTrace();
            wv.loadDataWithBaseURL("",
                    "<link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/article/android.css\"><p>解析出错</p>",
                    "text/html", "UTF-8", null);
        }
    }

    public static void startAlarmManagerTrigger(final Context context, final Class<?> clazz,
                                                final int hours) {
        // Targets an explicit broadcast at clazz and adds an action only for OfflineStateReceiver,
        // then delegates. Null arguments or a non-positive hours value do nothing.
        if (context != null && clazz != null && hours > 0) {
            AlarmManager alarmManager = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(context, clazz);
            if (clazz == OfflineStateReceiver.class) {
                intent.setAction("com.valrilio.kuaibao.androidaction.LOG_UPLOAD_ACTION");
            }
            startAlarmManagerTrigger(context, intent, clazz, hours);
        }
    }

    public static void startAlarmManagerTrigger(final Context context, final Intent intent,
            final Class<?> clazz, final int hours) {
        if (context != null && intent != null && hours > 0 && clazz != null
                && hours > 0) {
            AlarmManager alarmManager = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);
            // Request code 0 with no flags reuses a matching PendingIntent, and AlarmManager
            // replaces alarms that use the same PendingIntent, so calling again reschedules
            // instead of stacking alarms.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                    intent, 0);
            // On the elapsed-realtime clock the first fire comes one interval from now, then
            // repeats. For example, hours = 6 gives 21,600,000 ms, and the alarm does not wake a
            // sleeping device.
            long triggerAtMillis = SystemClock.elapsedRealtime();
            long intervalMillis = TimeUnit.HOURS.toMillis(hours);
            long startTriggerMillis = triggerAtMillis + intervalMillis;
            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, startTriggerMillis, intervalMillis,
                    pendingIntent);
        }
    }
    
}
