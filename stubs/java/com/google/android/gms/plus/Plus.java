// Stand-in for Google+ (Play services): the signed-in account is a fixed local test account.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

public final class Plus {

    public static final Api API = new Api();
    public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");
    public static final Account AccountApi = new Account();

    public static final class Account {
        public static final String TEST_ACCOUNT = "local.tester@gmail.com";

        public String getAccountName(GoogleApiClient client) {
            return client.isConnected() ? TEST_ACCOUNT : null;
        }

        /** The only account stays the default: the next sign-in picks it again. */
        public void clearDefaultAccount(GoogleApiClient client) {
        }
    }
}
