/*
 * Base HTTP handler for the app's server calls, typed by a TDNewsResponse subclass, which
 * subclasses extend with their own onHandle. Each response body is turned from UTF-8 bytes into a
 * String in onDecode, and a cleanChannels header, when present, is applied to local channel
 * storage at the same time. Errors reach onException. There, code 401 starts a throttled anonymous
 * re-login that reuses the cached user's profile and the device identifiers, and every branch then
 * fails the future. The throttle timestamp is static and guarded by the class lock, so all handler
 * instances share it.
 */
package com.valrilio.kuaibao.android.future.handler;

import android.content.Context;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.ParserConfig;
import com.andview.refreshview.utils.LogUtils;
import com.torbeno.android.agnetty.future.core.AgnettyException;
import com.torbeno.android.agnetty.future.core.AgnettyResult;
import com.torbeno.android.agnetty.future.core.event.ExceptionEvent;
import com.torbeno.android.agnetty.future.http.HttpEvent;
import com.torbeno.android.agnetty.future.http.HttpFuture;
import com.torbeno.android.agnetty.utils.ListUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.cst.TDNewsCst;
import com.valrilio.kuaibao.android.data.bean.User;
import com.valrilio.kuaibao.android.data.bean.resp.TDNewsResponse;
import com.valrilio.kuaibao.android.data.bean.resp.UserResp;
import com.valrilio.kuaibao.android.data.source.Injection;
import com.valrilio.kuaibao.android.data.source.local.ChannelLocalDataSource;
import com.valrilio.kuaibao.android.data.source.local.MiscLocalDataSource;
import com.valrilio.kuaibao.android.listener.TDNewsFutureListener;
import com.valrilio.kuaibao.android.ui.DispatchManager;
import com.valrilio.kuaibao.android.utils.DeviceUtil;
import com.valrilio.kuaibao.android.v2.R;

import java.util.List;

/**
 * 汰洋快报 对接HTTP Server 基础通信
 */
public abstract class TDNewsHandler<T extends TDNewsResponse> extends BaseHandler<T> {

    // 连续两次的匿名登录 间隔的事件不能太短
    private static final int TIME_DUSTION = 1000 * 3;
    /**
     * Channel storage built from the constructor's context for use by subclasses; this class
     * itself only works with miscDataSource.
     */
    protected ChannelLocalDataSource dataSource;
    /**
     * Receives the cleanChannels list and the per-channel deletions made in onDecode.
     */
    protected MiscLocalDataSource miscDataSource;

    public TDNewsHandler(Context context) {
        super(context);
        dataSource = Injection.provideChannelDataSource(context);
        miscDataSource = Injection.provideMiscDataSource(context);

        ParserConfig.getGlobalInstance();
    }

    @Override
    public boolean onEncode(HttpEvent evt) throws Exception {
        return super.onEncode(evt);
    }

    @Override
    public boolean onCompress(HttpEvent evt) throws Exception {
        return false;
    }

    @Override
    public boolean onDecompress(HttpEvent evt) throws Exception {
        return false;
    }

