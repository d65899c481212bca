// Stand-in for the LINE SDK: a LINE access token.
package jp.line.android.sdk.model;

public class AccessToken {

    public final String accessToken;

    public AccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
