// Stand-in for the Facebook Android SDK: the share dialog, which reports the share to the
// registered callback.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {

    private CallbackManager mCallbackManager;

    public ShareDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        callbackManager.mShareCallback = callback;
        mCallbackManager = callbackManager;
    }

    /**
     * This stub shows no dialog and waits for no activity result: the registered callback always
     * gets success on the main thread.
     */
    public void show(final ShareLinkContent content) {
        if (mCallbackManager == null || mCallbackManager.mShareCallback == null) {
            return;
        }
        final FacebookCallback callback = mCallbackManager.mShareCallback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(new Sharer.Result(ShareApi.postId(AccessToken.getCurrentAccessToken(), content)));
            }
        });
    }
}
