// Stand-in for the Facebook Android SDK: a link to share.
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent {

    /**
     * The title and description are stored, but this stub has no getters for them, unlike the SDK
     * class.
     */
    private final String mTitle;
    private final String mDescription;
    private final Uri mUrl;

    private ShareLinkContent(Builder builder) {
        mTitle = builder.mTitle;
        mDescription = builder.mDescription;
        mUrl = builder.mUrl;
    }

    public Uri getContentUrl() {
        return mUrl;
    }

    public static final class Builder {
        private String mTitle;
        private String mDescription;
        private Uri mUrl;

        public Builder setContentTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setContentDescription(String description) {
            mDescription = description;
            return this;
        }

        public Builder setContentUrl(Uri url) {
            mUrl = url;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
