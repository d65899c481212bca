package com.valrilio.kuaibao.android.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.torbeno.android.agnetty.future.core.AgnettyFuture;
import com.torbeno.android.agnetty.future.core.AgnettyResult;
import com.torbeno.android.agnetty.utils.LogUtil;
import com.torbeno.android.wanews.wanewperm.CheckPermission;
import com.torbeno.android.wanews.wanewperm.PermissionBean;
import com.torbeno.android.wanews.wanewperm.listeners.PermissionListener;
import com.torbeno.android.wanews.wanewperm.utils.PermissionUtils;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.cst.enums.ESnsType;
import com.valrilio.kuaibao.android.data.bean.User;
import com.valrilio.kuaibao.android.data.bean.resp.UserResp;
import com.valrilio.kuaibao.android.listener.TDNewsFutureListener;
import com.valrilio.kuaibao.android.ui.dialog.LoginDialog;
import com.valrilio.kuaibao.android.utils.DeviceUtil;
import com.valrilio.kuaibao.android.utils.ToastUtil;
import com.valrilio.kuaibao.android.v2.R;
import com.valrilio.kuaibao.android.v2.wxapi.WXEntryActivity;

import java.util.List;

import jp.line.android.sdk.login.LineLoginFuture;
import jp.line.android.sdk.login.LineLoginFutureListener;

/**
 * Third-party sign-in (Facebook, Google, LINE, WeChat) and the account login dialog. Each
 * provider token is exchanged for a user with thirdLogin; the user goes to thirdLoginSuccess.
 */
