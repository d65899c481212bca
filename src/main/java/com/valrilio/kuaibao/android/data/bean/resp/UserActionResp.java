/*
 * Types the TDNewsResponse payload as one UserAction, with serialVersionUID fixed at 1.
 */
package com.valrilio.kuaibao.android.data.bean.resp;

import com.valrilio.kuaibao.android.data.bean.UserAction;

public class UserActionResp extends TDNewsResponse<UserAction> {

    private static final long serialVersionUID = 1L;

}
