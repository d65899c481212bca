/*
 * Reports a user action and completes the future with the parsed response, or fails it with an
 * IllegalArgumentException when no response was parsed.
 */
package com.valrilio.kuaibao.android.future.handler;

import android.content.Context;

import com.torbeno.android.agnetty.future.http.HttpEvent;
import com.valrilio.kuaibao.android.data.bean.resp.UserActionResp;

/**
 * 用户行为统计
 */
public class UserActionHandler extends TDNewsHandler<UserActionResp> {

    public UserActionHandler(Context context) {
        super(context);
    }

    @Override
    public void onHandle(HttpEvent evt) throws Exception {
        super.onHandle(evt);
        // Only a null response is rejected; the response code is not checked here.
        if (response == null) {
            evt.getFuture().commitException(null,
                    new IllegalArgumentException("json is null"));
        } else {
            evt.getFuture().commitComplete(response);
        }
    }

}
