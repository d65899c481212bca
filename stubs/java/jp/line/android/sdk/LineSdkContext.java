// Stand-in for the LINE SDK: the SDK context and its login manager.
package jp.line.android.sdk;

import jp.line.android.sdk.login.LineAuthManager;

public class LineSdkContext {

    private final LineAuthManager mAuthManager = new LineAuthManager();

    public LineAuthManager getAuthManager() {
        return mAuthManager;
    }
}
