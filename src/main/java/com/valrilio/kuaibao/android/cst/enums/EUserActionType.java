/*
 * User action codes: GOOD is 1 and NOTINTERESTED is 3, and no constant takes the value 2.
 */
package com.valrilio.kuaibao.android.cst.enums;

public enum EUserActionType {

	GOOD(1),
	NOTINTERESTED(3);

	private final int mType;

	EUserActionType(int value) {
		mType = value;
	}

	public int getType() {
		return mType;
	}
}
