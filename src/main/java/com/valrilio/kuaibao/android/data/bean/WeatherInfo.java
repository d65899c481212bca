/*
 * Holds the Integer values nowT, minT, maxT and uvi, plus a long date and the two strings
 * weatherDec and weatherIcon, with plain getters and setters on BaseBean.
 */
package com.valrilio.kuaibao.android.data.bean;

import com.torbeno.android.agnetty.base.bean.BaseBean;

public class WeatherInfo extends BaseBean {
    /**
     * The four Integer fields start as null rather than 0, so unboxing one before it is set throws
     * NullPointerException.
     */
    private Integer nowT;
    private Integer minT;
    private Integer maxT;
    private Integer uvi;
    /**
     * Unlike the Integer fields, this is a primitive long, so it reads 0 until set.
     */
    private long date;
    private String weatherDec;
    private String weatherIcon;
    public Integer getMinT() {
        return minT;
    }
    public void setMinT(Integer minT) {
        this.minT = minT;
    }
    public Integer getMaxT() {
        return maxT;
    }
    public void setMaxT(Integer maxT) {
        this.maxT = maxT;
    }
    public Integer getUvi() {
        return uvi;
    }
    public void setUvi(Integer uvi) {
        this.uvi = uvi;
    }
    public long getDate() {
        return date;
    }
    public void setDate(long date) {
        this.date = date;
    }
    public Integer getNowT() {
        return nowT;
    }
    public void setNowT(Integer nowT) {
        this.nowT = nowT;
    }
    public String getWeatherDec() {
        return weatherDec;
    }
    public void setWeatherDec(String weatherDec) {
        this.weatherDec = weatherDec;
    }
    public String getWeatherIcon() {
        return weatherIcon;
    }
    public void setWeatherIcon(String weatherIcon) {
        this.weatherIcon = weatherIcon;
    }
    
}
