/*
 * Lazily creates one shared OkHttpClient with 15-second connect and read timeouts.
 */
package com.valrilio.kuaibao.android.data.source.remote;

import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

public class OkHttpUtils {

    private static OkHttpUtils sInstance;

    private OkHttpClient mOkHttpClient;

    private OkHttpUtils() {
        mOkHttpClient = new OkHttpClient();
        mOkHttpClient.setConnectTimeout(15, TimeUnit.SECONDS);
        mOkHttpClient.setReadTimeout(15, TimeUnit.SECONDS);
    }

    /**
     * The method is synchronized so that two threads calling it for the first time cannot create
     * two instances.
     */
    public static synchronized OkHttpUtils getInstance() {
        if (null == sInstance) {
            sInstance = new OkHttpUtils();
        }
        return sInstance;
    }

    /**
     * Returns the same client every time, so any setting a caller changes on it affects every
     * other user.
     */
    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }
}
