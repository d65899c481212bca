// Stand-in for the Facebook Android SDK: a button that logs in through LoginManager, or logs out.
package com.facebook.login.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.List;

public class LoginButton extends Button implements View.OnClickListener {

    private List<String> mPermissions = new ArrayList<>();
    private Fragment mFragment;

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public LoginButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setText("Log in with Facebook");
        setOnClickListener(this);
    }

    public void setReadPermissions(List<String> permissions) {
        mPermissions = permissions;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        LoginManager.getInstance().registerCallback(callbackManager, callback);
    }

    public void setFragment(Fragment fragment) {
        mFragment = fragment;
    }

    /**
     * Logs out at once and keeps its login text; the SDK's button asks to confirm logout and shows
     * a log-out label while signed in.
     */
    @Override
    public void onClick(View v) {
        if (AccessToken.getCurrentAccessToken() != null) {
            LoginManager.getInstance().logOut();
        } else if (mFragment != null) {
            LoginManager.getInstance().logInWithReadPermissions(mFragment, mPermissions);
        } else {
            LoginManager.getInstance().logInWithReadPermissions((android.app.Activity) getContext(), mPermissions);
        }
    }
}
