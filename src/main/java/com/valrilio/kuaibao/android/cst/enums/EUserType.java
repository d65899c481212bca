/*
 * User kind codes: ANONYMOUS is 0 and DIYUSER is 1.
 */
package com.valrilio.kuaibao.android.cst.enums;

public enum EUserType {

	ANONYMOUS(0),
	DIYUSER(1);

	private final int mType;

	EUserType(int value) {
		mType = value;
	}

	public int getType() {
		return mType;
	}
}
