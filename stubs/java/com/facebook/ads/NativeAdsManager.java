// Stand-in for Facebook Audience Network: loads native ads; with no ad server it fills the request
// with numbered test ads, as the network's test mode does, their icon and cover plain colours.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class NativeAdsManager {

    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError adError);
    }

    private Listener mListener;
    private final Context mContext;
    private final String mPlacementId;
    private final int mCount;
    private int mNext;

    public NativeAdsManager(Context context, String placementId, int count) {
        mContext = context;
        mPlacementId = placementId;
        mCount = count;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void loadAds() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mNext = 0;
                if (mListener != null) {
                    mListener.onAdsLoaded();
                }
            }
        });
    }

    /**
     * Always the requested count; the SDK gives how many ads loaded, possibly fewer.
     */
    public int getUniqueNativeAdCount() {
        return mCount;
    }

    /**
     * Never null and never repeats here; the SDK returns null before any ads load and cycles
     * through the loaded ones.
     */
    public NativeAd nextNativeAd() {
        mNext++;
        return new NativeAd(mPlacementId, mPlacementId + "_" + mNext, "Test ad " + mNext, "Sponsored test ad",
                "Learn more", null, image("icon", 128, 128, 0xFF1976D2), image("cover", 1200, 628, 0xFFFFB300));
    }

    private NativeAd.Image image(String name, int width, int height, int color) {
        File file = new File(mContext.getCacheDir(), "test_ad_" + name + ".png");
        if (!file.exists()) {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color);
            try {
                FileOutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
            } catch (IOException e) {
                // the image then fails to load, as an unreachable one does
            }
        }
        return new NativeAd.Image(Uri.fromFile(file).toString(), width, height);
    }
}
