// Stand-in for Facebook Audience Network: a native ad's texts and images.
package com.facebook.ads;

import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class NativeAd implements Ad {

    private final String mPlacementId;
    private final String mId;
    private final String mTitle;
    private final String mBody;
    private final String mCallToAction;
    private final String mSocialContext;
    private final Image mIcon;
    private final Image mCoverImage;
    private View mView;

    public NativeAd(String placementId, String id, String title, String body, String callToAction,
                    String socialContext, Image icon, Image coverImage) {
        mPlacementId = placementId;
        mId = id;
        mTitle = title;
        mBody = body;
        mCallToAction = callToAction;
        mSocialContext = socialContext;
        mIcon = icon;
        mCoverImage = coverImage;
    }

    /**
     * Loads through Universal Image Loader here, so its ImageLoader must be initialised first; the
     * SDK downloads the image itself.
     */
    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        if (image != null) {
            ImageLoader.getInstance().displayImage(image.getUrl(), imageView);
        }
    }

    @Override
    public String getPlacementId() {
        return mPlacementId;
    }

    public String getId() {
        return mId;
    }

    public String getAdTitle() {
        return mTitle;
    }

    public String getAdBody() {
        return mBody;
    }

    public String getAdCallToAction() {
        return mCallToAction;
    }

    public String getAdSocialContext() {
        return mSocialContext;
    }

    public Image getAdIcon() {
        return mIcon;
    }

    public Image getAdCoverImage() {
        return mCoverImage;
    }

    /**
     * Only stores the view: no click handling or impression reporting is set up, unlike the SDK,
     * which does both.
     */
    public void registerViewForInteraction(View view) {
        mView = view;
    }

    public static class Image {
        private final String mUrl;
        private final int mWidth;
        private final int mHeight;

        public Image(String url, int width, int height) {
            mUrl = url;
            mWidth = width;
            mHeight = height;
        }

        public String getUrl() {
            return mUrl;
        }

        public int getWidth() {
            return mWidth;
        }

        public int getHeight() {
            return mHeight;
        }
    }
}
