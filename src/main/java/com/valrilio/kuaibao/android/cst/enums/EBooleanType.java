/*
 * Maps false and true to the integers 0 and 1, which getValue returns.
 */
package com.valrilio.kuaibao.android.cst.enums;

public enum EBooleanType {

	FALSE(0),
	TRUE(1);

	private final int mValue;

	EBooleanType(int value) {
		mValue = value;
	}

	public int getValue() {
		return mValue;
	}
}
