/*
 * Types the TDNewsResponse payload as one MyCollect object, serialVersionUID 1.
 */
package com.valrilio.kuaibao.android.data.bean.resp;

import com.valrilio.kuaibao.android.data.bean.MyCollect;

public class MyCollectResp extends TDNewsResponse<MyCollect> {

    private static final long serialVersionUID = 1L;

}
