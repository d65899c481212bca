/*
 * Makes the user from a register or login reply the current user. It replaces both the in-memory
 * user and the stored one, and nulls the "channel_list_md5" publish-time entry for that user. It
 * also moves the push subscription from the old user's channel to the new one and drops the saved
 * collect max time when the user id differs from the one in preferences. Listeners hear of the
 * change by broadcast before the future completes with the reply.
 */
package com.valrilio.kuaibao.android.future.handler;

import android.content.Context;
import android.text.TextUtils;

import com.torbeno.android.agnetty.future.http.HttpEvent;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.cst.enums.EChannelPrefix;
import com.valrilio.kuaibao.android.data.bean.resp.UserResp;
import com.valrilio.kuaibao.android.data.db.DaoFactory;
import com.valrilio.kuaibao.android.data.source.Injection;
import com.valrilio.kuaibao.android.ui.DispatchManager;
import com.valrilio.kuaibao.android.utils.TDNewsUtil;

public class RegisterHandler extends TDNewsHandler<UserResp> {

    public RegisterHandler(Context context) {
        super(context);
    }

    @Override
    public void onHandle(HttpEvent evt) throws Exception {
        super.onHandle(evt);
        if (evt.getFuture().isDone()) {// a failed reply keeps the current user
            return;
        }
        // 注册用户了，则订阅，毕竟有可能注册或者登陆的是新的用户
        // 取消之前的用户订阅，订阅新用户的
        String oldUserChannelName = null;
        // The old channel name must be taken before mUser is replaced below, since both names are
        // built from a user id.
        if (TDNewsApplication.mUser != null) {  //容错
            oldUserChannelName = TDNewsUtil.formatChannelName(EChannelPrefix.USER.getFormat(), TDNewsApplication.mUser.getId());
        }

        TDNewsApplication.mUser = response.getData();
        Injection.provideUserDataSource(mContext).clearAndAddUser(response.getData());
        //更新频道列表代表需要更新拉取频道列表接口
        DaoFactory.getInstance(mContext).getPublishTimeDao()
                .updateToNull("channel_list_md5", TDNewsApplication.mUser.getId());

        if (StringUtil.isNotBlank(TDNewsApplication.mUser.getId())) {
            String channelName = TDNewsUtil.formatChannelName(EChannelPrefix.USER.getFormat(), TDNewsApplication.mUser.getId());

            if (TDNewsApplication.mPushBind != null) {
                // When the same user registers again, the unsubscribe is skipped and subscribe is
                // called for the same channel again.
                if (StringUtil.isNotBlank(oldUserChannelName) && !oldUserChannelName.equals(channelName)) {
                    TDNewsApplication.mPushBind.unSubscribe(oldUserChannelName);
                }

                TDNewsApplication.mPushBind.subscribe(channelName);
            }
        }
        // This comparison must run before setUserId overwrites the stored id, so that a new user
        // does not inherit the previous user's collect max time.
        if(!TextUtils.equals(TDNewsApplication.mUser.getId(), TDNewsApplication.mPrefer.getUserId())){
            TDNewsApplication.mPrefer.removeMyCollectMax();
        }
        TDNewsApplication.mPrefer.setUserId(TDNewsApplication.mUser.getId());
        DispatchManager.sendUpdateUserBroadcast(mContext);

        evt.getFuture().commitComplete(response);
    }
}
