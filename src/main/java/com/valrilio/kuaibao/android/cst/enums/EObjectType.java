/*
 * Object kind codes: NEWS is 0 and COMMENT is 1.
 */
package com.valrilio.kuaibao.android.cst.enums;

public enum EObjectType {

	NEWS(0),
	COMMENT(1);

	private final int mType;

	EObjectType(int value) {
		mType = value;
	}

	public int getType() {
		return mType;
	}
}
