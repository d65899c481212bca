/*
 * Types the TDNewsResponse payload as one WeatherList, with serialVersionUID fixed at 1.
 */
package com.valrilio.kuaibao.android.data.bean.resp;

import com.valrilio.kuaibao.android.data.bean.WeatherList;

public class WeatherListResp extends TDNewsResponse<WeatherList> {

    private static final long serialVersionUID = 1L;

}
