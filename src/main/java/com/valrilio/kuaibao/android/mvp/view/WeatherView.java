package com.valrilio.kuaibao.android.mvp.view;

/**
 * 请求城市天气和其它相关的请求
 * 
 */
public interface WeatherView<T> extends IView {

    /**
     * @param obj
     *            数据载体
     * @param type
     *            数据类型
     * 
     */
    void onSuccessFromRemoteWeather(T obj, int type);

    /**
     * The failure callback carries no type or error, unlike the success callback.
     */
    void onFailFromRemoteWeather();
}
