/*
 * Image kind codes: 0 for other, 1 for cover and 2 for video, read through getType.
 */
package com.valrilio.kuaibao.android.cst.enums;

public enum EImageType {

	OTHER(0),
	COVER(1),
	VIDEO(2);

	private final int mType;

	EImageType(int value) {
		mType = value;
	}

	public int getType() {
		return mType;
	}
}
