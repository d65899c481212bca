// Stand-in for the LINE SDK: logs in a fixed local test account; the future completes on the
// main thread with a token made from that account.
package jp.line.android.sdk.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import jp.line.android.sdk.model.AccessToken;

public class LineAuthManager {

    public static final String TEST_ACCOUNT = "local.tester";

    private AccessToken mAccessToken;

    public LineLoginFuture login(Activity activity) {
        final LineLoginFuture future = new LineLoginFuture();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mAccessToken = new AccessToken("line-token-" + TEST_ACCOUNT);
                future.complete(LineLoginFuture.ProgressOfLogin.SUCCESS, mAccessToken);
            }
        });
        return future;
    }

    public void logout() {
        mAccessToken = null;
    }
}
