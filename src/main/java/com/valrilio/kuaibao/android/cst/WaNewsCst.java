package com.valrilio.kuaibao.android.cst;

/**
 * Build constants. The system properties "wanews.api" and "wanews.debug", read when this class
 * loads, replace the release address and the debug flag.
 */
public class WaNewsCst {

	public static final String REQUEST_API = System.getProperty("wanews.api", "http://www.newsapp.example");

	public static final boolean DEBUG = Boolean.parseBoolean(System.getProperty("wanews.debug", "false"));

	public static final boolean CRASHHANDLER_SWITCH = true;
}
