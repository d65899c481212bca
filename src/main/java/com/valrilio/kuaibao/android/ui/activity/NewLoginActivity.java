/*
 * Login screen that offers Facebook, Google, LINE, WeChat, anonymous and account login, plus links
 * to registration and the service terms. Each button in onClick starts its SDK call or flow and
 * mostly logs an analytics event; third-party results return through the thirdLoginSuccess
 * override, which saves the user and asks the channel-theme presenter whether themes should be
 * shown. renderData then opens either the theme picker or the main screen and closes this page,
 * while account login goes through the register presenter and ends in onSuccess or onFailure.
 * Anonymous login first checks phone-state and storage permissions but runs whatever the
 * permission outcome, and back presses are intercepted so that two presses within two seconds exit
 * the app.
 */
package com.valrilio.kuaibao.android.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.andview.refreshview.utils.LogUtils;
import com.facebook.login.LoginManager;
import com.torbeno.android.agnetty.future.core.AgnettyResult;
import com.torbeno.android.agnetty.utils.ListUtil;
import com.torbeno.android.agnetty.utils.StorageUtil;
import com.torbeno.android.wanews.wanewperm.CheckPermission;
import com.torbeno.android.wanews.wanewperm.PermissionBean;
import com.torbeno.android.wanews.wanewperm.listeners.PermissionListener;
import com.torbeno.android.wanews.wanewperm.utils.PermissionUtils;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.analytics.flurry.EAnalyticsEvent;
import com.valrilio.kuaibao.android.cst.TDNewsCst;
import com.valrilio.kuaibao.android.cst.enums.EAnalyticsSource;
import com.valrilio.kuaibao.android.cst.enums.EGoogleAnalyticsKEY;
import com.valrilio.kuaibao.android.data.bean.ChannelTheme;
import com.valrilio.kuaibao.android.data.bean.User;
import com.valrilio.kuaibao.android.data.source.Injection;
import com.valrilio.kuaibao.android.event.EventUtil;
import com.valrilio.kuaibao.android.listener.TDNewsFutureListener;
import com.valrilio.kuaibao.android.mvp.presenter.RegisterPresenter;
import com.valrilio.kuaibao.android.mvp.view.BaseListView;
import com.valrilio.kuaibao.android.mvp.view.BaseView;
import com.valrilio.kuaibao.android.ui.DispatchManager;
import com.valrilio.kuaibao.android.ui.activity.channel.ChannelThemePresenter;
import com.valrilio.kuaibao.android.ui.base.BaseDialog;
import com.valrilio.kuaibao.android.ui.dialog.PermissionDialog;
import com.valrilio.kuaibao.android.utils.DeviceUtil;
import com.valrilio.kuaibao.android.utils.ToastUtil;
import com.valrilio.kuaibao.android.v2.R;
import com.valrilio.kuaibao.android.v2.wxapi.WxCurrPage;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.line.android.sdk.LineSdkContextManager;
import jp.line.android.sdk.login.LineAuthManager;

public class NewLoginActivity extends BaseLoginActivity implements BaseView, BaseListView<ChannelTheme> {

    /**
     * Handles account login; since it is given this activity as its view, its outcome arrives
     * through onSuccess or onFailure.
     */
    private RegisterPresenter mRegisterPresenter;

    /**
     * Decides after a successful login whether channel themes should be offered; its list comes
     * back through renderData.
     */
    private ChannelThemePresenter mThemePresenter;


    private TextView mServiceTermsTv;

    private TextView mRegister;
    private TextView mLogin;

    /**
     * Time of the last back press that showed the exit tip; starting at 0 means the first press
     * always shows the tip, because current millis minus 0 is far above 2000.
     */
    private long exitTime = 0;

    @Override
    public void onStart() {
        super.onStart();
        // Logged on every onStart, so returning to this page from another screen counts as another
        // show.
        onEvent(this, EAnalyticsEvent.LOGIN_SHOW.getEventId(), false);
    }

    @Override
    protected void initLayout() {
        setNetOption(true);
        setContentView(R.layout.activity_login_new);
    }

