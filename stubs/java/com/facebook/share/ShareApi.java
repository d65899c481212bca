// Stand-in for the Facebook Android SDK: posts a link as the signed-in user, without a dialog.
package com.facebook.share;

import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareLinkContent;

public final class ShareApi {

    public static void share(final ShareLinkContent content, final FacebookCallback<Sharer.Result> callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AccessToken token = AccessToken.getCurrentAccessToken();
                if (token == null) {
                    callback.onError(new FacebookException("ShareApi requires a logged in user"));
                } else {
                    callback.onSuccess(new Sharer.Result(postId(token, content)));
                }
            }
        });
    }

    /**
     * This stub makes the post id from the user id and the link's hash, with "guest" when there is
     * no token; the SDK takes it from the Graph API reply.
     */
    public static String postId(AccessToken token, ShareLinkContent content) {
        return (token != null ? token.getUserId() : "guest") + "_" + Math.abs(String.valueOf(content.getContentUrl()).hashCode());
    }
}
