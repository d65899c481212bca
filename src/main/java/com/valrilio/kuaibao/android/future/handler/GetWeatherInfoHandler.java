/*
 * Fetches weather data, caches the raw response text in preferences, and completes the future with
 * the parsed response. GetWeatherInfoLocalHandler reads that cache back.
 */
package com.valrilio.kuaibao.android.future.handler;

import android.content.Context;

import com.andview.refreshview.utils.LogUtils;
import com.torbeno.android.agnetty.future.http.HttpEvent;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.data.bean.resp.WeatherListResp;

public class GetWeatherInfoHandler extends TDNewsHandler<WeatherListResp>{
	
	public GetWeatherInfoHandler(Context context) {
		super(context);
	}

	@Override
	public void onHandle(HttpEvent evt) throws Exception {
		super.onHandle(evt);
		// The raw body string, not the parsed response, is what gets cached, so the local handler
		// can parse it again with the same type.
		String saveData = (String) evt.getData();
		if(StringUtil.isNotBlank(saveData)){
			LogUtils.d("------> GetWeatherInfoHandler "+saveData);
			handlerWeatherListInfo(saveData);
		}
		// The future completes whether or not anything was cached.
		evt.getFuture().commitComplete(response);
	}
	private void handlerWeatherListInfo(String data) {
		TDNewsApplication.mPrefer.setWeatherInfoListContent(data);
	}
}
