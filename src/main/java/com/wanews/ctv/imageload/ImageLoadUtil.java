/*
 * Builds the image loader's display options, each showing one placeholder while loading, for an
 * empty URI and on failure, and caching in memory and on disk. mImageOptions exists from class
 * load, while the other three stay null until initOptions runs on the lazily created singleton.
 */
package com.wanews.ctv.imageload;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * The display options of the app's images, each with its own placeholder.
 */
public class ImageLoadUtil {

    /** Built at once: the loader's configuration takes it as the default before initOptions. */
    public static DisplayImageOptions mImageOptions = build(R.drawable.default_img_bg);
    public static DisplayImageOptions mAvatorOptions;
    public static DisplayImageOptions mListDayOptions;
    public static DisplayImageOptions mListNightOptions;

    private static ImageLoadUtil sInstance;

    public static synchronized ImageLoadUtil getInstance() {
        if (sInstance == null) {
            sInstance = new ImageLoadUtil();
        }
        return sInstance;
    }

    /**
     * This must run once before mAvatorOptions, mListDayOptions or mListNightOptions are read,
     * because they are null until then.
     */
    public void initOptions() {
        mAvatorOptions = build(R.drawable.user_profile_avator_ic);
        mListDayOptions = build(R.drawable.default_imageloader_bg);
        mListNightOptions = build(R.drawable.default_imageloader_bg_night);
    }

    private static DisplayImageOptions build(int placeholder) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholder)
                .showImageForEmptyUri(placeholder)
                .showImageOnFail(placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }
}