    @Override
    protected void initSwipeBackData() {
        super.initSwipeBackData();
        // Swipe-back is turned off, so this page can only be left through back-key handling or by
        // a screen change that follows a login.
        setSwipeBackEnable(false);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setWxLoginListener(this);
        // Both presenters get the application context and this activity as their view.
        mRegisterPresenter = new RegisterPresenter(getApplicationContext());
        mRegisterPresenter.setView(this);
        mThemePresenter = new ChannelThemePresenter(this.getApplicationContext());
        mThemePresenter.setView(this);


        findViewById(R.id.id_login_fb).setOnClickListener(this);
        findViewById(R.id.id_login_google).setOnClickListener(this);
        findViewById(R.id.id_login_line).setOnClickListener(this);
        ImageView wxLogo = (ImageView) findViewById(R.id.id_login_wechat);
        // The WeChat button is hidden when the application flag says WeChat is unavailable, so its
        // click case below is only reachable when the flag is set.
        wxLogo.setVisibility(TDNewsApplication.mWxIsAvailable ? View.VISIBLE : View.GONE);
        wxLogo.setOnClickListener(this);
        //匿名登陆,账号登陆，注册
        findViewById(R.id.id_anonyLogin).setOnClickListener(this);
        findViewById(R.id.id_wanewsLogin).setOnClickListener(this);

        mRegister = (TextView) findViewById(R.id.id_register_tv);
        mRegister.setOnClickListener(this);
        mLogin = (TextView) findViewById(R.id.id_login_tv);
        mLogin.setOnClickListener(this);


        mServiceTermsTv = (TextView) findViewById(R.id.service_terms_tv);
        mServiceTermsTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        mServiceTermsTv.getPaint().setAntiAlias(true);//抗锯齿
        mServiceTermsTv.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the login page as the current WeChat page each time it comes to the front.
        setPageType(WxCurrPage.NEW_LOGIN.getType());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The theme presenter is destroyed and the pending WeChat request, if any, is cancelled
        // and cleared when the page goes away.
        if (mThemePresenter != null) {
            mThemePresenter.destroy();
        }
        if (mWxFuture != null) {
            mWxFuture.cancel();
            mWxFuture = null;
        }
    }


