/*
 * Request whose one chaining setter passes cooperateStatus to add as decimal text without keeping
 * it in a field.
 */
package com.valrilio.kuaibao.android.data.bean.req;

import com.torbeno.android.agnetty.base.bean.BaseRequest;

public class ReadnumDetailReq extends BaseRequest {

    public ReadnumDetailReq setCooperateStatus(int cooperateStatus) {
        add("cooperateStatus", String.valueOf(cooperateStatus));
        return this;
    }

}
