/*
 * String prefixes for channels. USER's "userinfo_" ends in an underscore, while BORADCAST's
 * "broadcast" does not.
 */
package com.valrilio.kuaibao.android.cst.enums;

public enum EChannelPrefix {

	BORADCAST("broadcast"),
	USER("userinfo_");

	private final String mFormat;

	EChannelPrefix(String value) {
		mFormat = value;
	}

	public String getFormat() {
		return mFormat;
	}
}
