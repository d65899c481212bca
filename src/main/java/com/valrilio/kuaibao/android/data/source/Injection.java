/*
 * Hands out the shared data-source objects: each local provider rejects a null context first, then
 * returns that class's own single instance, so repeated calls give the same object.
 */
package com.valrilio.kuaibao.android.data.source;

import android.content.Context;
import android.support.annotation.NonNull;

import com.valrilio.kuaibao.android.data.source.local.ChannelLocalDataSource;
import com.valrilio.kuaibao.android.data.source.local.MiscLocalDataSource;
import com.valrilio.kuaibao.android.data.source.local.UserLocalDataSource;
import com.valrilio.kuaibao.android.data.source.remote.OkHttpUtils;

/**
 * Enables injection of data sources.
 */
public class Injection {
    public static UserLocalDataSource provideUserDataSource(@NonNull Context context) {
        checkNotNull(context);
        return UserLocalDataSource.getInstance(context);
    }

    public static ChannelLocalDataSource provideChannelDataSource(@NonNull Context context) {
        checkNotNull(context);
        return ChannelLocalDataSource.getInstance(context);
    }

    public static MiscLocalDataSource provideMiscDataSource(@NonNull Context context) {
        checkNotNull(context);
        return MiscLocalDataSource.getInstance(context);
    }

    /**
     * Returns its argument unchanged so a value can be checked and used in one expression; a null
     * reference throws a NullPointerException with no message.
     */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    /**
     * Needs no context, unlike the local providers, since this instance is obtained without one.
     */
    public static OkHttpUtils provideOkHttpUtils() {
        return OkHttpUtils.getInstance();
    }
}
