/*
 * Groups a city, a town, a date and a list of WeatherInfo entries, stored as set with no checks.
 */
package com.valrilio.kuaibao.android.data.bean;

import com.torbeno.android.agnetty.base.bean.BaseBean;

import java.util.List;

public class WeatherList extends BaseBean {

    private static final long serialVersionUID = 1L;

    private String city;
    private String town;
    /**
     * A long that defaults to 0; its unit is not fixed by this class.
     */
    private long date;
    /**
     * The list is stored by reference as given and is null until set, so callers must check for
     * null before iterating it.
     */
    private List<WeatherInfo> weatherInfoVoList;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public List<WeatherInfo> getWeatherInfoVoList() {
        return weatherInfoVoList;
    }

    public void setWeatherInfoVoList(List<WeatherInfo> weatherInfoVoList) {
        this.weatherInfoVoList = weatherInfoVoList;
    }
}
