/*
 * Types the TDNewsResponse payload as one User, with serialVersionUID fixed at 1.
 */
package com.valrilio.kuaibao.android.data.bean.resp;

import com.valrilio.kuaibao.android.data.bean.User;

/**
 * 用户信息返回包
 *
 */
public class UserResp extends TDNewsResponse<User> {

    private static final long serialVersionUID = 1L;

}
