/*
 * Field keys for Google Analytics events: screen, category, action and label, each read through
 * getName.
 */
package com.valrilio.kuaibao.android.cst.enums;

public enum EGoogleAnalyticsKEY {

	SCREEN("screen"),
	CATEGORY("category"),
	ACTION("action"),
	LABEL("label");

	private final String mName;

	EGoogleAnalyticsKEY(String value) {
		mName = value;
	}

	public String getName() {
		return mName;
	}
}
