// Stand-in for the Facebook Android SDK: holds the login and share callbacks of one screen.
package com.facebook;

import android.content.Intent;

public class CallbackManager {

    public FacebookCallback mLoginCallback;
    public FacebookCallback mShareCallback;

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /** Results reach the callbacks directly, never through an activity result. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
