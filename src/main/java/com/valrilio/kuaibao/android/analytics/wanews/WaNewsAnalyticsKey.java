/*
 * String keys for the fields of an analytics event map; the widget provider uses them inside the
 * entry for the WANEWS source.
 */
package com.valrilio.kuaibao.android.analytics.wanews;

public final class WaNewsAnalyticsKey {
    
    public static final String 	UID = "uid";
    public static final String PAGE_NAME = "name";
    public static final String ACTION = "action";
    public static final String RESULT = "result";
    
    public static final String OBJECT_ID = "objId";
    public static final String ACTION_TIME = "actionTime";
    public static final String OBJECT_WEB_NAME = "objWebName";
    
}
