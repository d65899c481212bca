/*
 * Re-exports the debug switch from WaNewsCst so this package can read it.
 */
package com.valrilio.kuaibao.android.cst;

public class BaseWanewsCst {

	public static final boolean DEBUG = WaNewsCst.DEBUG;
}
