/*
 * Channel kind codes. SYS, with code 1, is the only one defined.
 */
package com.valrilio.kuaibao.android.cst.enums;

public enum EChannelType {

	SYS(1);

	private final int mType;

	EChannelType(int value) {
		mType = value;
	}

	public int getType() {
		return mType;
	}
}
