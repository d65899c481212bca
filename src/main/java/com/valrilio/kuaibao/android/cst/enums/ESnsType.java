/*
 * Social login providers. Indices start at 1, so getIndex is always ordinal() plus one.
 */
package com.valrilio.kuaibao.android.cst.enums;

public enum ESnsType {

	FACEBOOK(1),
	GOOGLE(2),
	LINE(3),
	WECHAT(4);

	private final int mIndex;

	ESnsType(int value) {
		mIndex = value;
	}

	public int getIndex() {
		return mIndex;
	}
}
