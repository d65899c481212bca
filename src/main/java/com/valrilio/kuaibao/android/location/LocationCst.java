/*
 * Status codes the location service broadcasts (0 locating, 1 failed, 2 success, 3 retry), its
 * fallback delay in milliseconds, and the cap on geocoder addresses.
 */
package com.valrilio.kuaibao.android.location;

public class LocationCst {

    /** 定位状态 定位中 */
    public static final int LOCATION_ING     = 0;
    /** 定位失败 */
    public static final int LOCATION_FAILED  = 1;
    /** 定位成功 */
    public static final int LOCATION_SUCCESS = 2;
    /** 重新定位 */
    public static final int LOCATION_AGAIN   = 3;

    /** 定位超时，如果10秒没有返回位置，则使用基站定位结果 */
    public static final long       LOCATION_TIME_OUT   = 10000;


    /** Geocoder 返回地址的最大数量 */
    public static final int       MAX_ADDRESS    = 1;
}