    @Override
    public boolean onDecode(HttpEvent evt) throws Exception {
        // The raw body is cast to a byte array and replaced in the event by its UTF-8 String form,
        // which later stages read instead of the bytes.
        String jsonResp = new String((byte[]) evt.getData(),
                "UTF-8");
        evt.setData(jsonResp);
        try {
            //获取需要清理的频道
            String value = evt.getHeaderField("cleanChannels");
            // The header holds a JSON array of channel ids; for example, ["a","b"] becomes a
            // two-element list. A blank or missing header skips the cleanup entirely.
            if (StringUtil.isNotBlank(value)) {
                List<String> list = JSON.parseArray(value, String.class);
                if (ListUtil.isNotEmpty(list)) {
                    // The list is saved whether or not a user is logged in; only the deletions
                    // below depend on TDNewsApplication.mUser.
                    miscDataSource.save(list);
                }
                //把需要清理的频道的id存到数据库,以供下次访问取消更新标志
                for (String ch : list) {
                    LogUtils.d("------> 需要清理的频道:" + ch);
                    if (TDNewsApplication.mUser != null) {
                        miscDataSource.deleteObjectChannel(ch);         //处理关注,搜索
                        miscDataSource.deleteByChannelId(ch);           //处理其他频道
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while handling the header is logged and swallowed, so the already
            // converted body still goes on to be handled.
            LogUtils.d("测试： 处理头中的频道出错:" + e.getMessage());
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onInterceptor(HttpEvent evt, T response) {

    }

    /**
     * Sends the user to the login screen when there is no cached user or the anonymous login
     * fails.
     */
    private void showLoginUi() {
        DispatchManager.goLogin(mContext);
    }

    /**
     * 匿名登录
     */
    private static long mExecTime = 0l;

    /**
     * The synchronized block guards only the timestamp check; the login request itself is built
     * and sent outside the lock.
     */
    private void anonymousLg() {
        synchronized (TDNewsHandler.class) {
            // A call is dropped if it comes within 3000 ms of the previous call, and a dropped
            // call still moves mExecTime forward. Example: of calls at 0, 2000 and 4000 ms, only
            // the first runs, because at 4000 the gap to 2000 is still under 3000.
            if (System.currentTimeMillis() - mExecTime < TIME_DUSTION) {
                if (TDNewsCst.DEBUG) LogUtils.d("匿名：操作太频繁...");
                mExecTime = System.currentTimeMillis();
                return;
            } else {
                mExecTime = System.currentTimeMillis();
            }
        }
        // With no cached user there is no profile to build the request from, so the login screen
        // is shown instead.
        User user = TDNewsApplication.mUser;
        if (user == null) {
            showLoginUi();
            return;
        }

        TDNewsFutureListener futureListener = new TDNewsFutureListener(mContext.getApplicationContext()) {

            // Starts true and is cleared only by onException, so a finish without any exception
            // counts as success.
            boolean isSuccess = true;

            @Override
            public void onComplete(AgnettyResult result) {
                if (TDNewsCst.DEBUG) LogUtils.d("匿名：匿名登录状态：onComplete");
                // The attached result is cast to UserResp. Its data is stored as the user and a
                // user-update broadcast is sent before the base listener's completion runs.
                UserResp resp = (UserResp) result.getAttach();
                User userInfo = resp.getData();
                Injection.provideUserDataSource(mContext).setUser(userInfo);
                DispatchManager.sendUpdateUserBroadcast(mContext);
                super.onComplete(result);
            }

            @Override
            public void onException(AgnettyResult result) {
                super.onException(result);
                if (TDNewsCst.DEBUG) LogUtils.d("匿名：匿名登录状态：onException");
                isSuccess = false;
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // On failure the user falls back to the interactive login screen.
                if (!isSuccess) {
                    showLoginUi();
                } else {
                    if (TDNewsCst.DEBUG)
                        LogUtils.d("匿名：匿名登录结果：" + (isSuccess ? "登录成功..." : "登录失败..."));
                }
            }

        };

        // The fifth argument is passed as null; the listener built above receives the outcome.
        TDNewsApplication.mNewHttpFuture.anonymous(user.getNickName(), String.valueOf(user.getSex()),
                DeviceUtil.getImei(mContext),
                DeviceUtil.getImsi(mContext),
                null,
                user.getBirthYear(),
                user.getBirthMonth(),
                user.getBirthDay(),
                futureListener);

    }

    @Override
    public void onDispose() {

    }

    /**
     * Code 401 starts an anonymous re-login and code 201 shows a toast. Both still commit the
     * exception to this future. Every other exception is committed to
     * the future.
     */
    @Override
    public void onException(ExceptionEvent evt) {
        Exception ex = evt.getException();
        if (ex instanceof AgnettyException) {
            AgnettyException aex = (AgnettyException) ex;

            // The future is cast to HttpFuture even when debug logging is off, so this branch
            // expects HTTP futures.
            HttpFuture future = (HttpFuture) evt.getFuture();
            if (TDNewsCst.DEBUG) {
                LogUtils.d("匿名：AgnettyException，code ＝ " + aex.getCode() + "-->执行handler：" + future.getName() + "-->请求地址 ＝ " + future.getUrl());
            }

            if (aex.getCode() == 401) {
                if (TDNewsCst.DEBUG) {
                    LogUtils.d("匿名：有异常，需要重新登录");
                }
                anonymousLg();
                evt.getFuture().commitException(null, ex);
                return;

            } else if (aex.getCode() == 201) {
                Toast.makeText(mContext, R.string.common_net_error_201, Toast.LENGTH_SHORT).show();
                evt.getFuture().commitException(null, ex);
                return;
            }
        }

        evt.getFuture().commitException(null, ex);

    }
}
