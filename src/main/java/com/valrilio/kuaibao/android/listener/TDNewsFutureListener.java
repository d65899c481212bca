/*
 * Turns the base future listener's three outcome callbacks into two hooks that subclasses
 * override. The first is a no-argument onFinish, and the second is onFinish(state, result), where
 * RESULT_STATE gives 1 for completion, -1 for an exception and 0 for no network. On each outcome
 * both hooks run, always in that order.
 */
package com.valrilio.kuaibao.android.listener;

import android.content.Context;
import android.widget.Toast;

import com.torbeno.android.agnetty.future.core.AgnettyFutureListener;
import com.torbeno.android.agnetty.future.core.AgnettyResult;
import com.valrilio.kuaibao.android.base.R;

public class TDNewsFutureListener extends AgnettyFutureListener {

    public TDNewsFutureListener(Context context) {
        super(context);
    }

    /**
     * 接口调用过程状态结果:[异常,完成],分别检测各自状态
     */
    public static class RESULT_STATE {
        /** 网络异常 */
        public static final int STATE_EXCEPTION = -1;
        /** 无网络 */
        public static final int STATE_UNAVAIABLE = 0;
        /** 网络已连接,并接口返回数据成功 */
        public static final int STATE_COMPLETE = 1;
    }

    /**
     * Starts true and is cleared only by onComplete, before the hooks run, so subclasses can read
     * it there to tell success from either failure.
     */
    protected boolean mIsException = true;

    @Override
    public void onStart(AgnettyResult result) {
        super.onStart(result);
    }

    @Override
    public void onComplete(AgnettyResult result) {
        mIsException = false;
        this.onFinish();
        this.onFinish(RESULT_STATE.STATE_COMPLETE, result);
    }

    @Override
    public void onException(AgnettyResult result) {
        this.onFinish();
        this.onFinish(RESULT_STATE.STATE_EXCEPTION, result);
    }

    @Override
    public void onNetUnavaiable(AgnettyResult result) {
        this.onFinish();
        this.onFinish(RESULT_STATE.STATE_UNAVAIABLE, result);
        // The no-network toast appears after both hooks have run, using the base class's mContext.
        Toast.makeText(mContext, mContext.getString(R.string.common_network_error_tip), Toast.LENGTH_SHORT).show();
    }

    public void onFinish() {

    }

    public void onFinish(int state, AgnettyResult result) {

    }

}
