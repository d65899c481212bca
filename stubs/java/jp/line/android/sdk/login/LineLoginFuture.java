// Stand-in for the LINE SDK: the pending result of a login.
package jp.line.android.sdk.login;

import java.util.ArrayList;
import java.util.List;

import jp.line.android.sdk.model.AccessToken;

public class LineLoginFuture {

    public enum ProgressOfLogin {
        STARTED, SUCCESS, FAILED, CANCELED
    }

    private final List<LineLoginFutureListener> mListeners = new ArrayList<>();
    private ProgressOfLogin mProgress = ProgressOfLogin.STARTED;
    private AccessToken mAccessToken;

    public void addFutureListener(LineLoginFutureListener listener) {
        if (mProgress == ProgressOfLogin.STARTED) {
            mListeners.add(listener);
        } else {
            listener.loginComplete(this);
        }
    }

    void complete(ProgressOfLogin progress, AccessToken accessToken) {
        mProgress = progress;
        mAccessToken = accessToken;
        for (LineLoginFutureListener listener : mListeners) {
            listener.loginComplete(this);
        }
        mListeners.clear();
    }

    public ProgressOfLogin getProgress() {
        return mProgress;
    }

    public AccessToken getAccessToken() {
        return mAccessToken;
    }
}
