/*
 * Serves widget news from the cached JSON that GetWidgetNewsHandler stores in preferences, without
 * a network fetch. onHandle parses the cached text into a WidgetNewsResp and completes the future
 * with its news list. When nothing is cached it completes with null, and it then runs the base
 * handler.
 */
package com.valrilio.kuaibao.android.future.handler;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.torbeno.android.agnetty.future.local.LocalDefaultHandler;
import com.torbeno.android.agnetty.future.local.LocalEvent;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.data.bean.WidgetNews;
import com.valrilio.kuaibao.android.data.bean.req.AppWidgetReq;
import com.valrilio.kuaibao.android.data.bean.resp.WidgetNewsResp;

import java.util.List;

public class GetOfflineWidgetNewsHandler extends LocalDefaultHandler {
    private Context context;

    public GetOfflineWidgetNewsHandler(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onHandle(LocalEvent evt) throws Exception {
        AppWidgetReq req = (AppWidgetReq) evt.getData();
        req.getAppWidgetId();
    	// Empty or missing cached text yields null rather than an error.
    	String data = TDNewsApplication.mPrefer.getWidgetPageContent();
        List<WidgetNews> widgetNewsList = null;
    	if(StringUtil.isNotBlank(data)){
            WidgetNewsResp resp = JSON.parseObject(data,WidgetNewsResp.class);
            widgetNewsList = resp.getData();
            evt.getFuture().commitComplete(widgetNewsList);
        }else{
            evt.getFuture().commitComplete(null);
        }
        // The base handler runs only after the future has been completed.
        super.onHandle(evt);
    }
}
