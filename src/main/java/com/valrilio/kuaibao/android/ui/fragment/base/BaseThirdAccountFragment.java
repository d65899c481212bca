/*
 * Base fragment for signing in through Facebook or LINE; a successful login hands the provider's
 * access token to the subclass through facebookAccessToken or lineAccessToken. init creates a
 * CallbackManager, registers mFacebookCallback with the shared LoginManager and fetches the LINE
 * auth manager, so these members are null before init runs. Every outcome of either login logs an
 * analytics event for success, cancel or failure. Cancel and failure also show a toast. The LINE
 * callback hides the loading dialog and delivers the token on the UI thread. The dialog is also
 * hidden in onDestroy.
 */
package com.valrilio.kuaibao.android.ui.fragment.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.andview.refreshview.utils.LogUtils;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.analytics.flurry.EAnalyticsEvent;
import com.valrilio.kuaibao.android.ui.base.WBaseTopFragment;
import com.valrilio.kuaibao.android.ui.widget.dialog.ProgressHUBDialog;
import com.valrilio.kuaibao.android.utils.TDNewsUtil;
import com.valrilio.kuaibao.android.utils.ToastUtil;
import com.valrilio.kuaibao.android.v2.R;

import java.util.Map;

import jp.line.android.sdk.LineSdkContextManager;
import jp.line.android.sdk.login.LineAuthManager;
import jp.line.android.sdk.login.LineLoginFuture;
import jp.line.android.sdk.login.LineLoginFutureListener;

public abstract class BaseThirdAccountFragment extends WBaseTopFragment {

    /**
     * Never assigned in this class; showLoading and hideLoading do nothing while it is null.
     */
    protected ProgressHUBDialog  mLoading;

    /**
     * mFacebookCallback LoginManager注册
     */
    protected CallbackManager         mCallbackManager;

    /**
     * Obtained from the LINE SDK context in init.
     */
    protected LineAuthManager mAuthManager;

    /**
     * Success only forwards a token that is non-null and not blank. Otherwise it calls onError
     * below with the localized failure text, so a success event and then a failure event are both
     * logged and a failure toast is shown.
     */
    protected FacebookCallback<LoginResult> mFacebookCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess( final LoginResult loginResult) {
            BaseThirdAccountFragment.this.onEvent(BaseThirdAccountFragment.this.getActivity(), EAnalyticsEvent.LOGIN_FACEBOOK_LOGIN_ACTION_SUCCESS.getEventId(), false, new Map[0]);
            AccessToken accessToken = loginResult.getAccessToken();
            if (accessToken != null) {
                String token = accessToken.getToken();
                if (StringUtil.isNotBlank(token)) {
                    // Returning here keeps the failure path below from running after a good token.
                    facebookAccessToken(token);
                    return;
                }
            }
            onError(new FacebookException(BaseThirdAccountFragment.this.getString(R.string.facebook_login_failure)));
        }

