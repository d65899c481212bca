/*
 * Anchor flag as an integer: NO is 0 and YES is 1.
 */
package com.valrilio.kuaibao.android.cst.enums;

public enum EIsAnchor {

	NO(0),
	YES(1);

	private final int mType;

	EIsAnchor(int value) {
		mType = value;
	}

	public int getType() {
		return mType;
	}
}
