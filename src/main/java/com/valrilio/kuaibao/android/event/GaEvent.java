/*
 * Carries a screen name and a raw parameter map to EventBinder, which sets that screen on its
 * Google Analytics tracker and sends the map as one hit.
 */
package com.valrilio.kuaibao.android.event;

import com.torbeno.android.agnetty.base.bean.BaseBean;

import java.util.HashMap;
import java.util.Map;

/**
 * ga统计使用
 */
public class GaEvent extends BaseBean{
    private Map data  = new HashMap();

    private final String screenName;

    public GaEvent(String screenName,Map data){
        this.data = data;
        this.screenName  = screenName;
    }

    public String getScreenName() {
        return screenName;
    }

    public Map getData(){
        return data;
    }
}
