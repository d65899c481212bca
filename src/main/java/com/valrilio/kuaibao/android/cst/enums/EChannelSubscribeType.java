/*
 * Subscription state as an integer: 0 means unsubscribed and 1 means subscribed.
 */
package com.valrilio.kuaibao.android.cst.enums;

public enum EChannelSubscribeType {

	UNSUBSCRIBE(0),
	SUBSCRIBE(1);

	private final int mType;

	EChannelSubscribeType(int value) {
		mType = value;
	}

	public int getType() {
		return mType;
	}
}
