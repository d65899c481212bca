/*
 * Cooperation status codes 0 to 4. Each constant's value equals its position in the declaration,
 * so getValue matches ordinal().
 */
package com.valrilio.kuaibao.android.cst.enums;

public enum ECooperateStatus {

	UnCooperate(0),
	HalfCooperate(1),
	Cooperate(2),
	NONE(3),
	NoneCooperateOptimization(4);

	private final int mValue;

	ECooperateStatus(int value) {
		mValue = value;
	}

	public int getValue() {
		return mValue;
	}
}
