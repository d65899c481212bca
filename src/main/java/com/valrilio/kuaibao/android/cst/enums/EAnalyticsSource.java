/*
 * Names the analytics back ends. getName returns the short key, for example "ga" for
 * GOOGLEANALYTICS.
 */
package com.valrilio.kuaibao.android.cst.enums;

public enum EAnalyticsSource {

	FLURRY("flurry"),
	GOOGLEANALYTICS("ga"),
	WANEWS("wanews");

	private final String mName;

	EAnalyticsSource(String value) {
		mName = value;
	}

	public String getName() {
		return mName;
	}
}
