/*
 * Completes the upgrade-check future with the whole parsed reply once super.onHandle returns,
 * leaving the caller to inspect its code and data.
 */
package com.valrilio.kuaibao.android.future.handler;

import android.content.Context;

import com.torbeno.android.agnetty.future.http.HttpEvent;
import com.valrilio.kuaibao.android.data.bean.resp.CheckUpdateResp;

/**
 * 
 * 检查升级接口
 * 
 */
public class CheckUpgradeHandler extends TDNewsHandler<CheckUpdateResp> {

    public CheckUpgradeHandler(Context context) {
        super(context);
    }

    @Override
    public void onHandle(HttpEvent evt) throws Exception {
        super.onHandle(evt);
        
        evt.getFuture().commitComplete(response);
    }
    
}