        @Override
        public void onCancel() {
            BaseThirdAccountFragment.this.onEvent(BaseThirdAccountFragment.this.getActivity(), EAnalyticsEvent.LOGIN_FACEBOOK_LOGIN_ACTION_CANCEL.getEventId(), false, new Map[0]);
            Toast.makeText(BaseThirdAccountFragment.this.getActivity(), R.string.facebook_login_cancel, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError( final FacebookException error) {
            // Falls back to the localized failure text when the exception carries no message; for
            // the exception built in onSuccess the two texts are the same.
            String tip = error.getMessage();
            if (StringUtil.isBlank(tip)) {
                tip = BaseThirdAccountFragment.this.getString(R.string.facebook_login_failure);
            }
            BaseThirdAccountFragment.this.onEvent(BaseThirdAccountFragment.this.getActivity(), EAnalyticsEvent.LOGIN_FACEBOOK_LOGIN_ACTION_FAILURE.getEventId(), false, new Map[0]);
            Toast.makeText(BaseThirdAccountFragment.this.getActivity(), tip, Toast.LENGTH_SHORT).show();
        }
    };

    protected  LineLoginFutureListener mLineCallBack = new LineLoginFutureListener() {
        @Override
        public void loginComplete( LineLoginFuture future) {
            // Called before the detach check; hideLoading does its own activity checks, so it does
            // nothing once detached.
            hideLoading();
            // A result that arrives after the fragment left its activity has nowhere to go.
            if (getActivity() == null) {
                return;
            }
            // Any progress other than SUCCESS or CANCELED is treated as failure. A SUCCESS without
            // a token logs the success event and nothing else.
            switch (future.getProgress()) {
                case SUCCESS:
                    BaseThirdAccountFragment.this.onEvent(BaseThirdAccountFragment.this.getActivity(), EAnalyticsEvent.LOGIN_LINE_LOGIN_ACTION_SUCCESS.getEventId(), false, new Map[0]);
                    final jp.line.android.sdk.model.AccessToken accesToken = future.getAccessToken();
                    if (accesToken != null) {
                        TDNewsUtil.dbgLog("测试mLineCallBack：" + Thread.currentThread().getId());
                        // Copied into a final local so the Runnable below can capture it.
                        final String accessToken = accesToken.accessToken;
                        LogUtils.d("line测试：login success");
                        // 回到UI线程处理token
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                TDNewsUtil.dbgLog("测试runOnUiThread：" + Thread.currentThread().getId());
                                lineAccessToken(accessToken);
                            }
                        });
                    }
                    break;
                case CANCELED:
                    BaseThirdAccountFragment.this.onEvent(BaseThirdAccountFragment.this.getActivity(), EAnalyticsEvent.LOGIN_LINE_LOGIN_ACTION_CANCEL.getEventId(), false, new Map[0]);
                    ToastUtil.toast(BaseThirdAccountFragment.this.getActivity(), R.string.line_login_cancel);
                    break;
                default:
                    BaseThirdAccountFragment.this.onEvent(BaseThirdAccountFragment.this.getActivity(), EAnalyticsEvent.LOGIN_LINE_LOGIN_ACTION_FAILURE.getEventId(), false, new Map[0]);
                    ToastUtil.toast(BaseThirdAccountFragment.this.getActivity(), R.string.line_login_failure);
                    break;
            }
        }
    };

    /**
     * Facebook登录成功后传入token
     *
     * @param token
     */
    protected abstract void facebookAccessToken( String token);

    /**
     * Line登录成功后传入token
     *
     * @param accessToken
     */
    protected abstract void lineAccessToken( String accessToken);

    @Override
    protected void init( final Bundle savedInstanceState) {
        super.init(savedInstanceState);

        // The Facebook callback is bound to this per-instance manager rather than directly to the
        // fragment.
        mCallbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(mCallbackManager, mFacebookCallback);

        mAuthManager = LineSdkContextManager.getSdkContext().getAuthManager();
    }

    @Override
    protected View initBaseViews() {
        // The flag is set before the superclass builds the base views, so it is already in effect
        // while they are created.
        setNetOption(true);
        return super.initBaseViews();
    }

    @Override
    public void onActivityResult( final int requestCode, final int resultCode, final Intent data) {
        // Only delegates to the superclass.
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 加载状态
     */
    @Override
    public void showLoading() {
        // Skips showing over an activity that is already finishing.
        if (mLoading != null && !getActivity().isFinishing()) {
            com.torbeno.android.agnetty.utils.LogUtil.d("内存泄漏：showLoading");
            mLoading.show();
        }
    }

    /**
     * 加载结束
     */
    @Override
    public void hideLoading() {
        // Also checks for a null activity, so it can run after the fragment is detached, as from
        // the LINE callback or onDestroy.
        if (mLoading != null && getActivity() != null && !getActivity().isFinishing()) {
            com.torbeno.android.agnetty.utils.LogUtil.d("内存泄漏:hideLoading");
            mLoading.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        com.torbeno.android.agnetty.utils.LogUtil.d("内存泄漏：BaseThird-->onDestroy");
        // Dismisses before super.onDestroy so the dialog is not left showing over a destroyed
        // fragment.
        hideLoading();
        super.onDestroy();
    }

}
