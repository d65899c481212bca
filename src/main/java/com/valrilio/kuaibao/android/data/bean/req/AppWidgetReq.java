/*
 * Request carrying one int appWidgetId, which its chaining setter stores and passes to the
 * inherited add as decimal text under key appWidgetId.
 */
package com.valrilio.kuaibao.android.data.bean.req;

import com.torbeno.android.agnetty.base.bean.BaseRequest;

public class AppWidgetReq extends BaseRequest {
    private static final long serialVersionUID = 1L;
    
    private int appWidgetId;
    
    public int getAppWidgetId() {
        return appWidgetId;
    }
    public AppWidgetReq setAppWidgetId(int appWidgetId) {
        this.appWidgetId = appWidgetId;
        add("appWidgetId",String.valueOf(appWidgetId));
        return this;
    }

}
