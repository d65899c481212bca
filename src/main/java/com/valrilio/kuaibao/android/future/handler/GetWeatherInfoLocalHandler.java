/*
 * Rebuilds weather data from the text GetWeatherInfoHandler cached in preferences. The base
 * handler runs first, and then the cached JSON is parsed as a WeatherListResp. The future
 * completes with its WeatherList, or with null when the cache is empty or holds no data.
 */
package com.valrilio.kuaibao.android.future.handler;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.torbeno.android.agnetty.future.local.LocalDefaultHandler;
import com.torbeno.android.agnetty.future.local.LocalEvent;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.data.bean.WeatherList;
import com.valrilio.kuaibao.android.data.bean.resp.WeatherListResp;

public class GetWeatherInfoLocalHandler extends LocalDefaultHandler {

    public GetWeatherInfoLocalHandler(Context context) {
        super(context);
    }

    @Override
    public void onHandle(LocalEvent evt) throws Exception {
        super.onHandle(evt);
        String data = TDNewsApplication.mPrefer.getWeatherInfoListContent();
        if(StringUtil.isNotBlank(data)){
            WeatherListResp mWeatherListResp = JSON.parseObject(data, WeatherListResp.class);
            // Each of the three branches commits exactly once, giving either a WeatherList or
            // null.
            WeatherList mWeather = mWeatherListResp.getData();
            if(mWeather != null){
                evt.getFuture().commitComplete(mWeather);
            }else{
                evt.getFuture().commitComplete(null);
            }
        }else{
            evt.getFuture().commitComplete(null);
        }
    }
}