public abstract class BaseLoginActivity extends WXEntryActivity implements WXEntryActivity.WxLoginListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private static final int SIGN_IN_CODE = 0;

    protected int mCurrentClickId;

    protected Handler mLoginHanlder = new Handler();

    protected AgnettyFuture mWxFuture;

    private CallbackManager mCallbackManager;

    private GoogleApiClient mGoogleApiClient;

    private ConnectionResult mConnectionResult;

    private boolean mGoogleSignIn;

    private boolean mIntentInProgress;

    private LoginDialog mLoginDialog;

    protected LineLoginFutureListener mLineCallBack = new LineLoginFutureListener() {
        @Override
        public void loginComplete(final LineLoginFuture future) {
            // May arrive off the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                    switch (future.getProgress()) {
                        case SUCCESS:
                            if (future.getAccessToken() != null) {
                                thirdLogin(future.getAccessToken().accessToken, ESnsType.LINE.getIndex());
                            }
                            break;
                        case CANCELED:
                            ToastUtil.toast(mAct, R.string.line_login_cancel);
                            break;
                        default:
                            ToastUtil.toast(mAct, R.string.line_login_failure);
                            break;
                    }
                }
            });
        }
    };

    abstract void thirdLoginSuccess(User user);

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        mCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                thirdLogin(loginResult.getAccessToken().getToken(), ESnsType.FACEBOOK.getIndex());
            }

            @Override
            public void onCancel() {
                ToastUtil.toast(mAct, R.string.facebook_login_cancel);
            }

            @Override
            public void onError(FacebookException error) {
                ToastUtil.toast(mAct, R.string.facebook_login_failure);
            }
        });
        mGoogleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).addApi(Plus.API).addScope(Plus.SCOPE_PLUS_LOGIN).build();
    }

    @Override
    protected void initBaseViews() {
        // The loading overlay must exist before the base views are built.
        setNetOption(true);
        super.initBaseViews();
    }

    @Override
    public void onClick(View v) {
        mCurrentClickId = v.getId();
        super.onClick(v);
    }

    /**
     * @return true when GET_ACCOUNTS is granted; otherwise asks for it and signs in once granted
     */
    protected boolean checkAccountPermission() {
        String permission = Manifest.permission.GET_ACCOUNTS;
        if (PermissionUtils.hasSelfPermissions(this, permission)) {
            return true;
        }
        CheckPermission.from(this).setPermissions(permission).setPermissionListener(new PermissionListener() {
            @Override
            public void permissionGranted() {
                gPlusSignIn();
            }

            @Override
            public void permissionDenied() {
            }

            @Override
            public void permissionDenied(List<PermissionBean> bean) {
            }

            @Override
            public void permissonDeniedAndNotAsk() {
            }
        }).check();
        return false;
    }

    protected void gPlusSignIn() {
        if (mGoogleApiClient.isConnecting()) {
            ToastUtil.toast(mAct, R.string.error_google_service_not_connected);
            return;
        }
        mGoogleSignIn = true;
        if (mGoogleApiClient.isConnected()) {
            onConnected(null);
        } else if (mConnectionResult != null && mConnectionResult.hasResolution()) {
            try {
                mIntentInProgress = true;
                mConnectionResult.startResolutionForResult(this, SIGN_IN_CODE);
            } catch (IntentSender.SendIntentException e) {
                mIntentInProgress = false;
                mGoogleApiClient.connect();
            }
        } else {
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        if (!mGoogleSignIn) {
            return;
        }
        mGoogleSignIn = false;
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    return GoogleAuthUtil.getToken(mAct, Plus.AccountApi.getAccountName(mGoogleApiClient),
                            "oauth2:https://www.googleapis.com/auth/plus.login");
                } catch (Exception e) {
                    LogUtil.e(e.toString());
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String token) {
                if (token == null) {
                    ToastUtil.toast(mAct, R.string.error_google_account_login_failed);
                } else {
                    thirdLogin(token, ESnsType.GOOGLE.getIndex());
                }
            }
        }.execute();
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        if (!connectionResult.hasResolution()) {
            mGoogleSignIn = false;
            ToastUtil.toast(mAct, R.string.error_google_account_login_failed);
        } else if (!mIntentInProgress) {
            mConnectionResult = connectionResult;
            if (mGoogleSignIn) {
                gPlusSignIn();
            }
        }
    }

    @Override
    public void onWxLoginResp(String code) {
        if (code == null) {
            hideLoading();
            return;
        }
        mWxFuture = TDNewsApplication.mNewHttpFuture.thirdLoginWeChat(code, newLoginListener());
    }

    private void thirdLogin(String token, int snsType) {
        TDNewsApplication.mNewHttpFuture.thirdLogin(token, snsType, DeviceUtil.getImei(this),
                DeviceUtil.getImsi(this), newLoginListener());
    }

    private TDNewsFutureListener newLoginListener() {
        return new TDNewsFutureListener(this) {
            @Override
            public void onStart(AgnettyResult result) {
                super.onStart(result);
                showLoading();
            }

            @Override
            public void onComplete(AgnettyResult result) {
                super.onComplete(result);
                thirdLoginSuccess(((UserResp) result.getAttach()).getData());
            }

            @Override
            public void onException(AgnettyResult result) {
                super.onException(result);
                Toast.makeText(mAct, getString(R.string.login_fail, result.getException().getMessage()),
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        };
    }

    /**
     * 账号登录对话框
     */
    protected void wanewsUserLogin() {
        if (mLoginDialog == null) {
            mLoginDialog = new LoginDialog(this, getString(R.string.common_login_tip));
        }
        mLoginDialog.show();
    }

    protected void wanewsUserErr() {
        if (mLoginDialog != null) {
            mLoginDialog.setLoginError(getString(R.string.password_error));
        }
    }

    protected void wanewsUserDismiss() {
        if (mLoginDialog != null) {
            mLoginDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SIGN_IN_CODE) {
            if (resultCode != RESULT_OK) {
                mGoogleSignIn = false;
            }
            mIntentInProgress = false;
            if (!mGoogleApiClient.isConnecting()) {
                mGoogleApiClient.connect();
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
        super.onDestroy();
    }
}
