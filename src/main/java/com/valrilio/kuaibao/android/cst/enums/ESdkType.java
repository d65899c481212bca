/*
 * Third-party SDK names. FACEBOOK, named "facebook", is the only one.
 */
package com.valrilio.kuaibao.android.cst.enums;

public enum ESdkType {

	FACEBOOK("facebook");

	private final String mName;

	ESdkType(String value) {
		mName = value;
	}

	public String getName() {
		return mName;
	}
}
