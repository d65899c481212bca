/*
 * Builds a weather list request from a country, city, town and day number, adding each under a key
 * without the field's m prefix.
 */
package com.valrilio.kuaibao.android.data.bean.req;

import com.torbeno.android.agnetty.base.bean.BaseRequest;

/**
 * 天气列表请求
 * 
 */
public class WeatherListReq extends BaseRequest {

	private String mCountryName;
	private String mCity;
	private String mTown;
	private int mDay;

	public String getmCountryName() {
		return mCountryName;
	}

	/**
	 * Returns void, so unlike the other setters it cannot be chained. No blank check runs, so a
	 * null or empty name is passed to add.
	 */
	public void setmCountryName(String mCountryName) {
		this.mCountryName = mCountryName;
		add("countryName", mCountryName);
	}

	public String getmCity() {
		return mCity;
	}

	public WeatherListReq setmCity(String mCity) {
		this.mCity = mCity;
		add("city", mCity);
		return this;
	}

	public String getmTown() {
		return mTown;
	}

	public WeatherListReq setmTown(String mTown) {
		this.mTown = mTown;
		add("town", mTown);
		return this;
	}

	public int getmDay() {
		return mDay;
	}

	public WeatherListReq setmDay(int mDay) {
		this.mDay = mDay;
		add("day", String.valueOf(mDay));
		return this;
	}
}
