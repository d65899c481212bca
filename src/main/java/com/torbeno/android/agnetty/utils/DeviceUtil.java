/*
 * Reads the screen width in pixels and the density from the context's resources; getDevice builds
 * a new Device on every call.
 */
package com.torbeno.android.agnetty.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class DeviceUtil {

    public static Device getDevice(Context context) {
        return new Device(context);
    }

    public static class Device {

        /**
         * Fetched once in the constructor; both getters read fields of this object.
         */
        private DisplayMetrics mDm;

        public Device(Context context) {
            mDm = context.getResources().getDisplayMetrics();
        }

        public int getWidth() {
            return mDm.widthPixels;
        }

        public float getDensity() {
            return mDm.density;
        }
    }
}
