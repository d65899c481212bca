// Stand-in for Facebook Audience Network: loads native ads; with no ad server it fills the request
// with numbered test ads, as the network's test mode does.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NativeAdsManager {

    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError adError);
    }

    private Listener mListener;
    private final String mPlacementId;
    private final int mCount;
    private int mNext;

    public NativeAdsManager(Context context, String placementId, int count) {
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

    public int getUniqueNativeAdCount() {
        return mCount;
    }

    public NativeAd nextNativeAd() {
        mNext++;
        return new NativeAd(mPlacementId, mPlacementId + "_" + mNext, "Test ad " + mNext, "Sponsored test ad",
                "Learn more", null, null, null);
    }
}
