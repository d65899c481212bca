// Stand-in for Google Play services: the Google sign-in button.
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class SignInButton extends Button {

    public static final int SIZE_ICON_ONLY = 2;

    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Sign in with Google");
    }

    public void setSize(int size) {
        // This stub changes only the label, not the drawn button.
        setText(size == SIZE_ICON_ONLY ? "G" : "Sign in with Google");
    }
}
