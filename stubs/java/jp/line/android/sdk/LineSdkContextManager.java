// Stand-in for the LINE SDK: holds the SDK context.
package jp.line.android.sdk;

import android.content.Context;

public final class LineSdkContextManager {

    private static LineSdkContext sSdkContext = new LineSdkContext();

    public static void initialize(Context context) {
        sSdkContext = new LineSdkContext();
    }

    public static LineSdkContext getSdkContext() {
        return sSdkContext;
    }
}
