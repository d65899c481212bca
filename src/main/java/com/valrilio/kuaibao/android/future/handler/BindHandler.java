/*
 * Handles the account-binding reply. If the future is still open after super.onHandle, the
 * returned user becomes the application's current user and replaces the stored users. Its id is
 * then saved to preferences, and the future completes with the whole reply.
 */
package com.valrilio.kuaibao.android.future.handler;

import android.content.Context;

import com.torbeno.android.agnetty.future.http.HttpEvent;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.data.bean.resp.UserResp;
import com.valrilio.kuaibao.android.data.source.Injection;

/**
 * 处理账号绑定接口
 * 
 */
public class BindHandler extends TDNewsHandler<UserResp> {

    public BindHandler(Context context) {
        super(context);
    }

    @Override
    public boolean onEncode(HttpEvent evt) throws Exception {
        return super.onEncode(evt);
    }

    @Override
    public void onHandle(HttpEvent evt) throws Exception {
        super.onHandle(evt);
        
        if (evt.getFuture().isDone()) {// a failed reply keeps the current user
            return;
        }
        // Order matters: mUser is assigned first because the preference step below reads the id
        // back from mUser.
        TDNewsApplication.mUser = response.getData();
        // 更新user的数据
        Injection.provideUserDataSource(mContext).clearAndAddUser(response.getData());
        TDNewsApplication.mPrefer.setUserId(TDNewsApplication.mUser.getId());
        evt.getFuture().commitComplete(response);
    }

}
