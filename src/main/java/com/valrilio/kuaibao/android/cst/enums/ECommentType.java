/*
 * Comment list type codes. LATEST, with code 0, is the only one defined.
 */
package com.valrilio.kuaibao.android.cst.enums;

public enum ECommentType {

	LATEST(0);

	private final int mType;

	ECommentType(int value) {
		mType = value;
	}

	public int getType() {
		return mType;
	}
}
