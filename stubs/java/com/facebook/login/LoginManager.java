// Stand-in for the Facebook Android SDK: signs in a fixed local test account and answers the
// screen's registered callback with its token.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.HashSet;

public class LoginManager {

    public static final String TEST_ACCOUNT = "local.tester";

    private static LoginManager sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private CallbackManager mCallbackManager;

    public static synchronized LoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoginManager();
        }
        return sInstance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.mLoginCallback = callback;
        mCallbackManager = callbackManager;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(permissions);
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        logIn(permissions);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(permissions);
    }

    public void logInWithPublishPermissions(Fragment fragment, Collection<String> permissions) {
        logIn(permissions);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    /**
     * Succeeds at once with no login screen, ignores the activity or fragment, denies no
     * permission, and answers only the most recently registered callback manager; the SDK runs its
     * login flow and reports through onActivityResult.
     */
    private void logIn(final Collection<String> permissions) {
        final CallbackManager callbackManager = mCallbackManager;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                AccessToken token = new AccessToken("fb-token-" + TEST_ACCOUNT, "fb-" + TEST_ACCOUNT, permissions);
                AccessToken.setCurrentAccessToken(token);
                if (callbackManager != null && callbackManager.mLoginCallback != null) {
                    callbackManager.mLoginCallback.onSuccess(new LoginResult(token, new HashSet<>(permissions), new HashSet<String>()));
                }
            }
        });
    }
}
