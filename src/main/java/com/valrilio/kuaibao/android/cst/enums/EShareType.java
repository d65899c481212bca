/*
 * Share kind codes. CONTENT, with value 0, is the only one defined.
 */
package com.valrilio.kuaibao.android.cst.enums;

public enum EShareType {

	CONTENT(0);

	private final int mValue;

	EShareType(int value) {
		mValue = value;
	}

	public int getValue() {
		return mValue;
	}
}
