/*
 * Types the TDNewsResponse payload as one ObjectDetailDynamic object, with serialVersionUID fixed
 * at 1.
 */
package com.valrilio.kuaibao.android.data.bean.resp;

import com.valrilio.kuaibao.android.data.bean.ObjectDetailDynamic;

public class GetObjectDetailDynamicResp extends TDNewsResponse<ObjectDetailDynamic> {

    private static final long serialVersionUID = 1L;

}
