// Stand-in for Facebook Audience Network: a banner that is never filled (no ad server here).
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout implements Ad {

    private final String mPlacementId;
    private AdListener mAdListener;

    /**
     * adSize is ignored here, while the SDK sizes the banner by it.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        mPlacementId = placementId;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd() {
        post(new Runnable() {
            @Override
            public void run() {
                if (mAdListener != null) {
                    mAdListener.onError(AdView.this, AdError.NO_FILL);
                }
            }
        });
    }

    public void destroy() {
        mAdListener = null;
        removeAllViews();
    }

    @Override
    public String getPlacementId() {
        return mPlacementId;
    }
}