    @Override
    public void onClick(View v) {
        // Whatever case runs, the click is also passed to the base class after the switch.
        switch (v.getId()) {
            case R.id.id_login_fb:
                LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList(TDNewsCst.FACEBOOK_PERMISSIONS));
                onEvent(EAnalyticsEvent.LOGIN_FACEBOOK_ACTION.getEventId());
                break;
            case R.id.id_login_wechat:
                // 通过微信SDK请求授权登录
                showLoading();
                SendAuth.Req req = new SendAuth.Req();
                // Scope snsapi_userinfo asks WeChat for the user's profile, and state is sent as
                // the fixed value "none".
                req.scope = "snsapi_userinfo";
                req.state = "none";
                TDNewsApplication.mWechatApi.sendReq(req);
                break;
            case R.id.id_login_google:
                // Google sign-in starts only when the account permission check passes, but the
                // click event is logged either way.
                if (checkAccountPermission()) {
                    gPlusSignIn();
                }
                onEvent(EAnalyticsEvent.LOGIN_GOOGLE_ACTION.getEventId());
                break;
            case R.id.id_login_line:
                showLoading();
                // The LINE login result is delivered to mLineCallBack, which the base class holds.
                LineAuthManager authManager = LineSdkContextManager.getSdkContext().getAuthManager();
                authManager.login(this)
                        .addFutureListener(mLineCallBack);
                onEvent(EAnalyticsEvent.LOGIN_LINE_ACTION.getEventId());
                break;
            case R.id.id_anonyLogin://匿名登陆
                // The anonymous-login event is logged inside the runnable, so it is recorded only
                // when the login request is actually started.
                checkPermissionForPhoneState(new Runnable() {
                    @Override
                    public void run() {
                        checkAnonymous();
                        onEvent(EAnalyticsEvent.LOGIN_ANONYMOUS_ACTION.getEventId());
                    }
                });

                break;
            case R.id.id_wanewsLogin://注册登陆
            // Both account-login buttons fall through to the same handler and event.
            case R.id.id_login_tv:
                wanewsUserLogin();
                onEvent(EAnalyticsEvent.LOGIN_EMAIL_ACTION.getEventId());
                break;
            case R.id.id_register_tv:
                DispatchManager.startActivity(this, RegisterActivity.class);
                onEvent(EAnalyticsEvent.LOGIN_EMAIL_REGISTER_ACTION.getEventId());
                break;
            case R.id.service_terms_tv: // 服务条款
                DispatchManager.goServiceTermsActivity(this);
                break;
        }
        super.onClick(v);
    }


    //检测电话状态和存储权限，之后执行nextEvent
    private void checkPermissionForPhoneState(Runnable nextEvent) {


        // All three permissions must already be granted for the dialog to be skipped.
        final String[] permissionUser = new String[]{Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        boolean isGranted = PermissionUtils.hasSelfPermissions(this, permissionUser);
        if (!isGranted) {
            final PermissionDialog permissionDialog = new PermissionDialog(this,
                    getString(com.valrilio.kuaibao.android.v2.R.string.setting_dialog_title),
                    getString(com.valrilio.kuaibao.android.v2.R.string.dialog_request_phone_state_permission));

            // The explanatory dialog comes before the system prompt; its cancel button skips the
            // system prompt but still continues to login.
            permissionDialog.show();
            permissionDialog.setOnDoubleListener(new BaseDialog.OnLeftListener() {
                @Override
                public void onLeft() {

                    permissionDialog.dismiss();
                    // On cancel, login proceeds without the permissions, and the button's label is
                    // logged as the dialog choice.
                    mLoginHanlder.post(nextEvent);
                    EventUtil.setEventParameter(NewLoginActivity.this,
                            EAnalyticsEvent.PERMISSION_DIALOG_SHOW.getEventId(),
                            NewLoginActivity.this.getString(com.wanews.ctv.imageload.R.string
                                    .common_cancel));
                }
            }, new BaseDialog.OnRightListener() {
                @Override
                public void onRight() {
                    permissionDialog.dismiss();
                    // On confirm, the system permission flow decides, and nextEvent still runs
                    // afterwards whatever the outcome.
                    checkUserPermission(permissionUser, nextEvent);
                    EventUtil.setEventParameter(NewLoginActivity.this,
                            EAnalyticsEvent.PERMISSION_DIALOG_SHOW.getEventId(),
                            NewLoginActivity.this.getString(com.wanews.ctv.imageload.R.string
                                    .common_ok));
                }
            });
        } else {
            // Every path posts nextEvent to mLoginHanlder rather than calling it inline, so it
            // runs from the handler's queue in all cases.
            mLoginHanlder.post(nextEvent);
        }
    }

    /**
     * 用户权限判断
     *
     * @param permissionUser
     * @param nextEvent
     */
    private void checkUserPermission(String[] permissionUser, Runnable nextEvent) {
        CheckPermission.from(mAct)
                .setPermissions(permissionUser)
                .setPermissionListener(new PermissionListener() {
                    @Override
                    public void permissionGranted() {
                        // Storage state is initialised again before login continues, because
                        // storage access has just been granted.
                        StorageUtil.initStroageState();
                        mLoginHanlder.post(nextEvent);
                    }

                    @Override
                    public void permissionDenied() {
                        LogUtils.d("-----> checkUserPermission permissionDenied");
                        // A denial still posts nextEvent, so anonymous login goes ahead without
                        // the permissions.
                        mLoginHanlder.post(nextEvent);
                    }

                    @Override
                    public void permissionDenied(List<PermissionBean> bean) {
                        // These two callbacks also post nextEvent, so it still runs on these
                        // outcomes.
                        LogUtils.d("-----> checkUserPermission permissionDenied List: ");
                        mLoginHanlder.post(nextEvent);

                    }

                    @Override
                    public void permissonDeniedAndNotAsk() {
                        LogUtils.d("-----> checkUserPermission permissonDeniedAndNotAsk");
                        // Even a denial with the do-not-ask-again choice continues to login.
                        mLoginHanlder.post(nextEvent);

                    }
                })
                .check();
    }

    /**
     * 使用设备的imei和imsi进行匿名登录
     */
    private void checkAnonymous() {
        // 获取IMEI，IMSI设备唯一标识如下：
        String imei = DeviceUtil.getImei(this);
        // Anonymous login identifies the user only by these two device identifiers; every other
        // argument is null or 0.
        String imsi = DeviceUtil.getImsi(this);
        TDNewsApplication.mNewHttpFuture.anonymous(
                null,
                null,
                imei,
                imsi,
                null,
                0,
                0,
                0,
                new TDNewsFutureListener(this) {

                    @Override
                    public void onStart(AgnettyResult result) {
                        super.onStart(result);
                        // The loading indicator is shown when the request starts and hidden in
                        // onFinish.
                        NewLoginActivity.this.showLoading();
                    }

                    @Override
                    public void onComplete(AgnettyResult result) {
                        super.onComplete(result);
                        // On success, the same channel-theme check as third-party login picks the
                        // next screen.
                        NewLoginActivity.this.checkChannelThemeShow();

                    }

                    @Override
                    public void onException(AgnettyResult result) {
                        super.onException(result);
                        // The failure toast inserts the exception message into the login_fail
                        // string, and the page stays open.
                        Toast.makeText(NewLoginActivity.this, NewLoginActivity.this.getString(R.string.login_fail, result.getException().getMessage
                                ()), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        NewLoginActivity.this.hideLoading();
                    }
                });
    }

    @Override
    void thirdLoginSuccess(User user) {
        // The third-party user is saved in the user data source before the theme check, which then
        // decides the next screen.
        Injection.provideUserDataSource(getApplicationContext()).setUser(user);
        checkChannelThemeShow();
    }


    /**
     * 事件统计
     *
     */
    public void onEvent(final String eventId) {
        // Builds one parameter map per analytics source: the Flurry map stays empty, while the
        // Google Analytics map records this screen's class name, the event id as label, category
        // "UI" and action "click".
        HashMap<String, Map<String, String>> eventParameter = new HashMap<String, Map<String, String>>() {
            {
                put(EAnalyticsSource.FLURRY.getName(), new HashMap<String, String>() {

                });
                put(EAnalyticsSource.GOOGLEANALYTICS.getName(), new HashMap<String, String>() {
                    {
                        put(EGoogleAnalyticsKEY.SCREEN.getName(), NewLoginActivity.class.getSimpleName());
                        put(EGoogleAnalyticsKEY.LABEL.getName(), eventId);
                        put(EGoogleAnalyticsKEY.CATEGORY.getName(), "UI");
                        put(EGoogleAnalyticsKEY.ACTION.getName(), "click");
                    }
                });
            }
        };

        onEvent(getApplicationContext(), eventId, eventParameter);
    }


    /**
     * 账号登录
     *
     * @param account
     * @param password
     */
    public void login(String account, String password) {
        // The presenter's result comes back through onSuccess or onFailure below.
        mRegisterPresenter.login(account, password);

    }

    @Override
    public void renderData(List<ChannelTheme> data) {
        // An empty theme list goes straight to the main screen; otherwise the theme picker gets
        // the list. The login page closes in both cases.
        if (ListUtil.isEmpty(data)) {
            DispatchManager.goMainActivity(this);
            finish();
        } else {
            DispatchManager.goChannelThemeActivity(this, data);
            finish();
        }
    }

    @Override
    public void renderDataFromLocal(List<ChannelTheme> data) {

    }

    @Override
    public void onSuccess() {
        // On account-login success the login dialog is closed, the main screen opens and this page
        // finishes.
        wanewsUserDismiss();
        DispatchManager.goMainActivity(this);
        finish();
    }

    @Override
    public void onFailure() {
        // On failure, the account-login form shows an error and the page stays open.
        wanewsUserErr();
    }

    public void checkChannelThemeShow() {

        // Started after every successful anonymous or third-party login; the answer arrives in
        // renderData.
        mThemePresenter.checkChannelThemeShow();
    }


    /**
     * 拦截Back键, 按下时走退出应用的逻辑
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key is always consumed here, so the base class never sees it.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Only the first ACTION_DOWN counts; holding the key (repeat count above 0) or
            // releasing it does not trigger a second exit step.
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                exitApp();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 退出应用
     */
    private void exitApp() {
        // Example: a press at 10000 ms with exitTime 0 gives 10000 > 2000, so the tip shows and
        // exitTime becomes 10000. A press at 11500 gives 1500, which is not above 2000, so the app
        // exits. A press at 12500 would show the tip again, and a press exactly 2000 ms later
        // still exits.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            ToastUtil.showToastMid(mAct, R.string.common_exit_tip);
            exitTime = System.currentTimeMillis();
        } else {
            if (TDNewsApplication.mActivity != null) {
                if (TDNewsApplication.mActivity.get(0) != null) {
                    // Finishes the first activity in the application's list, then this page.
                    TDNewsApplication.mActivity.get(0).finish();
                }
            }
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
