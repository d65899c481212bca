// Stand-in for the Facebook Android SDK: the signed-in user's access token.
package com.facebook;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AccessToken {

    private static AccessToken sCurrent;
    static final List<AccessTokenTracker> sTrackers = new ArrayList<>();

    private final String mToken;
    private final String mUserId;
    private final Collection<String> mPermissions;

    /**
     * The SDK has no three-argument constructor; its tokens also carry an application id, declined
     * permissions, a source and expiry and refresh times, none of which this stub keeps.
     */
    public AccessToken(String token, String userId, Collection<String> permissions) {
        mToken = token;
        mUserId = userId;
        mPermissions = permissions;
    }

    public static AccessToken getCurrentAccessToken() {
        return sCurrent;
    }

    /**
     * The token is held only in this static field, unlike the SDK, which caches it across
     * restarts; trackers are also called synchronously here, not through a broadcast.
     */
    public static void setCurrentAccessToken(AccessToken token) {
        AccessToken old = sCurrent;
        sCurrent = token;
        for (AccessTokenTracker tracker : new ArrayList<>(sTrackers)) {
            tracker.onCurrentAccessTokenChanged(old, token);
        }
    }

    public String getToken() {
        return mToken;
    }

    public String getUserId() {
        return mUserId;
    }

    @Override
    public String toString() {
        return "{AccessToken token:" + mToken + " userId:" + mUserId + " permissions:" + mPermissions + "}";
    }
}
