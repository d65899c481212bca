/*
 * Shared constants: the debug flag taken from WaNewsCst, an empty-string placeholder, and the
 * Facebook read and publish permission names.
 */
package com.valrilio.kuaibao.android.cst;

public class TDNewsCst {

	public static final boolean DEBUG = WaNewsCst.DEBUG;

	public static final String BLANK = "";

	public static final String[] FACEBOOK_PERMISSIONS = {"public_profile", "email"};

	public static final String[] FACEBOOK_PUBLISH_PERMISSIONS = {"publish_actions"};
}
