/*
 * Wires Facebook login into a fragment and only logs the outcome. `init` creates a
 * `CallbackManager` and registers the shared `mFacebookCallback` with `LoginManager`. `initViews`
 * then hands the same manager and callback to the `LoginButton`, so it relies on `init` having set
 * `mCallbackManager` first. `onActivityResult` forwards the login activity's result to the
 * manager, which dispatches it to the callback. On success the callback logs the granted
 * permissions, the declined permissions and the access token; the cancel and error handlers have
 * empty bodies.
 */
package com.valrilio.kuaibao.android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.torbeno.android.agnetty.utils.LogUtil;
import com.valrilio.kuaibao.android.cst.TDNewsCst;
import com.valrilio.kuaibao.android.ui.base.WBaseFullFragment;
import com.valrilio.kuaibao.android.v2.R;

import java.util.Arrays;
import java.util.Set;

public class FacebookFragment extends WBaseFullFragment {
    private LoginButton  mFBLoginBtn;
    private CallbackManager mCallbackManager;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // One manager serves both registrations below, so a result forwarded in `onActivityResult`
        // reaches whichever registration started the login.
        mCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mCallbackManager, mFacebookCallback);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.fragment_facebook_login);
    }

    @Override
    protected void initViews() {
        mFBLoginBtn = (LoginButton)findViewById(R.id.facebook_login_btn);
        // Read permissions come from the `TDNewsCst.FACEBOOK_PERMISSIONS` array, wrapped as a
        // list.
        mFBLoginBtn.setReadPermissions(Arrays.asList(TDNewsCst.FACEBOOK_PERMISSIONS));
        // If using in a fragment
        mFBLoginBtn.registerCallback(mCallbackManager, mFacebookCallback);
        // Binding the button to this fragment sends the login activity's result back to this
        // fragment's `onActivityResult` instead of the host activity's.
        mFBLoginBtn.setFragment(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forward, the manager never sees the result and none of the callback methods
        // run.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * As a field initializer this runs during construction, before `init`, so the callback is
     * already non-null when `init` and `initViews` register it.
     */
    private FacebookCallback<LoginResult> mFacebookCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            Set<String> permisions = loginResult.getRecentlyGrantedPermissions();
            for(String permision : permisions){
                LogUtil.d("------> granted permission="+permision);
            }

            Set<String> deniedPermisions = loginResult.getRecentlyDeniedPermissions();
            for(String permision : deniedPermisions){
                LogUtil.d("------> dedeclined permission="+permision);
            }

            // The token is only written to the debug log and is not stored anywhere.
            AccessToken accessToken = loginResult.getAccessToken();

            LogUtil.d("------> accessTokens="+accessToken.toString());

        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onError(FacebookException error) {
        }
    };

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

}
