/*
 * Share result codes. SUCCESS, with status 1, is the only one defined.
 */
package com.valrilio.kuaibao.android.cst.enums;

public enum EShareStatus {

	SUCCESS(1);

	private final int mStatus;

	EShareStatus(int value) {
		mStatus = value;
	}

	public int getStatus() {
		return mStatus;
	}
}
