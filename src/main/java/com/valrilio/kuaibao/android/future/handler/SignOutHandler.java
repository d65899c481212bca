/*
 * Clears the signed-in state after a sign-out reply. The user's push channel is unsubscribed, the
 * in-memory subscribed channel list is emptied, and the current user is removed from memory and
 * from the user data source. The future completes with null rather than with the reply.
 */
package com.valrilio.kuaibao.android.future.handler;

import android.content.Context;

import com.torbeno.android.agnetty.future.http.HttpEvent;
import com.torbeno.android.agnetty.utils.ListUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.cst.enums.EChannelPrefix;
import com.valrilio.kuaibao.android.data.bean.resp.TDNewsDefaultResp;
import com.valrilio.kuaibao.android.data.source.Injection;
import com.valrilio.kuaibao.android.utils.TDNewsUtil;

public class SignOutHandler extends TDNewsHandler<TDNewsDefaultResp> {

    public SignOutHandler(Context context) {
        super(context);
    }

    @Override
    public void onHandle(HttpEvent evt) throws Exception {
        super.onHandle(evt);
        // 取消登录用户channel订阅
        if(TDNewsApplication.mPushBind != null && TDNewsApplication.mUser != null && StringUtil.isNotBlank(TDNewsApplication.mUser.getId())) {
            String channelName = TDNewsUtil.formatChannelName(EChannelPrefix.USER.getFormat(), TDNewsApplication.mUser.getId());
            TDNewsApplication.mPushBind.unSubscribe(channelName);
        }

        // The list is cleared in place, so any holder of the same list object sees it empty.
        if (TDNewsApplication.mChannelListWrap != null && ListUtil.isNotEmpty(TDNewsApplication.mChannelListWrap.getSubscribeChannels())) {
            TDNewsApplication.mChannelListWrap.getSubscribeChannels().clear();
        }

        TDNewsApplication.mUser = null;
        Injection.provideUserDataSource(mContext).clear();

        evt.getFuture().commitComplete(null);
    }
}
