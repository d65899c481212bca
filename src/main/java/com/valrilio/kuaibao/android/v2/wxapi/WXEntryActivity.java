/*
 * Receives WeChat's authorization answer and routes its code to whichever page asked for it. The
 * asking page records its kind and listener through the setters, which write static fields, so the
 * separate instance WeChat later starts sees them. init and onNewIntent pass the intent to the
 * SDK, which calls onResp on this object; a login gets the code directly, while a binding first
 * exchanges it with the server and reports the outcome.
 */
package com.valrilio.kuaibao.android.v2.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.torbeno.android.agnetty.future.core.AgnettyResult;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.data.bean.resp.StringResp;
import com.valrilio.kuaibao.android.listener.TDNewsFutureListener;
import com.valrilio.kuaibao.android.ui.base.BaseSwipeBackActivity;

/**
 * WeChat callback activity. Started by WeChat with the authorization answer, it hands the code to
 * the page recorded by setPageType (login: the login listener; binding: thirdAuthWeChat, then the
 * auth listener) and finishes. Pages that ask WeChat extend it to register their listener.
 */
public class WXEntryActivity extends BaseSwipeBackActivity implements IWXAPIEventHandler {

    /**
     * Holds a WxCurrPage type, 0 until setPageType is called; since NEW_LOGIN is 0, an unset page
     * is treated as a login.
     */
    private static int sPageType;

    private static WxLoginListener sWxLoginListener;

    private static WxAuthListener sWxAuthListener;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // The activity finishes only when the SDK reports the intent as handled, and by then
        // onResp has already run.
        if (TDNewsApplication.mWechatApi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that a later getIntent returns this answer and not the one
        // that first started the activity.
        setIntent(intent);
        if (TDNewsApplication.mWechatApi.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    protected void initLayout() {
    }

    @Override
    protected void initViews() {
    }

    public void setPageType(int pageType) {
        sPageType = pageType;
    }

    public void setWxLoginListener(WxLoginListener listener) {
        sWxLoginListener = listener;
    }

    public void setWxAuthListener(WxAuthListener listener) {
        sWxAuthListener = listener;
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only authorization answers are routed; any other response type is dropped without
        // reaching a listener.
        if (!(resp instanceof SendAuth.Resp)) {
            return;
        }
        // Any error code other than OK, such as a refusal or a cancel, yields a null code.
        String code = resp.errCode == BaseResp.ErrCode.ERR_OK ? ((SendAuth.Resp) resp).code : null;
        if (sPageType == WxCurrPage.NEW_LOGIN.getType()) {
            if (sWxLoginListener != null) {
                sWxLoginListener.onWxLoginResp(code);
            }
        } else if (sWxAuthListener != null) {
            // With no code there is nothing to send, so binding fails at once with isNetErr false
            // and no third-party id.
            if (code == null) {
                sWxAuthListener.onWxBindFail(false, null);
            } else {
                TDNewsApplication.mNewHttpFuture.thirdAuthWeChat(code, new TDNewsFutureListener(getApplicationContext()) {
                    @Override
                    public void onFinish(int state, AgnettyResult result) {
                        // 200: bound; 2007: the WeChat account belongs to another user.
                        StringResp resp = state == RESULT_STATE.STATE_COMPLETE ? (StringResp) result.getAttach() : null;
                        // The listener is read again when the request completes, because it may
                        // have been replaced or cleared while the request was running.
                        if (sWxAuthListener == null) {
                            return;
                        }
                        if (resp != null && resp.getCode() == 200) {
                            sWxAuthListener.onWxBindSucc(resp.getData());
                        } else {
                            // A null resp means the request did not complete, which is reported as
                            // a network error with no data; otherwise the server refused, for
                            // example with 2007, and its data is passed on.
                            sWxAuthListener.onWxBindFail(resp == null, resp == null ? null : resp.getData());
                        }
                    }
                });
            }
        }
    }

    public interface WxLoginListener {
        /** @param code the authorization code, or null when refused or cancelled */
        void onWxLoginResp(String code);
    }

    public interface WxAuthListener {
        void onWxBindSucc(String thirdId);

        void onWxBindFail(boolean isNetErr, String thirdId);
    }
}
